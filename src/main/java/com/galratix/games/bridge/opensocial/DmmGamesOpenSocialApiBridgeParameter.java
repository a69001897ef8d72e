/*
 * Request fields as Gson fills them from the bridge JSON: apiName, endpoint, isTwoLeggedOAuth,
 * oauth and params. The API name is kept as raw text and is only turned into an enum value when
 * asked for.
 */
package com.galratix.games.bridge.opensocial;

import com.galratix.games.bridge.opensocial.oauth.DmmGamesOpenSocialOAuthModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DmmGamesOpenSocialApiBridgeParameter {

    @SerializedName("apiName")
    private String apiName;

    @SerializedName("endpoint")
    private String endpoint;

    @SerializedName("isTwoLeggedOAuth")
    private Boolean is2Legged;

    @SerializedName("oauth")
    private DmmGamesOpenSocialOAuthModel oauthModel;

    @SerializedName("params")
    private JsonObject params;

    /**
     * The name is resolved on each call, so an unknown or missing name gives null rather than an
     * error; getRawCommand returns the unresolved text.
     */
    public DmmGamesOpenSocialApiBridgeSupportedApi getApiName() {
        return DmmGamesOpenSocialApiBridgeSupportedApi.valueFrom(apiName);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public DmmGamesOpenSocialOAuthModel getOauthModel() {
        return oauthModel;
    }

    public JsonObject getParams() {
        return params;
    }

    public String getRawCommand() {
        return apiName;
    }

    /**
     * The flag is boxed, so it is null when the JSON leaves out isTwoLeggedOAuth.
     */
    public Boolean is2Legged() {
        return is2Legged;
    }
}
