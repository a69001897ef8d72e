/*
 * Result payload carrying only a success flag under the JSON key success, alongside the store SDK
 * version given to the base class.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeSimpleResult extends DmmGamesBridgeResultJson {

    @SerializedName("success")
    private final boolean success;

    public DmmGamesStoreSdkBridgeSimpleResult(boolean success) {
        super(DmmGamesStoreSdk.getSdkVersion());
        this.success = success;
    }

    /**
     * Read-only access, since the flag is final and fixed at construction.
     */
    public boolean isSuccess() {
        return success;
    }
}
