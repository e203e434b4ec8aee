/*
 * Builds the device description sent with server calls and encrypts it for the form field.
 * getEncryptedParams() calls buildParams() every time. So each request reads current values such
 * as the network type and advertising id, and no head is cached.
 */
package com.calnozo.fit.engine.session;

import android.content.Context;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.CommonRequestParams;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.CipherUtils;
import com.calnozo.fit.utils.DeviceUtils;
import com.google.gson.Gson;

/**
 * The common request head ("phead") every server call carries: who and where the device is.
 */
public class RequestParamsEncoder {

    /**
     * The head as JSON, read from the device on each call.
     */
    public static String buildParams() {
        Context context = SportApp.getInstance();
        CommonRequestParams params = new CommonRequestParams();
        // The app id field carries the Android id.
        params.setAppId(AdvertisingIdUtil.getAndroidId());
        params.setVersionCode(AdvertisingIdUtil.getVersionCode());
        params.setChannel(ChannelUtils.getChannelId(context));
        params.setChannelId(ChannelUtils.getChannelIdInt(context));
        params.setGoid(AdvertisingIdUtil.getAdvertisingId(context));
        params.setCountry(AdvertisingIdUtil.getCountry(context));
        params.setLanguage(DeviceUtils.getLanguage());
        params.setNetwork(DeviceUtils.getNetworkType(context));
        params.setPlatform("android");
        // A fresh Gson with default settings serialises the filled bean.
        return new Gson().toJson(params);
    }

    /**
     * The "phead" form value: the head encrypted under the params key. "" when encryption fails,
     * as the request bodies do.
     */
    public static String getEncryptedParams() {
        try {
            // buildParams() runs inside the try, so a failure while gathering the head also lands
            // in the catch below, not only a cipher failure.
            return CipherUtils.encryptParams(buildParams(), "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
