/*
 * Holds OAuth credentials that Gson reads from the keys consumerKey, consumerSecret, token and
 * tokenSecret, and builds an OkHttpOAuthConsumer from them on request. Each createConsumer call
 * builds a new consumer from the current field values.
 */
package com.galratix.games.bridge.basement;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

public class DmmGamesOAuthModel {

    @SerializedName("consumerKey")
    private String consumerKey;
    @SerializedName("consumerSecret")
    private String consumerSecret;
    @SerializedName("token")
    private String consumerToken;
    @SerializedName("tokenSecret")
    private String consumerTokenSecret;

    public OkHttpOAuthConsumer createConsumer() {
        OkHttpOAuthConsumer oAuthConsumer = new OkHttpOAuthConsumer(getConsumerKey(), getConsumerSecret());
        String token = getConsumerToken();
        String tokenSecret = getConsumerTokenSecret();
        // The access token is set only when both token and secret are present; if either is
        // missing, the consumer carries just the consumer key and secret.
        if (token != null && tokenSecret != null) {
            oAuthConsumer.setTokenWithSecret(token, tokenSecret);
        }
        return oAuthConsumer;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getConsumerToken() {
        return consumerToken;
    }

    public String getConsumerTokenSecret() {
        return consumerTokenSecret;
    }
}
