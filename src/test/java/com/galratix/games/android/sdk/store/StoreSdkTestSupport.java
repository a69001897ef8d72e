package com.galratix.games.android.sdk.store;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galratix.games.api.mobile.ConfigGetApi;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The SDK as the app creates it, for settings of a test's choosing, and waiting on its threads. */
public final class StoreSdkTestSupport {
    /** Release mode with the store login (the store menu). */
    public static final String RELEASE = "{\"appId\":\"imys_r\",\"consumerKey\":\"imys_r_key\","
            + "\"consumerSecret\":\"imys_r_secret\",\"sdkVersion\":\"1.5.0\"";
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
        SandboxStartTest.forgetSdk();
        DmmGamesStoreSdk.createInstance(context, new Gson().fromJson(settingsJson, DmmGamesSdkJsonSetting.class), "NATIVE");
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        sdk.setConfigEntry(new ConfigGetApi.Request(sdk.getConsumerWithoutOAuthToken(), sdk.getPlayDevice())
                .execute(sdk.getExecutor()).get().get().getResult());
        return sdk;
    }

    /** Waits for the app's background threads, running the main looper's tasks when idle is set. */
    public static void waitFor(boolean idle, BooleanSupplier done) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (idle) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(10);
        }
    }
}
