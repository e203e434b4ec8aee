/*
 * Gson target for a purchase's original JSON that keeps only the autoRenewing flag, which stays
 * false when the field is absent.
 */
package com.calnozo.fit.engine.pay;

import com.google.gson.annotations.SerializedName;

public class AutoRenewResponse {

    /**
     * 判断是否处于自动续期状态
     */
    @SerializedName(value = "autoRenewing")
    private boolean autoRenewing;

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

}
