/*
 * Result payload returning a games ID under the JSON key gamesId, with the store SDK version
 * passed to the base class.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeSdkGetGamesIdResult extends DmmGamesBridgeResultJson {

    /** Games ID */
    @SerializedName("gamesId")
    private String gamesId;

	public DmmGamesStoreSdkBridgeSdkGetGamesIdResult(String gamesId) {
        super(DmmGamesStoreSdk.getSdkVersion());
        // A null ID is stored as given, because no check is made here.
        this.gamesId = gamesId;
    }
}
