/*
 * Result JSON for a single boolean outcome. Gson writes the flag as "success" next to the fields
 * of DmmGamesBridgeResultJson. The interpreter serializes one after a logout.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension.result;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

/**
 * SDKの簡略化した実行結果を表す。
 */
public class DmmGamesStandaloneExtensionSdkBridgeSimpleResult extends DmmGamesBridgeResultJson {

    /** 成功か否か */
    @SerializedName("success")
    private final boolean success;

    /**
     * コンストラクタ
     *
     * @param success 成功か否か (true: 成功)
     */
    public DmmGamesStandaloneExtensionSdkBridgeSimpleResult(final boolean success) {
        // The base is given the store SDK's version string each time a result is built.
        super(DmmGamesStoreSdk.getSdkVersion());
        this.success = success;
    }

    /**
     * 成功か否かを教える
     *
     * @return 成功か否か (true: 成功)
     */
    public boolean isSuccess() {
        return success;
    }

}
