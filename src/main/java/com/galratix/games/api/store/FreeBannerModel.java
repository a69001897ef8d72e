/*
 * Gson-bound shape of the banner list response: a banners array whose entries each carry a display
 * order, a link URL, an image URL and a log id, read only through getters.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Webストア SDK バナーリスト取得APIのレスポンスJSONのStructModel
 */
public class FreeBannerModel {
    public static class Banner {
        /**
         * Gson leaves order at 0 when the key is absent, so 0 cannot be told apart from a missing
         * value.
         */
        @SerializedName("order")
        private int order;
        @SerializedName("url")
        private String url;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("log_id")
        private String logId;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLogId() {
            return logId;
        }

        public int getOrder() {
            return order;
        }

        public String getUrl() {
            return url;
        }
    }

    @SerializedName("banners")
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
