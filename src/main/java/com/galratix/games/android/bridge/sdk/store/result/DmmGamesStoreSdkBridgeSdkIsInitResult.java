/*
 * Result payload answering an is-initialized query with a single flag under the JSON key
 * isInitialized, plus the store SDK version passed to the base class.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeSdkIsInitResult extends DmmGamesBridgeResultJson {

    @SerializedName("isInitialized")
    private boolean isInitialized;

	public DmmGamesStoreSdkBridgeSdkIsInitResult(boolean isInitialized) {
        super(DmmGamesStoreSdk.getSdkVersion());
        this.isInitialized = isInitialized;
    }
}
