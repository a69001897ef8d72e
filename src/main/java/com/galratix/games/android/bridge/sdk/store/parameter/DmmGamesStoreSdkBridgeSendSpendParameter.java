/*
 * Gson target for send-spend params, holding one amount read from the "amount" key.
 */
package com.galratix.games.android.bridge.sdk.store.parameter;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DmmGamesStoreSdkBridgeSendSpendParameter {

    @SerializedName("amount")
    private double amount;

    public double getAmount() {
        return amount;
    }
}
