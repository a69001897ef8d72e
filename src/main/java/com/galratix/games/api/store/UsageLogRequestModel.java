/*
 * Request body for the usage log API, filled through setters and turned into JSON by Gson: an
 * error part, an event part and SDK/app info, each an optional nested object. There are no
 * getters; the object exists only to be serialized.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;

/**
 * ログ通知APIのリクエストJSONのModel
 */
public class UsageLogRequestModel {

    /**
     * With a default Gson, a part left unset stays null and its key is left out of the JSON rather
     * than written as null.
     */
    @SerializedName("error")
    private Error error;

    @SerializedName("event")
    private Event event;

    @SerializedName("sdk_info")
    private SdkInfo sdkInfo;

    public void setError(Error error) {
        this.error = error;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public static class Error {
        @SerializedName("error_number")
        private String errorNumber;
        /**
         * The HTTP status is sent as a string, e.g. setHttpStatus("404") serializes as
         * "http_status":"404", not as a number.
         */
        @SerializedName("http_status")
        private String httpStatus;
        @SerializedName("kind")
        private String kind;
        /**
         * Holds JSON text as one string, so Gson escapes it and the receiver gets it as a quoted
         * value rather than a nested object.
         */
        @SerializedName("raw_json")
        private String rawJson;

        public void setErrorNumber(String errorNumber) {
            this.errorNumber = errorNumber;
        }

        public void setHttpStatus(String httpStatus) {
            this.httpStatus = httpStatus;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setRawJson(String rawJson) {
            this.rawJson = rawJson;
        }
    }

    public static class Event {
        @SerializedName("kind")
        private String kind;
        @SerializedName("name")
        private String name;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class SdkInfo {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("auth_type")
        private String authType;
        @SerializedName("consumer_key")
        private String consumerKey;
        @SerializedName("environment")
        private String environment;
        @SerializedName("play_device")
        private String playDevice;
        @SerializedName("type")
        private String type;
        /**
         * Boxed, so leaving it unset omits use_standalone_auth, while true and false are both
         * written.
         */
        @SerializedName("use_standalone_auth")
        private Boolean useStandaloneAuth;
        /**
         * Serialized under user_uuid even though the field and its setter are named userId.
         */
        @SerializedName("user_uuid")
        private String userId;
        /**
         * Primitive, so is_sandbox is always written, as false when setSandbox was never called.
         */
        @SerializedName("is_sandbox")
        private boolean isSandbox;
        @SerializedName("ver")
        private String version;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setConsumerKey(String consumerKey) {
            this.consumerKey = consumerKey;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public void setPlayDevice(String playDevice) {
            this.playDevice = playDevice;
        }

        public void setSandbox(boolean sandbox) {
            isSandbox = sandbox;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUseStandaloneAuth(Boolean useStandaloneAuth) {
            this.useStandaloneAuth = useStandaloneAuth;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
