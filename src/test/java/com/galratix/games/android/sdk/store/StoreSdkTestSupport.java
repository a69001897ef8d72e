package com.galratix.games.android.sdk.store;

import android.content.Context;

import com.galratix.games.api.mobile.ConfigGetApi;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;
import com.google.gson.Gson;

import stubserver.StubServer;

/** The SDK as the app creates it, for settings of a test's choosing. */
public final class StoreSdkTestSupport {
    /** Release mode with the store login (the store menu). */
    public static final String RELEASE = "{\"appId\":\"imys_r\",\"consumerKey\":\"imys_r_key\","
            + "\"consumerSecret\":\"imys_r_secret\",\"sdkVersion\":\"1.5.0\"";
    /**
     * RELEASE is left open, so each setting closes it after adding its own fields.
     */
    public static final String STORE = RELEASE + "}";
    /** Release mode with standalone login (the optional store menu and update screen). */
    public static final String OPTIONAL = RELEASE + ",\"isStandaloneAuthEnable\":true}";
    public static final String SANDBOX_OPTIONAL = RELEASE + ",\"isStandaloneAuthEnable\":true,\"developmentMode\":\"sandbox\"}";

    private StoreSdkTestSupport() {
    }

    /**
     * Replaces the SDK that the app's start made (it lives as long as the test JVM's class
     * loader) and gives it the Config.Get answer, as the start-up chain does.
     */
    public static DmmGamesStoreSdk createSdk(Context context, String settingsJson) throws Exception {
        StubServer.start();
        StubServer.reset();
        // Drops the SDK the app's start made, so createInstance makes a new one from these
        // settings.
        SandboxStartTest.forgetSdk();
        DmmGamesStoreSdk.createInstance(context, new Gson().fromJson(settingsJson, DmmGamesSdkJsonSetting.class), "NATIVE");
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        // Waits for Config.Get, so the SDK has its config before any screen reads it.
        sdk.setConfigEntry(new ConfigGetApi.Request(sdk.getConsumerWithoutOAuthToken(), sdk.getPlayDevice())
                .execute(sdk.getExecutor()).get().get().getResult());
        return sdk;
    }
}
