/*
 * A read-only view of SDK configuration, plus the marketing event ID lists inherited from
 * AiADSdkEventId; the JSON-backed implementation can return null from its object-typed getters
 * when a value is absent.
 */
package com.galratix.games.sdk.setting;

import com.galratix.games.marketing.AiADSdkEventId;

public interface DmmGamesSdkSetting extends AiADSdkEventId {

    String getAppId();

    String getGameName();

    String getConsumerKey();

    String getConsumerSecret();

    Environment getEnvironment();

    DevelopmentMode getDevelopmentMode();

    String getClientId();

    String getClientSecret();

    String getSecretKey();

    String getRedirectUri();

    Integer getAuthenticationConnectionTimeoutMillis();

    Integer getAuthenticationReadTimeoutMillis();

    Boolean isIgnoreSSL();

    Boolean enableExtendTokenAutomatically();

    String getMainActivityName();

    Boolean isProfileRegisterSkipEnable();

    long getWebViewTimeoutMillis();

    String getSdkVersion();

    String getOauthSignaturePublicKey();

    boolean isSkipMaintenanceApi();

    boolean isStandaloneAuthEnable();
    /**
     * The only setter here, so standalone auth is the one setting that can change after loading.
     */
    void setStandaloneAuthEnable(boolean isEnabled);

    /**
     * 30 * 1000 = 30000 ms, used when the configured WebView timeout is missing or not positive.
     */
    long DEFAULT_WEBVIEW_TIMEOUT_MILLIS = 30 * 1000;       // 30 秒
}
