/*
 * Drives the game-facing JSON bridge under Robolectric the way a Unity game would, against the
 * stub servers. Each test builds a request string (call, sdk, social), passes it to
 * DmmGamesAndroidSdkBridge.execute and reads the synchronous JSON reply. Answers that arrive later
 * are read as the last message sent to UnityPlayer. INIT and OPEN_PAYMENT make the bridge start a
 * bridge activity, which starts a splash or web view for a result. The helpers build each of these
 * activities from the recorded intents and store the bridge and its request in fields, so
 * returnResult can hand the finished activity's result back. Static stub-server, Unity-message and
 * SDK-singleton state is reset around every test.
 */
package com.galratix.games.android.bridge.sdk;

import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.galratix.games.android.bridge.helper.error.DmmGamesAndroidBridgeGameEngineNotSupportException;
import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkNotSupportException;
import com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridgeActivity;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.sdk.store.SandboxStartTest;
import com.galratix.games.android.webview.DmmGamesJavascriptInterface;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.bridge.error.DmmGamesBridgeFatalException;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.error.DmmGamesOpenSocialApiNotImplementationException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import stubserver.OpenSocialServers;
import stubserver.StubServer;

/**
 * The game's JSON bridge as the game calls it, with a Unity callback, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidSdkBridgeTest {

    /**
     * Used both in the INIT setting and as the consumer registered with OpenSocialServers in
     * setUp, so signed OpenSocial calls verify; the last OpenSocial check shows a wrong secret
     * giving 401.
     */
    private static final String KEY = "imys_r_key";
    private static final String SECRET = "imys_r_secret";
    /**
     * Deliberately left without its closing brace so callers either append "}" or add fields
     * first, as in SETTING + ",\"isStandaloneAuthEnable\":true}".
     */
    private static final String SETTING = "{\"appId\":\"imys_r\",\"gameName\":\"imys_r\",\"consumerKey\":\"" + KEY
            + "\",\"consumerSecret\":\"" + SECRET + "\",\"developmentMode\":\"sandbox\",\"sdkVersion\":\"1.5.0\"";
    /**
     * The callback's gameObject and methodName are why every Unity message starts with
     * "DmmGames.OnResult ".
     */
    private static final String UNITY = "{\"gameEngineName\":\"Unity\",\"gameEngineParameter\":"
            + "{\"callback\":{\"gameObject\":\"DmmGames\",\"methodName\":\"OnResult\"}}}";

    /**
     * Intents the bridge starts are read from this activity's shadow, so it is also set as
     * UnityPlayer.currentActivity.
     */
    private Activity game;
    /**
     * Set only by startInit and openPaymentView; returnResult reads it and bridgeStart, so one of
     * those must run first.
     */
    private Activity bridge;
    /** What the bridge activity started for a result. */
    private ShadowActivity.IntentForResult bridgeStart;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // These credentials must match the ones init passes to SandboxStartTest.signIn, or the
        // sandbox login in the chain fails.
        StubServer.setSandboxUser("player1", "secret");
        OpenSocialServers.reset();
        OpenSocialServers.setConsumer(KEY, SECRET);
        // The app's GameApplication already made an SDK; INIT through the bridge makes its own.
        forgetSdk();
        // sentMessages is static and outlives a test, so it is cleared here; received() then sees
        // only this test's messages.
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    /** The next test's GameApplication makes its SDK from the app's settings again. */
    @After
    public void forgetSdk() {
        // Runs both from setUp and after each test, so each test starts with no initialized SDK
        // whatever the previous one left.
        SandboxStartTest.forgetSdk();
    }

    @Test
    public void initRunsTheSandboxChainAndTheGameReceivesIsInitialized() {
        init(SETTING + "}");
        assertTrue(UnityPlayer.sentMessages.get(0).startsWith("DmmGames.OnResult "));
        assertTrue(received().get("isInitialized").getAsBoolean());

        // A second INIT on a running SDK must report it as already initialized, start no chain and
        // open no activity.
        final JsonObject again = sdk("INIT", ",\"setting\":" + SETTING + "}", UNITY);
        assertTrue(again.get("isAlreadyInitialized").getAsBoolean());
        assertFalse(again.get("isInitializeStarted").getAsBoolean());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void failingChainSendsTheInitErrorWithItsCode() {
        // Config.Get is the chain step made to fail; the splash shows an alert, and its positive
        // button ends the splash with an error result.
        StubServer.failNext("Config.Get", 503);
        final Activity splash = startInit(SETTING + "}");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the splash has set its result before it is handed
        // back.
        ShadowLooper.idleMainLooper();
        returnResult(splash);

        assertEquals(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS.getErrorCode(), received().get("sdkInitErrorCode").getAsInt());
        assertEquals(503, received().get("httpStatus").getAsInt());
        // After a failed chain the SDK stays uninitialized, so the bridge answers false rather
        // than an error.
        assertFalse(sdk("IS_INITIALIZED", "", UNITY).get("isInitialized").getAsBoolean());
    }

    @Test
    public void leavingTheSplashWithBackSendsTheFatalInitError() {
        final Activity splash = startInit(SETTING + "}");
        // Leaving the splash without finishing the chain yields the FATAL code, and the bridge
        // activity finishes itself too.
        splash.onBackPressed();
        returnResult(splash);

        assertEquals(DmmGamesStoreSdkInitializeErrorCode.FATAL.getErrorCode(), received().get("sdkInitErrorCode").getAsInt());
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void queriesAnswerFromTheRunningSdkAndAskForInitBefore() {
        // Before INIT, the initialized query still answers (false), while the queries that need a
        // running SDK return the error below; the short and upper-case command names are both
        // accepted.
        assertFalse(sdk("isInit", "", UNITY).get("isInitialized").getAsBoolean());
        for (String command : new String[] {"ReceiptAuthData", "getGamesId", "MENU"}) {
            assertEquals("Init Sdk first.", sdk(command, "", UNITY).getAsJsonObject("error").get("message").getAsString());
        }

        init(SETTING + "}");
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        assertTrue(sdk("IS_INITIALIZED", "", UNITY).get("isInitialized").getAsBoolean());
        final JsonObject receipt = sdk("RECEIPT_AUTH_DATA", "", UNITY);
        // Receipt data, access token and games id are compared against the SDK singleton itself,
        // so the bridge must read from the SDK that INIT created.
        assertEquals(sdk.getOpenId(), receipt.get("dmmOpenId").getAsString());
        assertEquals(sdk.getAccessToken(), receipt.get("dmmAccessToken").getAsString());
        assertEquals(sdk.getGamesId(), sdk("GET_DMM_GAMES_ID", "", UNITY).get("gamesId").getAsString());
        assertTrue(sdk.getGamesId().matches("\\d+"));
    }

    @Test
    public void menuOpensTheItemItsKindNames() {
        init(SETTING + "}");
        final ConfigGet.Entry config = DmmGamesStoreSdk.getInstance().getConfig();
        final String storeInstallPage = "VIEW https://www.dmm.com/netgame/app/appstore/download.html";
        // Kept in insertion order so the kinds are checked one after another in a fixed order.
        final Map<String, String> opens = new LinkedHashMap<>();
        opens.put("DMM_GAMES_STORE", storeInstallPage);
        opens.put("point_charge", "WebView " + config.getWebView().getPoint());
        opens.put("SETTINGS", "WebView " + config.getWebView().getSetting());
        opens.put("MY_GAME", storeInstallPage);
        opens.put("COMMUNITY", "VIEW " + config.getPortalApp().getCommunity());
        opens.put("TERM", "VIEW " + config.getPortalApp().getRule());
        opens.put("INQUIRY", "WebView " + config.getWebView().getInquiry());
        opens.put("ANNOUNCEMENT", storeInstallPage);
        opens.put("DMM_ACCOUNT_PAGE", "VIEW https://accounts.galratix.com/settings");
        opens.put("APPLICATION_UPDATE", storeInstallPage);
        opens.put("SUBSCRIPTION_CONTRACT_PAGE", "VIEW https://subscription.games.galratix.com");
        opens.forEach((kind, expected) -> {
            // Each MENU call starts exactly one activity, which the next line takes off the game's
            // list.
            assertTrue(sdk("MENU", ",\"params\":{\"menuKind\":\"" + kind + "\"}", UNITY).get("isSuccess").getAsBoolean());
            final Intent opened = shadowOf(game).getNextStartedActivity();
            // An in-app web view is written as "WebView <page url>", anything else as the action
            // without its prefix plus the data, e.g. android.intent.action.VIEW becomes "VIEW
            // <uri>"; the kind is the failure message.
            assertEquals(kind, expected, opened.getComponent() != null
                    && opened.getComponent().getClassName().equals(DmmGamesWebViewActivity.class.getName())
                    ? "WebView " + opened.getStringExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_URL)
                    : opened.getAction().replace("android.intent.action.", "") + " " + opened.getDataString());
        });
        // A kind outside the supported set is refused with an error rather than opening anything.
        assertEquals("Unsupported Menu Kind.", sdk("MENU", ",\"params\":{\"menuKind\":\"SHOP\"}", UNITY)
                .getAsJsonObject("error").get("message").getAsString());
    }

    @Test
    public void paymentViewOpensOnTheTransactionUrlAndItsCloseReachesTheGame() {
        init(SETTING + "}");
        final String url = "https://sbx-osapi.galratix.com/social/payment/p100";
        final String payment = "\"payment\":{\"paymentId\":\"p100\",\"status\":1,\"transactionUrl\":\"" + url + "\"}";
        // OPEN_PAYMENT needs both requestCode and the payment object; the reply only says the view
        // was started.
        assertTrue(sdk("openPayment", ",\"params\":{\"requestCode\":1," + payment + "}", UNITY).get("isStartedPaymentView").getAsBoolean());
        Activity web = openPaymentView();
        final WebView view = web.findViewById(com.galratix.games.android.webview.R.id.web_view);
        // The web view must load the payment's transactionUrl unchanged.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        ((DmmGamesJavascriptInterface) shadowOf(view).getJavascriptInterface("dmm"))
                .executeCommand("close", "{\"response_code\":\"cancel\",\"payment_id\":\"p100\"}");
        assertTrue(web.isFinishing());
        returnResult(web);
        assertEquals(JsonParser.parseString("{\"response_code\":\"cancel\",\"payment_id\":\"p100\"}"), received());

        sdk("openPayment", ",\"params\":{\"requestCode\":1," + payment + "}", UNITY);
        web = openPaymentView();
        // Closing with the native button instead gives the fixed reply {"cancel":true}.
        web.findViewById(com.galratix.games.android.webview.R.id.btn_close).performClick();
        returnResult(web);
        assertEquals(JsonParser.parseString("{\"cancel\":true}"), received());

        // Without a callback the interpreter checks the payment JSON itself.
        final String noCallback = "{\"gameEngineName\":\"Unity\"}";
        // Each request leaves out one field, requestCode first and then payment, and each gets its
        // own message.
        assertEquals("RequestCode must not be null.", sdk("OPEN_PAYMENT", ",\"params\":{" + payment + "}", noCallback)
                .getAsJsonObject("error").get("message").getAsString());
        assertEquals("Payment must not be null.", sdk("OPEN_PAYMENT", ",\"params\":{\"requestCode\":1}", noCallback)
                .getAsJsonObject("error").get("message").getAsString());
    }

    @Test
    public void spendEventPassesTheAmountToTheAdTracker() {
        init(SETTING + "}");
        // The amount is sent as the integer 480, but the tracker logs it as 480.0 together with
        // the member's games id.
        assertTrue(sdk("sendSpendEvent", ",\"params\":{\"amount\":480}", UNITY).get("success").getAsBoolean());
        final String spent = "memberID : " + DmmGamesStoreSdk.getInstance().getGamesId() + ", amount : 480.0";
        assertTrue(ShadowLog.getLogsForTag("EmptyAiADSdk").stream().anyMatch(log -> log.msg.contains(spent)));
    }

    @Test
    public void openSocialApisReachTheStandInSignedAndPaymentStaysUnpaid() {
        init(SETTING + "}");
        // The games id is the user id the OpenSocial calls see as @me.
        final String me = DmmGamesStoreSdk.getInstance().getGamesId();
        final JsonObject people = social("people", "{\"guid\":\"@me\",\"selector\":\"@self\",\"fields\":[\"nickname\"]}", "");
        assertEquals(me, people.getAsJsonObject("response").getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString());
        final JsonObject activity = social("activity", "{\"guid\":\"@me\",\"selector\":\"@self\",\"appId\":\"imys_r\",\"title\":\"Stage 3 cleared\"}", "");
        assertEquals(200, activity.get("httpStatus").getAsInt());
        assertEquals("Stage 3 cleared", activity.getAsJsonObject("response").getAsJsonObject("entry").get("title").getAsString());
        assertTrue(activity.get("rawBody").getAsString().contains("Stage 3 cleared"));
        assertEquals(200, social("message", "{\"guid\":\"@me\",\"msgCollId\":\"@outbox\",\"recipients\":[\"10000001\"],\"title\":\"Hi\","
                + "\"message\":\"Come and play\"}", "").get("httpStatus").getAsInt());
        // A fresh stub has no ignored users, so totalResults is 0.
        assertEquals(0, social("ignoreList", "{\"guid\":\"@me\",\"selector\":\"@all\"}", "").getAsJsonObject("response")
                .get("totalResults").getAsInt());
        // Inspection is a round trip: posting text returns a textId, and reading by that textId
        // returns the stored text.
        final String textId = social("inspection", "{\"appId\":\"imys_r\",\"method\":\"POST\",\"text\":\"hello\"}", "")
                .getAsJsonObject("response").getAsJsonObject("entry").get("textId").getAsString();
        assertEquals("hello", social("inspection", "{\"appId\":\"imys_r\",\"textId\":\"" + textId + "\"}", "")
                .getAsJsonObject("response").getAsJsonObject("entry").get("data").getAsString());
        assertEquals(me, social("thumbnail", "{\"appId\":\"imys_r\",\"pids\":[\"" + me + "\"],\"size\":\"l\"}", "")
                .getAsJsonObject("response").getAsJsonArray("entry").get(0).getAsJsonObject().get("id").getAsString());

        // Left open like SETTING so one call adds items and the other adds the paymentId.
        final String order = "{\"guid\":\"@me\",\"selector\":\"@self\",\"appId\":\"imys_r\"";
        final JsonObject ordered = social("payment", order + ",\"items\":[{\"itemId\":\"gem100\",\"itemName\":\"100 gems\","
                + "\"unitPrice\":120,\"quantity\":1}]}", "").getAsJsonObject("response");
        // Status 1 both when ordering and when looking the payment up again, since nothing in the
        // test pays it.
        assertEquals(1, ordered.get("status").getAsInt());
        assertTrue(ordered.get("transactionUrl").getAsString().startsWith("https://sbx-osapi.galratix.com/"));
        assertEquals(1, social("payment", order + ",\"paymentId\":\"" + ordered.get("paymentId").getAsString() + "\"}", "")
                .getAsJsonObject("response").get("status").getAsInt());

        // makeRequest: after a 500 the security token is fetched again through User.St and the call resent.
        StubServer.failNext("/gadgets/makeRequest", 500);
        // The 500 answer is retried, so the game still sees rc 200 and the echoed parameter.
        final JsonObject made = social("makeRequest", "{\"url\":\"https://game.example/gift\",\"params\":[{\"key\":\"item\",\"value\":\"gem100\"}]}", "");
        assertEquals(200, made.getAsJsonObject("response").get("rc").getAsInt());
        assertTrue(made.getAsJsonObject("response").get("body").getAsString().contains("\"item\":\"gem100\""));
        // Keeps only the makeRequest calls and the User.St token fetches; the expected list proves
        // one failed call, one token refresh and one resend, in that order.
        final List<String> calls = StubServer.requests().stream()
                .map(r -> r.path().equals("/gadgets/makeRequest") ? "makeRequest" : r.body().contains("\"User.St\"") ? "User.St" : null)
                .filter(Objects::nonNull).collect(Collectors.toList());
        assertEquals(List.of("makeRequest", "User.St", "makeRequest"), calls);
        // The key and value contain &, +, = and %, so they must be form-encoded for the echo to
        // decode to exactly what the game sent.
        final String form = social("makeRequest", "{\"url\":\"https://game.example/gift\",\"params\":[{\"key\":\"a&b\",\"value\":\"1+1=2 & 100%\"}]}", "")
                .getAsJsonObject("response").get("body").getAsString();
        assertEquals("1+1=2 & 100%", JsonParser.parseString(form).getAsJsonObject().getAsJsonObject("postData").get("a&b").getAsString());

        // Credentials the game passes itself are signed with too: a wrong secret is refused.
        assertEquals(401, social("people", "{\"guid\":\"@me\",\"selector\":\"@self\"}",
                ",\"oauth\":{\"consumerKey\":\"" + KEY + "\",\"consumerSecret\":\"wrong\"}").get("httpStatus").getAsInt());
    }

    @Test
    public void standaloneLogoutAsksFirstAndNoLeavesTheSessionAsItWas() {
        // With standalone auth enabled the SDK exposes a StandaloneExtensionSdk logout command.
        init(SETTING + ",\"isStandaloneAuthEnable\":true}");
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final String uniqueId = sdk.getUniqueId();
        final String token = sdk.getConsumer().getToken();

        // The logout call returns success at once; it only shows a confirmation dialog, and
        // nothing changes until a button is pressed.
        assertTrue(execute(call("StandaloneExtensionSdk", "sdk", "{\"sdkCommand\":\"logout\"}", UNITY)).get("success").getAsBoolean());
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log out?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's dismissal and any follow-up run before the state is checked.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(sdk.isInitialized());
        // Choosing No must keep the same unique id and token, leaving the SDK initialized and the
        // game running.
        assertEquals(uniqueId, sdk.getUniqueId());
        assertEquals(token, sdk.getConsumer().getToken());
        assertFalse(game.isFinishing());
    }

    @Test
    public void malformedInputGetsTheBridgesErrorJson() {
        // Empty input gives a fatal error whose message is not checked.
        assertError("not json", DmmGamesBridgeJsonFormatException.class, "Illegal json format.");
        assertError("", DmmGamesBridgeFatalException.class, null);
        assertError(call("PcSdk", "sdk", "{}", UNITY), DmmGamesAndroidSdkNotSupportException.class, "sdkType : PcSdk is not supported.");
        // The error names this SDK type by its internal enum name, not the name the game sent.
        assertError(call("LinkIdSdk", "sdk", "{}", UNITY), DmmGamesAndroidSdkNotSupportException.class,
                "sdkType : DMM_GAMES_LINK_ID_SDK is not supported.");
        assertError(call("AndroidStoreSdk", "shop", "{}", UNITY), DmmGamesBridgeParameterException.class,
                "functionKind: \"shop\" is not implemented.");
        assertError(call("AndroidStoreSdk", "sdk", "{\"sdkCommand\":\"SHOP\"}", UNITY), DmmGamesBridgeParameterException.class,
                "sdkCommand: \"SHOP\" is not implemented.");
        assertError(call("AndroidStoreSdk", "sdk", "{\"sdkCommand\":\"isInit\"}", "{\"gameEngineName\":\"Unreal\"}"),
                DmmGamesAndroidBridgeGameEngineNotSupportException.class, "gameEngine : Unreal is not supported.");
        assertError(call("AndroidStoreSdk", "openSocialApi", "{\"apiName\":\"friends\"}", UNITY),
                DmmGamesOpenSocialApiNotImplementationException.class, "apiName : \"friends\" is not implemented.");
    }

    // ---- The game's side.

    private static String call(String sdkType, String kind, String params, String gameEngine) {
        // Pure string concatenation without escaping: params and gameEngine must already be valid
        // JSON text.
        return "{\"sdkType\":\"" + sdkType + "\",\"function\":{\"kind\":\"" + kind + "\",\"params\":" + params + "},\"gameEngine\":" + gameEngine + "}";
    }

    private static JsonObject execute(String json) {
        // The bridge answers synchronously with a JSON string; later results come only through
        // Unity messages.
        return JsonParser.parseString(DmmGamesAndroidSdkBridge.execute(json)).getAsJsonObject();
    }

    private static JsonObject sdk(String command, String more, String gameEngine) {
        // more is spliced in after sdkCommand inside the same object, so it must start with a
        // comma or be empty.
        return execute(call("AndroidStoreSdk", "sdk", "{\"sdkCommand\":\"" + command + "\"" + more + "}", gameEngine));
    }

    private static JsonObject social(String api, String params, String more) {
        // more lands after params in the same object, which is how a test adds its own oauth
        // credentials.
        return execute(call("AndroidStoreSdk", "openSocialApi", "{\"apiName\":\"" + api + "\",\"params\":" + params + more + "}", UNITY));
    }

    /** The JSON of the last UnitySendMessage. */
    private static JsonObject received() {
        // Throws if no message was sent yet. A message is "<gameObject>.<method> <json>", so
        // "DmmGames.OnResult {\"a\":1}" yields {"a":1} after the first space.
        final String last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        return JsonParser.parseString(last.substring(last.indexOf(' ') + 1)).getAsJsonObject();
    }

    private static void assertError(String json, Class<?> type, String message) {
        final JsonObject error = execute(json).getAsJsonObject("error");
        // Compares the canonical class name the bridge reports; the request JSON is the failure
        // message.
        assertEquals(json, type.getCanonicalName(), error.get("class").getAsString());
        if (message != null) {
            assertEquals(message, error.get("message").getAsString());
        }
    }

    // ---- What the bridge starts.

    /** INIT from the game, the bridge activity it starts, and the splash that activity starts. */
    private Activity startInit(String setting) {
        // INIT only reports that the chain started; the real work happens in the activities built
        // below.
        assertTrue(sdk("INIT", ",\"setting\":" + setting, UNITY).get("isInitializeStarted").getAsBoolean());
        bridge = Robolectric.buildActivity(DmmGamesStoreSdkBridgeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The request recorded here is what returnResult answers, so it must come from this bridge
        // activity.
        bridgeStart = shadowOf(bridge).getNextStartedActivityForResult();
        return Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class, bridgeStart.intent).setup().get();
    }

    /** INIT through the sandbox login to the end of the chain; the stand-in then knows the user's token. */
    private void init(String setting) {
        final Activity splash = startInit(setting);
        // Logs in with the user set in setUp; the splash finishes once the whole chain has run.
        SandboxStartTest.signIn(splash, "player1", "secret");
        await(splash::isFinishing);
        returnResult(splash);
        // The stub OpenSocial server learns the token pair the chain obtained, so later signed
        // calls are accepted.
        OpenSocialServers.setToken(DmmGamesStoreSdk.getInstance().getConsumer().getToken(),
                DmmGamesStoreSdk.getInstance().getConsumer().getTokenSecret());
        // Clears what INIT started so later getNextStartedActivity calls see only their own
        // intents.
        shadowOf(game).clearNextStartedActivities();
    }

    /** The payment web view that the bridge activity opens for OPEN_PAYMENT. */
    private Activity openPaymentView() {
        // Same steps as startInit, except the bridge opens the payment web view instead of the
        // splash.
        bridge = Robolectric.buildActivity(DmmGamesStoreSdkBridgeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        bridgeStart = shadowOf(bridge).getNextStartedActivityForResult();
        final Activity web = Robolectric.buildActivity(DmmGamesWebViewActivity.class, bridgeStart.intent).setup().get();
        // Cleared so the repeated OPEN_PAYMENT in the payment test picks up only its own new
        // intent.
        shadowOf(game).clearNextStartedActivities();
        return web;
    }

    /** Hands a finished activity's result back to the bridge activity that started it. */
    private void returnResult(Activity finished) {
        // Uses the request code the bridge started with and the finished activity's result code
        // and intent, as the framework would on return.
        shadowOf(bridge).callOnActivityResult(bridgeStart.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
