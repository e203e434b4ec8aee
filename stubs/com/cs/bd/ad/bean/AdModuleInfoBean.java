// Stand-in for com.cs.bd.ad.bean.AdModuleInfoBean of the ad SDK (not served); written from its
// callers LoadAdTask, AdManager and StatisticsReporter (and the ad views that hold one): a loaded
// ad position. The stand-in's module holds one house ad, listed as its ad info and wrapped as its
// source ad, so both the callers' show path and their click path find it.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdModuleInfoBean {

    /** The ad type of a house (offline) ad, the only kind the stand-in loads. */
    private static final int AD_TYPE_HOUSE = 1;

    private final List<AdInfoBean> mAdInfoList;
    private final SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
    private final BaseModuleDataItemBean mModuleDataItemBean;

    public AdModuleInfoBean(AdInfoBean houseAd, String requestId) {
        mAdInfoList = Collections.singletonList(houseAd);
        mSdkAdSourceAdInfoBean = new SdkAdSourceAdInfoBean();
        List<Object> ads = new ArrayList<>();
        ads.add(houseAd);
        mSdkAdSourceAdInfoBean.addAdViewList(requestId, ads);
        mModuleDataItemBean = new BaseModuleDataItemBean();
    }

    public int getAdType() {
        return AD_TYPE_HOUSE;
    }

    public List<AdInfoBean> getAdInfoList() {
        return mAdInfoList;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    @Override
    public String toString() {
        return "AdModuleInfoBean{adType=" + getAdType() + ", ads=" + mAdInfoList + "}";
    }
}
