/*
 * Result payload reporting whether the payment screen was launched, written by Gson under the JSON
 * key isStartedPaymentView.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeOpenPaymentResult extends DmmGamesBridgeResultJson {

    /**
     * Flag indicating whether the payment screen is being launched
     */
    @SerializedName("isStartedPaymentView")
    private boolean isStartedPaymentView;

	public DmmGamesStoreSdkBridgeOpenPaymentResult(boolean isStartedPaymentView) {
        // The base class receives the store SDK version, and the flag is then stored exactly as it
        // was given.
        super(DmmGamesStoreSdk.getSdkVersion());
        this.isStartedPaymentView = isStartedPaymentView;
    }
}
