/*
 * Immutable result payload holding an open ID and an access token. Gson writes them under the JSON
 * keys dmmOpenId and dmmAccessToken rather than under the field names.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeGetReceiptAuthDataResult extends DmmGamesBridgeResultJson {

    /** Open ID */
    @SerializedName("dmmOpenId")
    private final String openId;

    /** Access Token */
    @SerializedName("dmmAccessToken")
    private final String accessToken;

	public DmmGamesStoreSdkBridgeGetReceiptAuthDataResult(String openId, String accessToken) {
        // Each result is stamped with the current store SDK version through the base class
        // constructor.
        super(DmmGamesStoreSdk.getSdkVersion());
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
