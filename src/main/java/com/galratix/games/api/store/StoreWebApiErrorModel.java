/*
 * Gson target for a store API error body: one object under "errors" with a numeric code and a
 * reason.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;

/**
 * Webストア APIのエラーレスポンスJSONのStructModel
 */
public class StoreWebApiErrorModel {
    public static class Error {
        /**
         * Stays 0 when the body has no "code".
         */
        @SerializedName("code")
        private int code;
        @SerializedName("reason")
        private String reason;

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }
    }

    @SerializedName("errors")
    private Error error;

    // Null when the response has no "errors" key.
    public Error getError() {
        return error;
    }
}
