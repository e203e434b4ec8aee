// Stand-in for an ad of the ad SDK (not served), the element of AdModuleInfoBean.getAdInfoList()
// (its caller StatisticsReporter hands one to AdSdkApi.showAdvert). Here it is the stand-in's one
// plain house ad for a position: a title, a text, a call to action and a placeholder image.
package com.cs.bd.ad.bean;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AdInfoBean {

    private final int mModuleId;
    private Bitmap mImage;

    public AdInfoBean(int moduleId) {
        mModuleId = moduleId;
    }

    /** The ad position (virtual module id) it was loaded for. */
    public int getModuleId() {
        return mModuleId;
    }

    public String getTitle() {
        return "Sponsored";
    }

    public String getText() {
        return "A house ad for ad position " + mModuleId + ".";
    }

    public String getCallToAction() {
        return "Learn more";
    }

    /** A plain placeholder: a solid 320 x 180 picture. */
    public synchronized Bitmap getImage() {
        if (mImage == null) {
            mImage = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            mImage.eraseColor(Color.rgb(0x90, 0xA4, 0xAE));
        }
        return mImage;
    }

    @Override
    public String toString() {
        return "AdInfoBean{moduleId=" + mModuleId + ", title=" + getTitle() + "}";
    }
}
