/*
 * Base JSON result returned across the bridge: Gson writes the SDK version, fixed when the object
 * is built, under sdkVersion, and an optional error object under error.
 */
package com.galratix.games.bridge.basement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DmmGamesBridgeResultJson {

    @Expose
    @SerializedName("sdkVersion")
    private final String sdkVersion;

    @Expose
    @SerializedName("error")
    private DmmGamesErrorJson error;

    public DmmGamesBridgeResultJson(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public DmmGamesBridgeResultJson(String sdkVersion, Throwable e) {
        this(sdkVersion);
        // The error object is always created, so a null e still gives a non-null error whose
        // fields are all empty.
        this.error = new DmmGamesErrorJson(e);
    }

    public DmmGamesErrorJson getError() {
        return error;
    }

    public void setError(DmmGamesErrorJson error) {
        this.error = error;
    }
}
