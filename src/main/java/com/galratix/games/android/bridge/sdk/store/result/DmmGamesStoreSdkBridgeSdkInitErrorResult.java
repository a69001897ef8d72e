/*
 * Result payload describing a failed SDK initialization: a required int error code plus an HTTP
 * status and an API error code. The last two are boxed so they can be null. The two constructors
 * differ only in whether a Throwable is also handed to the base class.
 */
package com.galratix.games.android.bridge.sdk.store.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeSdkInitErrorResult extends DmmGamesBridgeResultJson {

    @SerializedName("sdkInitErrorCode")
    private int errorCode;

    @SerializedName("httpStatus")
    private Integer httpStatus;

    @SerializedName("apiErrorCode")
    private Integer apiErrorCode;

    public DmmGamesStoreSdkBridgeSdkInitErrorResult(int errorCode, Integer httpStatus, Integer apiErrorCode) {
        super(DmmGamesStoreSdk.getSdkVersion());
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.apiErrorCode = apiErrorCode;
    }

    public DmmGamesStoreSdkBridgeSdkInitErrorResult(Throwable t, int errorCode, Integer httpStatus, Integer apiErrorCode) {
        // Unlike the first constructor, this one forwards the cause to the base class together
        // with the SDK version.
        super(DmmGamesStoreSdk.getSdkVersion(), t);
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.apiErrorCode = apiErrorCode;
    }
}
