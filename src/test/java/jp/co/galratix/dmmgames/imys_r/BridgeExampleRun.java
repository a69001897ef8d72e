package jp.co.galratix.dmmgames.imys_r;

import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galratix.games.android.bridge.sdk.DmmGamesAndroidSdkBridge;
import com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridgeActivity;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.sdk.store.SandboxStartTest;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.OpenSocialServers;
import stubserver.StubServer;

/**
 * The README's bridge example: plays the game's C# side, which calls the JSON bridge (INIT, then
 * a few commands) and receives results through UnitySendMessage, against the stand-in server.
 * It prints each call, the bridge's answer, and what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExampleRun {

    /**
     * Results go to the game object "DmmGames", method "OnResult", through UnitySendMessage.
     */
    private static final String UNITY = "{\"gameEngineName\":\"Unity\",\"gameEngineParameter\":"
            + "{\"callback\":{\"gameObject\":\"DmmGames\",\"methodName\":\"OnResult\"}}}";

    @Test
    public void run() {
        StubServer.start();
        StubServer.setSandboxUser("player1", "secret");
        // The platform's registration of this app (the consumer in res/xml/dmm_games_sdk_settings.xml).
        OpenSocialServers.setConsumer("imys_r_sandbox_key", "imys_r_sandbox_secret");
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A UnityPlayer on the game activity stands for the engine that receives the results.
        new UnityPlayer(game);

        // INIT; the app's GameApplication already made the SDK, so the chain runs with its settings.
        call("sdk", "{\"sdkCommand\":\"INIT\",\"setting\":{\"appId\":\"imys_r\",\"developmentMode\":\"sandbox\"}}");
        // INIT starts the bridge activity from the game; it is built from that intent.
        final Activity bridge = Robolectric.buildActivity(DmmGamesStoreSdkBridgeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The bridge activity starts the splash for a result.
        final ShadowActivity.IntentForResult splashStart = shadowOf(bridge).getNextStartedActivityForResult();
        final Activity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class, splashStart.intent).setup().get();
        System.out.println("[game] sandbox login as player1");
        SandboxStartTest.signIn(splash, "player1", "secret");
        await(splash::isFinishing);
        // The splash's result goes back to the bridge activity, which sends it to the game.
        shadowOf(bridge).callOnActivityResult(splashStart.requestCode, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());

        // The OpenSocial server knows the token it issued at User.Check.
        OpenSocialServers.setToken(DmmGamesStoreSdk.getInstance().getConsumer().getToken(),
                DmmGamesStoreSdk.getInstance().getConsumer().getTokenSecret());
        call("sdk", "{\"sdkCommand\":\"IS_INITIALIZED\"}");
        call("sdk", "{\"sdkCommand\":\"GET_DMM_GAMES_ID\"}");
        call("openSocialApi", "{\"apiName\":\"people\",\"params\":{\"guid\":\"@me\",\"selector\":\"@self\"}}");
        call("openSocialApi", "{\"apiName\":\"payment\",\"params\":{\"guid\":\"@me\",\"selector\":\"@self\",\"appId\":\"imys_r\","
                + "\"items\":[{\"itemId\":\"gem100\",\"itemName\":\"100 gems\",\"unitPrice\":120,\"quantity\":1}]}}");
    }

    /** One bridge call as the game's C# makes it; prints the answer's fields that the game reads. */
    private static void call(String kind, String params) {
        // Wraps the call as the game's C# sends it: SDK type, function and game engine.
        final String answer = DmmGamesAndroidSdkBridge.execute("{\"sdkType\":\"AndroidStoreSdk\",\"function\":{\"kind\":\""
                + kind + "\",\"params\":" + params + "},\"gameEngine\":" + UNITY + "}");
        System.out.println("[game] " + kind + " " + params);
        final com.google.gson.JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // The raw body and headers are dropped, so each printed answer stays one short line.
        json.remove("rawBody");
        json.remove("responseHeaders");
        System.out.println("[bridge] " + json);
    }
}
