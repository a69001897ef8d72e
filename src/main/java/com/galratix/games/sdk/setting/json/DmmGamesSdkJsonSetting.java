/*
 * Implements the SDK settings by reading a Gson-parsed JSON object. Top-level strings and flags
 * are returned as stored. Environment and development mode are parsed from their strings on every
 * call. Auth and marketing values are read through nested objects, and each getter first checks
 * whether its nested block exists. A missing auth block gives null, a missing marketing block
 * gives empty lists, and a missing or non-positive WebView timeout gives the interface default.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

import java.util.ArrayList;
import java.util.List;

public class DmmGamesSdkJsonSetting implements DmmGamesSdkSetting {
    private static final Gson GSON = new Gson();

    @SerializedName("appId")
    private String appId;

    @SerializedName("gameName")
    private String gameName;

    @SerializedName("consumerKey")
    private String consumerKey;

    @SerializedName("consumerSecret")
    private String consumerSecret;

    /**
     * Stored as raw text; getEnvironment converts it on each call, so an unknown or missing value
     * reads as PRODUCTION.
     */
    @SerializedName("environment")
    private String environment;

    /**
     * Also stored as raw text, and read as SERVICE when missing or unrecognised.
     */
    @SerializedName("developmentMode")
    private String developmentMode;

    /**
     * JSON key is "marketingEventIds"; the field is null when the key is absent, and the event
     * getters below turn that into empty lists.
     */
    @SerializedName("marketingEventIds")
    private DmmGamesSdkJsonEventId aiadEventIds;

    /**
     * Null when "authParams" is absent, in which case every auth getter returns null instead of
     * throwing.
     */
    @SerializedName("authParams")
    private DmmGamesSdkJsonAuthParameter authParams;

    @SerializedName("isProfileRegisterSkipEnable")
    private Boolean isProfileRegisterSkipEnable;

    @SerializedName("webViewTimeoutMillis")
    private Long webViewTimeoutMillis;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    @SerializedName("oauthSignaturePublicKey")
    private String oauthSignaturePublicKey;

    /**
     * Primitive booleans default to false when the key is missing, unlike the boxed fields above,
     * which stay null.
     */
    @SerializedName("isStandaloneAuthEnable")
    private boolean isStandaloneAuthEnable;

    @SerializedName("isSkipMaintenanceApi")
    private boolean isSkipMaintenanceApi;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public Boolean isProfileRegisterSkipEnable() {
        return isProfileRegisterSkipEnable;
    }

    @Override
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public Environment getEnvironment() {
        return Environment.valueFrom(environment);
    }

    @Override
    public DevelopmentMode getDevelopmentMode() {
        return DevelopmentMode.valueFrom(developmentMode);
    }

    @Override
    public String getClientId() {
        if (authParams == null) {
            return null;
        }
        return authParams.getClientId();
    }

    @Override
    public String getClientSecret() {
        if (authParams == null) {
            return null;
        }
        return authParams.getClientSecret();
    }

    @Override
    public String getSecretKey() {
        if (authParams == null) {
            return null;
        }
        return authParams.getSecretKey();
    }

    @Override
    public String getRedirectUri() {
        if (authParams == null) {
            return null;
        }
        return authParams.getRedirectUri();
    }

    /**
     * A null result can come from a missing auth block or a missing timeout key, and callers
     * cannot tell which.
     */
    @Override
    public Integer getAuthenticationConnectionTimeoutMillis() {
        if (authParams == null) {
            return null;
        }

        return authParams.getConnectionTimeoutMillis();
    }

    @Override
    public Integer getAuthenticationReadTimeoutMillis() {
        if (authParams == null) {
            return null;
        }

        return authParams.getReadTimeoutMillis();
    }

    @Override
    public Boolean isIgnoreSSL() {
        if (authParams == null) {
            return null;
        }

        return authParams.getIgnoreSSL();
    }

    @Override
    public Boolean enableExtendTokenAutomatically() {
        if (authParams == null) {
            return null;
        }

        return authParams.getEnableExtendTokenAutomatically();
    }

    /**
     * Not read from JSON; this implementation always returns null.
     */
    @Override
    public String getMainActivityName() {
        return null;
    }

    /**
     * A new empty list is returned for a missing block, but a present block with no "boot" key
     * still yields null from the nested getter.
     */
    @Override
    public List<Long> getBootEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }

        return aiadEventIds.getBootEventIds();
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }

        return aiadEventIds.getFirstBootEventIds();
    }

    @Override
    public List<Long> getLoginEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }

        return aiadEventIds.getLoginEventIds();
    }

    @Override
    public List<Long> getSignupEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }

        return aiadEventIds.getSignupEventIds();
    }

    @Override
    public List<Long> getSpendEventIds() {
        if (aiadEventIds == null) {
            return new ArrayList<>();
        }

        return aiadEventIds.getSpendEventIds();
    }

    @Override
    public long getWebViewTimeoutMillis() {
        // For example, a missing value, 0 or -5 all give 30000 ms, while 15000 is returned as
        // 15000.
        if (webViewTimeoutMillis == null || webViewTimeoutMillis <= 0) {
            return DmmGamesSdkSetting.DEFAULT_WEBVIEW_TIMEOUT_MILLIS;
        }

        return webViewTimeoutMillis;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return isStandaloneAuthEnable;
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        return isSkipMaintenanceApi;
    }

    /**
     * Changes only this in-memory object; the JSON source is not rewritten.
     */
    @Override
    public void setStandaloneAuthEnable(boolean isEnabled) {
        isStandaloneAuthEnable = isEnabled;
    }
}
