/*
 * Holds six integer settings that Gson fills from a JSON config response by @SerializedName, and
 * each is read through a getter. Static constants tagged @RequestParams repeat the same JSON
 * names, and getRequestParam joins them by reflection into one comma-separated string.
 */
package com.calnozo.fit.entity.config;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class BaseConfigResponse {

    /**
     * Gson leaves a key that is missing from the JSON at 0, the same as an explicit zero.
     */
    @SerializedName("ad_recommend")
    public int mRecommendAdPosition;

    @SerializedName("supscribe_guide_freecousre")
    public int mFreeCoursePayGuideControl;

    @SerializedName("supscribe_guide_paycourse")
    public int mPayCoursePayGuideControl;

    @SerializedName("supscribe_guide_turnon")
    public int mPayGuideTurnOnControl;

    @SerializedName("supscribe_guide_food_auto")
    public int mPayGuideFoodAutoControl;

    @SerializedName("pay_guide_for18")
    public int mPayGuideLayoutType;

    public int getRecommendAdPosition() {
        return mRecommendAdPosition;
    }

    public int getFreeCoursePayGuideControl() {
        return mFreeCoursePayGuideControl;
    }

    public int getPayCoursePayGuideControl() {
        return mPayCoursePayGuideControl;
    }

    public int getPayGuideTurnOnControl() {
        return mPayGuideTurnOnControl;
    }

    public int getPayGuideFoodAutoControl() {
        return mPayGuideFoodAutoControl;
    }

    public int getPayGuideLayoutType() {
        return mPayGuideLayoutType;
    }

    @RequestParams
    public static final String KEY_RECOMMEND_AD_POSITION = "ad_recommend";
    @RequestParams
    public static final String KEY_SUPSCRIBE_GUIDE_FREECOURSE = "supscribe_guide_freecousre";
    @RequestParams
    public static final String KEY_SUPSCRIBE_GUIDE_PAYCOURSE = "supscribe_guide_paycourse";
    @RequestParams
    public static final String KEY_SUPSCRIBE_GUIDE_TURNON = "supscribe_guide_turnon";
    @RequestParams
    public static final String KEY_SUPSCRIBE_GUIDE_FOOD_AUTO = "supscribe_guide_food_auto";
    @RequestParams
    public static final String KEY_PAY_GUIDE_LAYOUT_TYPE = "pay_guide_for18";

    /**
     * @return the values of all public fields marked with {@link RequestParams}, joined by commas
     */
    public static String getRequestParam() {
        StringBuilder builder = new StringBuilder();
        // getFields gives no fixed order, so the key order in the result may vary. The untagged
        // int fields are skipped.
        for (Field field: BaseConfigResponse.class.getFields()) {
            if (field.isAnnotationPresent(RequestParams.class)) {
                try {
                    // Static fields ignore the object passed to get. A field that cannot be
                    // accessed is logged and left out.
                    builder.append(field.get(BaseConfigResponse.class).toString()).append(",");
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // Drops the trailing comma, so "ad_recommend,pay_guide_for18," becomes
        // "ad_recommend,pay_guide_for18". With no tagged fields the result is an empty string.
        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }
}
