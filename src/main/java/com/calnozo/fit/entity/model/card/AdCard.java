/*
 * List card that carries an ad module bean together with its request code. It always reports the
 * AD view type, 0, so adapters can tell it apart from content cards.
 */
package com.calnozo.fit.entity.model.card;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdCard extends BaseCard {
    private int mRequestCode;
    private AdModuleInfoBean mAdModuleInfoBean;

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public AdModuleInfoBean getAdModuleInfoBean() {
        return mAdModuleInfoBean;
    }

    public void setAdModuleInfoBean(AdModuleInfoBean adModuleInfoBean) {
        mAdModuleInfoBean = adModuleInfoBean;
    }

    @Override
    public int getViewType() {
        return ViewType.AD;
    }
}
