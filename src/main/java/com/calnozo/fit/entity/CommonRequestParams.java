/*
 * Holds the common parameters sent with requests, serialized by Gson under the short keys in each
 * @SerializedName, for example appId as "aid" and versionCode as "vcode".
 */
package com.calnozo.fit.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Only setters exist, so values go in through them and come out only through serialization; with
 * Gson's defaults, unset String fields are left out of the JSON while unset int fields are sent as
 * 0.
 */
public class CommonRequestParams {

    /**
     * The annotation, not the field name, sets the JSON key, so a field can be renamed without
     * changing the request.
     */
    @SerializedName("aid")
    private String appId;

    @SerializedName("vcode")
    private int versionCode;

    @SerializedName("channel")
    private String channel;

    @SerializedName("cid")
    private int channelId;

    @SerializedName("goid")
    private String goid;

    @SerializedName("country")
    private String country;

    @SerializedName("lang")
    private String language;

    @SerializedName("net")
    private String network;

    @SerializedName("shandle")
    private int shandle;

    @SerializedName("platform")
    private String platform;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setGoid(String goid) {
        this.goid = goid;
    }

    public void setShandle(int shandle) {
        this.shandle = shandle;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
