/*
 * Holds the authentication block of the JSON settings. Gson fills it from the keys named in each
 * SerializedName, or code builds it directly with the all-arguments constructor. There are no
 * setters, so the values are fixed once set.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.annotations.SerializedName;

public class DmmGamesSdkJsonAuthParameter {
    @SerializedName("clientId")
    private String clientId;

    @SerializedName("clientSecret")
    private String clientSecret;

    @SerializedName("secretKey")
    private String secretKey;

    @SerializedName("redirectUri")
    private String redirectUri;

    /**
     * Boxed number and flag fields stay null when their key is missing from the JSON, and
     * DmmGamesSdkJsonSetting passes that null on to its callers.
     */
    @SerializedName("connectionTimeoutMillis")
    private Integer connectionTimeoutMillis;

    @SerializedName("readTimeoutMillis")
    private Integer readTimeoutMillis;

    /**
     * The JSON key is "isIgnoreSSL", and the value is read back through getIgnoreSSL.
     */
    @SerializedName("isIgnoreSSL")
    private Boolean isIgnoreSSL;

    @SerializedName("enableExtendTokenAutomatically")
    private Boolean enableExtendTokenAutomatically;

    /**
     * The no-argument constructor lets Gson create the object before it writes the fields by
     * reflection.
     */
    public DmmGamesSdkJsonAuthParameter() {

    }

    /**
     * Arguments map one-to-one onto the fields in declaration order, and nulls are stored
     * unchanged.
     */
    public DmmGamesSdkJsonAuthParameter(
            String clientId,
            String clientSecret,
            String secretKey,
            String redirectUri,
            Integer connectionTimeoutMillis,
            Integer readTimeoutMillis,
            Boolean isIgnoreSSL,
            Boolean enableExtendTokenAutomatically
    ) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.secretKey = secretKey;
        this.redirectUri = redirectUri;
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.isIgnoreSSL = isIgnoreSSL;
        this.enableExtendTokenAutomatically = enableExtendTokenAutomatically;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Integer getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public Boolean getEnableExtendTokenAutomatically() {
        return enableExtendTokenAutomatically;
    }

    public Boolean getIgnoreSSL() {
        return isIgnoreSSL;
    }

    public Integer getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
