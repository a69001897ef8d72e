/*
 * Checks that the ad-tracking SDK wired into the store SDK posts boot, sign-up, login and spend
 * events to the local test server, and that it retries or gives up as the tests expect. Each test
 * makes a fresh SDK from a settings resource, launches the splash activity, and reads the events
 * back from StubServer's request log through post(), which waits until the n-th post of an event
 * has arrived. nextForResult() steps past the tracker pages the browser opens, so the login flow
 * can be driven by hand. One test talks to a bare socket instead, to check the post timeout, and
 * then interrupts the library's send threads so that they cannot post into a later test.
 */
package com.galratix.games.android.sdk.store;

import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;
import com.galratix.games.android.bridge.sdk.DmmGamesAndroidSdkBridge;
import com.galratix.games.android.marketing.impl.AiADSdkForProductionRelease;
import com.galratix.games.android.marketing.impl.EmptyAiADSdk;
import com.galratix.games.android.webview.DmmGamesJavascriptInterface;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavik.AIADSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.galratix.dmmgames.imys_r.R;
import stubserver.StubServer;

/**
 * Ad-event tracking: the SDK's boot, login, sign-up and spend events reach the stand-in tracker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiADTrackingTest {

    private Application app;

    /**
     * The server log is reset and the SDK singleton forgotten, so each test sees only its own
     * requests and builds its own SDK.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        SandboxStartTest.forgetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunSendsFirstBootThenBootAndDoSyncOpensTheSyncPage() throws Exception {
        // These settings choose the production tracker implementation, unlike the sandbox settings
        // used at the end.
        DmmGamesStoreSdk.createInstance(app, R.xml.aiad_service_settings);
        assertTrue(DmmGamesStoreSdk.getInstance().getAiADSdk() instanceof AiADSdkForProductionRelease);

        launch();
        final JsonObject first = post("multi_boot", 1);
        // A first run posts two event ids in one multi_boot request; a later run posts a single
        // id.
        assertEquals("[101,102]", first.get("eventId").toString());
        assertEquals("3.4.20", first.get("appVersion").getAsString());
        // The tracker has not seen this install: doSync, so its sync page opens in the browser.
        final List<Uri> pages = new ArrayList<>();
        // The sync page opens from the application context in the background, so this polls until
        // one arrives; pages keeps what each call collects.
        await(() -> !syncPages(pages).isEmpty());
        assertEquals("/api/app/sync", pages.get(0).getPath());
        assertEquals("imys-r://", pages.get(0).getQueryParameter("urlScheme"));
        // The sync page carries the same uuid as the boot post, which ties the browser visit to
        // this install.
        assertEquals(first.get("uuid").getAsString(), pages.get(0).getQueryParameter("uuid"));

        launch();
        final JsonObject next = post("multi_boot", 2);
        assertEquals("[201]", next.get("eventId").toString());
        assertEquals("3.4.20", next.get("appVersion").getAsString());
        // Gives any late sync page time to appear; the count stays at one, so the second run opens
        // no new sync page.
        Thread.sleep(500);
        assertEquals(1, syncPages(pages).size());
    }

    @Test
    public void loginSignupAndSpendReachTheTrackerWithTheMemberId() {
        DmmGamesStoreSdk.createInstance(app, R.xml.aiad_service_settings);
        // With no profile registered, the splash opens the profile page after login instead of
        // finishing.
        StubServer.setProfileRegistered(false);
        final Activity splash = launch();
        // The store app logs the user in; the user has no profile yet, so the profile page opens.
        final Intent login = nextForResult(splash);
        // Hands the splash the ids a successful store login returns, as the login screen's result.
        shadowOf(splash).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_EXPLOIT_ID, "exploit1")
                .putExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_SECURE_ID, "secure1")
                .putExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_OPEN_ID, "open1")
                .putExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_ACCESS_TOKEN, "token1"));
        final Intent profile = nextForResult(splash);
        final Activity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, profile).setup().get();
        // The page registers its JavaScript bridge under the name "dmm"; the test calls its
        // commands directly instead of running script.
        final DmmGamesJavascriptInterface js = (DmmGamesJavascriptInterface) shadowOf(
                (WebView) page.findViewById(com.galratix.games.android.webview.R.id.web_view)).getJavascriptInterface("dmm");

        // The profile is marked registered before setUserId, so the sign-up event is posted with
        // the id given here.
        StubServer.setProfileRegistered(true);
        js.executeCommand("setUserId", "{\"user_id\":\"12345678\"}");
        final JsonObject signup = post("sign_up", 1);
        assertEquals("12345678", signup.get("memberId").getAsString());
        assertEquals(301, signup.get("eventId").getAsLong());

        js.executeCommand("close", "{\"response_code\":\"ok\"}");
        // The page's close command set its result; passing that result back to the splash
        // continues the login, which then posts the login event.
        shadowOf(splash).receiveResult(profile, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        final JsonObject loginEvent = post("login", 1);
        final String memberId = DmmGamesStoreSdk.getInstance().getGamesId();
        assertEquals(memberId, loginEvent.get("memberId").getAsString());
        assertEquals(501, loginEvent.get("eventId").getAsLong());

        // The bridge call only runs on an SDK that has finished initializing.
        await(() -> DmmGamesStoreSdk.getInstance().isInitialized());
        // The bridge takes the same JSON a game engine sends and answers JSON; a success flag
        // means the spend event was accepted.
        assertTrue(DmmGamesAndroidSdkBridge.execute("{\"sdkType\":\"AndroidStoreSdk\",\"gameEngine\":{\"gameEngineName\":\"Unity\"},"
                + "\"function\":{\"kind\":\"sdk\",\"params\":{\"sdkCommand\":\"sendSpendEvent\",\"params\":{\"amount\":480}}}}")
                .startsWith("{\"success\":true"));
        final JsonObject spend = post("spend", 1);
        assertEquals(memberId, spend.get("memberId").getAsString());
        assertEquals(480.0, spend.get("amount").getAsDouble(), 0);
        assertEquals(401, spend.get("eventId").getAsLong());
    }

    @Test
    public void failedPostIsSentAgainAfterAMinute() throws Exception {
        DmmGamesStoreSdk.createInstance(app, R.xml.aiad_service_settings);
        // Only the first multi_boot post is answered with 503; the server still logs it, so
        // post(…, 1) returns it.
        StubServer.failNext("/api/app/ev/multi_boot", 503);
        launch();
        final JsonObject failed = post("multi_boot", 1);
        final long failedAt = System.nanoTime();
        // Polls for a second post for up to 90 s of real time, which is 90_000_000_000 ns.
        while (posts("multi_boot").size() < 2 && System.nanoTime() - failedAt < 90_000_000_000L) {
            Thread.sleep(200);
        }
        final long waited = System.nanoTime() - failedAt;
        assertEquals(failed, post("multi_boot", 2));
        // The resend must come at least 59 s after the failure, and its body must equal the failed
        // post.
        assertTrue("resent after " + waited / 1_000_000 + " ms", waited > 59_000_000_000L);
        assertEquals(2, posts("multi_boot").size());
    }

    @Test
    public void trackerThatNeverAnswersIsLeftAfterTheTimeout() throws Exception {
        // Port 0 takes any free port, and the backlog is 1, on loopback only; the socket accepts
        // connections but never replies.
        try (ServerSocket tracker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AIADSDK.init(app, "http://127.0.0.1:" + tracker.getLocalPort());
            // Queues one event that the library will post to this socket.
            AIADSDK.input(601, "12345678");
            // accept() gives up after 10 s, which fails the test if no post comes.
            tracker.setSoTimeout(10_000);
            try (Socket post = tracker.accept()) {
                // The post arrives and gets no answer: the SDK gives up within 15 s and closes the connection.
                post.setSoTimeout(15_000);
                final InputStream in = post.getInputStream();
                while (in.read() != -1) {
                }
            }
        }
        // The task would send again in a minute, into a later test: end it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getClassName().equals("com.zaltavik.Tasks$SendTask"))) {
                thread.interrupt();
            }
        }
    }

    @Test
    public void sandboxUsesTheEmptySdkAndSendsNothing() {
        DmmGamesStoreSdk.createInstance(app, R.xml.dmm_games_sdk_settings);
        // The default sandbox settings get the empty tracker.
        assertTrue(DmmGamesStoreSdk.getInstance().getAiADSdk() instanceof EmptyAiADSdk);
        // Waiting for the login screen lets the boot work run, and then no request may have
        // reached the tracker's paths.
        nextForResult(launch());
        assertTrue(StubServer.requests().stream().noneMatch(r -> r.path().startsWith("/api/app/")));
    }

    private static Activity launch() {
        return Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
    }

    /** The next screen the splash opens for a result, past the tracker pages the browser opens. */
    private static Intent nextForResult(Activity splash) {
        await(() -> {
            ShadowActivity.IntentForResult next;
            // Tracker pages are dropped as they reach the head of the list, so the loop stops at
            // the first other screen or at an empty list.
            while ((next = shadowOf(splash).peekNextStartedActivityForResult()) != null && isTrackerPage(next.intent)) {
                shadowOf(splash).getNextStartedActivityForResult();
            }
            return next != null;
        });
        // The intent is removed only after await has seen it at the head of the list.
        return shadowOf(splash).getNextStartedActivityForResult().intent;
    }

    private static boolean isTrackerPage(Intent intent) {
        // Tracker pages are browser intents whose host is the tracker's test host.
        return Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && "tracker.example".equals(intent.getData().getHost());
    }

    private static List<JsonObject> posts(String event) {
        final List<JsonObject> posts = new ArrayList<>();
        // Keeps the bodies of this event's posts in the order the server logged them, failed posts
        // included.
        StubServer.requests().stream().filter(r -> r.path().equals("/api/app/ev/" + event))
                .forEach(r -> posts.add(JsonParser.parseString(r.body()).getAsJsonObject()));
        return posts;
    }

    /** The n-th post of this event to reach the tracker, once it has. */
    private static JsonObject post(String event, int n) {
        // n is 1-based: post("login", 1) is the first login post.
        await(() -> posts(event).size() >= n);
        return posts(event).get(n - 1);
    }

    /** Adds the tracker pages opened since the last call to pages, and returns pages. */
    private List<Uri> syncPages(List<Uri> pages) {
        // Empties the application's started list; intents that are not tracker pages are taken off
        // and dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (isTrackerPage(started)) {
                pages.add(started.getData());
            }
        }
        return pages;
    }
}
