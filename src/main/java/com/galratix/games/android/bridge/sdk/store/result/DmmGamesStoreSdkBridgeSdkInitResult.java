/*
 * Result payload for an initialization request, carrying two flags: whether the SDK was already
 * initialized and whether initialization was started.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeSdkInitResult extends DmmGamesBridgeResultJson {

    @SerializedName("isAlreadyInitialized")
    private boolean isAlreadyInitialized;

    @SerializedName("isInitializeStarted")
    private boolean isInitializeStarted;

	public DmmGamesStoreSdkBridgeSdkInitResult(boolean isAlreadyInitialized, boolean isInitializeStarted) {
        super(DmmGamesStoreSdk.getSdkVersion());
        this.isAlreadyInitialized = isAlreadyInitialized;
        // Both flags are stored from the constructor arguments as given, so no combination of the
        // two is rejected.
        this.isInitializeStarted = isInitializeStarted;
    }
}
