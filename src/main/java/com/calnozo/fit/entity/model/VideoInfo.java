/*
 * Gson target for a per-country list of videos, each with a function string and a path. There are
 * no setters, so values arrive only through deserialization under the SerializedName keys.
 */
package com.calnozo.fit.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfo {
    @SerializedName(value = "country")
    private String mCountry;
    @SerializedName(value = "videos")
    private List<VideosBean> mVideos;

    public String getCountry() {
        return mCountry;
    }

    public List<VideosBean> getVideos() {
        return mVideos;
    }

    public static class VideosBean {

        @SerializedName(value = "function")
        private String mFunction;
        @SerializedName(value = "path")
        private String mPath;

        public String getFunction() {
            return mFunction;
        }

        public String getPath() {
            return mPath;
        }
    }
}
