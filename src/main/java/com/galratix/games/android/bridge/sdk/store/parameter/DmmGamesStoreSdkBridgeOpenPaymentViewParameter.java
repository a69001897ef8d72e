/*
 * Gson target for the payment-opening params, with a payment model under "payment" and a boxed
 * requestCode under "requestCode". Either field stays null when absent, and the interpreter
 * rejects that case.
 */
package com.galratix.games.android.bridge.sdk.store.parameter;

import com.galratix.games.api.opensocial.DmmGamesPaymentApi;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DmmGamesStoreSdkBridgeOpenPaymentViewParameter {

    @SerializedName("payment")
    private DmmGamesPaymentApi.Response.Model payment;
    @SerializedName("requestCode")
    private Integer requestCode;

    public DmmGamesPaymentApi.Response.Model getPayment() {
        return payment;
    }

    public Integer getRequestCode() {
        return requestCode;
    }
}
