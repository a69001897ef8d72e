/*
 * Sets the store SDK's version on the open-social result JSON class, then hands the request
 * parameters to the open-social API bridge and returns its string. The version is set again on
 * each call, before the bridge's execute runs.
 */
package com.galratix.games.android.bridge.sdk.store.interpreter;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridge;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.google.gson.JsonObject;

public class DmmGamesStoreSdkBridgeOpenSocialApiInterpreter implements DmmGamesStoreSdkBridgeInterpreter {
    @Override
    public String execute(final JsonObject gameEngine, final JsonObject params) {
        DmmGamesOpenSocialApiBridgeResultJson.setSdkVersion(DmmGamesStoreSdk.getSdkVersion());
        return DmmGamesOpenSocialApiBridge.execute(params);
    }
}
