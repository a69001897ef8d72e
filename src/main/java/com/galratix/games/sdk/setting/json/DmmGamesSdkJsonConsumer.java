/*
 * Gson target for a consumer credential pair that maps the JSON keys "key" and "secret"; each
 * getter returns null when its key is absent.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.annotations.SerializedName;

public class DmmGamesSdkJsonConsumer {

    @SerializedName("key")
    private String consumerKey;

    @SerializedName("secret")
    private String consumerSecret;

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
