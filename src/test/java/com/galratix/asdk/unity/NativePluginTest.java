/*
 * Exercises NativePlugin, the bridge the game calls, under Robolectric against an SDK that
 * UnityStart has freshly created and signed in, with the game's activity already started. Getters
 * are checked by the JSON they return. Asynchronous calls are checked by the UnitySendMessage
 * lines that UnityStart.received reads back from the "UnityPlayer" log tag, each carrying the
 * subject id that was passed in. Activities the plugin starts are drained from the activity's
 * shadow. Reboot is observed through the alarm it schedules and an exit blocked by a
 * SecurityManager.
 */
package com.galratix.asdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.SandboxStartTest;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NativePluginTest {

    /**
     * The game's activity; its shadow records every intent the plugin starts, which assertStarted
     * and runWebView read.
     */
    private UnityPlayerActivity activity;
    /**
     * "Native" is the game object the plugin answers, so every received(...) lookup here uses that
     * name.
     */
    private NativePlugin plugin;

    @Before
    public void setUp() throws Exception {
        // Must come before startGame, because the start-up chain signs in with the sandbox user
        // that freshSdk sets on the server.
        UnityStart.freshSdk();
        activity = UnityStart.startGame();
        plugin = new NativePlugin("Native");
    }

    @Test
    public void answersTheGameFromTheRunningSdk() {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        // Compared as one exact string, so both the key order and the values in the app's settings
        // are part of what is checked.
        assertEquals("{\"appId\":\"imys_r\",\"gameName\":\"imys_r\",\"developmentMode\":\"SANDBOX\","
                + "\"consumerKey\":\"imys_r_sandbox_key\",\"consumerSecret\":\"imys_r_sandbox_secret\",\"environment\":\"PRODUCTION\"}",
                plugin.getSdkSettingsAsJson());
        assertEquals("{\"adult\":false,\"scheme\":\"https\",\"host\":\"sbx-osapi.galratix.com\",\"endpoint\":\"/social/rest\"}",
                plugin.getSocialApiInfoAsJson());
        // Parsed rather than compared whole, because the ids and tokens differ on each run; each
        // one is matched against the running SDK's own getters.
        final JsonObject login = JsonParser.parseString(plugin.getLoginInfoAsJson()).getAsJsonObject();
        assertEquals(sdk.getGamesId(), login.get("userId").getAsString());
        assertEquals(sdk.getUniqueId(), login.get("exploitId").getAsString());
        assertEquals(sdk.getConsumer().getToken(), login.getAsJsonObject("accessToken").get("token").getAsString());
        // The security token has no SDK getter to compare with, so it is only required to be
        // non-empty.
        assertFalse(login.getAsJsonObject("securityToken").get("token").getAsString().isEmpty());
        assertEquals("{\"available\":true,\"title\":\"Community\"}", plugin.getCommunityInfoAsJson());

        plugin.getRecommendedGames("r1");
        // Results arrive asynchronously, so the test waits on the message count before making the
        // next call.
        SandboxStartTest.await(() -> UnityStart.received("Native", "OnGetRecommendedGamesResult").size() == 1);
        // Only the next /home/info request fails, with HTTP 503 and code 5003, so r1 succeeds and
        // r2 gets the error.
        StubServer.failNext("/home/info", 503, 5003);
        plugin.getRecommendedGames("r2");
        SandboxStartTest.await(() -> UnityStart.received("Native", "OnGetRecommendedGamesResult").size() == 2);
        final List<String> games = UnityStart.received("Native", "OnGetRecommendedGamesResult");
        // [^}]* lets other fields sit between the ones pinned, so only the order of games and the
        // listed values are fixed.
        assertTrue(games.get(0), games.get(0).matches("\\{\"subjectId\":\"r1\",\"isError\":false,\"games\":\\["
                + "\\{\"appId\":\"starlit_garden\",[^}]*\"isAndroidApp\":true,\"isBrowserGame\":false},"
                + "\\{\"appId\":\"moon_harbor\",\"title\":\"Moon Harbor\",\"imageUrl\":\"https://api.store.example/freeapp/moon_harbor/thumbnail.png\",[^}]*}]}"));
        // A failed request is reduced to the subject id and isError true, with no games key at
        // all.
        assertEquals("{\"subjectId\":\"r2\",\"isError\":true}", games.get(1));

        // With kind 1 and no URL, the plugin picks the page itself, which has the title "Points"
        // checked below; closing it with response_code ok is reported as kind 1, with the result
        // as value.
        plugin.openWebView(1, null, "w1");
        final Intent page = UnityStart.runWebView(shadowOf(activity).getNextStartedActivity(),
                "{\"response_code\":\"ok\",\"result\":\"100 points\"}");
        assertEquals("Points", page.getStringExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_TITLE));
        // With kind 6, the given URL is opened as is; an error close is reported as kind 2, with
        // the message.
        plugin.openWebView(6, "https://www.galratix.com/netgame/app/profile/edit", "w2");
        assertEquals("https://www.galratix.com/netgame/app/profile/edit", UnityStart.runWebView(shadowOf(activity).getNextStartedActivity(),
                "{\"response_code\":\"error\",\"message\":\"expired\"}").getStringExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_URL));
        assertEquals(List.of("{\"subjectId\":\"w1\",\"webViewEvent\":{\"kind\":1,\"value\":\"100 points\"}}",
                "{\"subjectId\":\"w2\",\"webViewEvent\":{\"kind\":2,\"message\":\"expired\"}}"),
                UnityStart.received("Native", "OnWebViewResult"));

        plugin.showToast("Saved", "t1");
        // The toast is posted rather than shown at once, so the test waits for it.
        SandboxStartTest.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        final View toastView = ShadowToast.getLatestToast().getView();
        // Attaching the toast's view to the activity and then detaching it plays out the toast's
        // display; OnShowToastResult is checked only after that.
        activity.addContentView(toastView, new ViewGroup.LayoutParams(-2, -2));
        ((ViewGroup) toastView.getParent()).removeView(toastView);
        assertEquals(List.of("{\"subjectId\":\"t1\"}"), UnityStart.received("Native", "OnShowToastResult"));
    }

    @Test
    public void opensTheStoreAppOrItsDownloadPage() {
        // No store app is installed yet, so the game store and the recommended game both lead to
        // the same download page, while community, terms and upgrade open their web pages.
        plugin.openGameStore();
        plugin.openRecommendedGame("moon_harbor");
        plugin.openCommunity();
        plugin.openTermsOfService();
        plugin.openUpgradeDialogForGuest();
        assertStarted("http://gamestore.example/app/-/appstore/download/", "http://gamestore.example/app/-/appstore/download/",
                "https://www.galratix.com/netgame/community/", "https://www.galratix.com/netgame/rule/",
                "https://accounts.galratix.com/settings");

        // Once the store package is installed, the same calls target the store's activities by
        // component, and the recommended game goes through a netgame URI with its app id in
        // extrakeyAppId.
        final PackageInfo store = new PackageInfo();
        store.packageName = "com.galratix.app.store";
        shadowOf(activity.getPackageManager()).installPackage(store);
        plugin.openGameStore();
        plugin.openInformation();
        plugin.openMyGames();
        plugin.openRecommendedGame("moon_harbor");
        assertStarted("com.galratix.app.store/.activity.MainActivity", "com.galratix.app.store/.activity.AnnouncementListActivity",
                "com.galratix.app.store/.activity.MyAppActivity", "dmmgamestore://netgame moon_harbor");
    }

    @Test
    public void rebootSchedulesTheLaunchAndEndsTheProcess() {
        final SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything else, so that only checkExit intervenes; it turns
        // System.exit into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            plugin.reboot();
            // Reached only if reboot returns without calling exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests run with the JVM's own manager.
            System.setSecurityManager(previous);
        }
        final AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // The alarm's PendingIntent holds the launch intent, which must target the SDK's main
        // activity.
        final Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity", launch.getComponent().getClassName());
    }

    /** The activities started, oldest first: each its component or its data (and app id for the store's netgame). */
    private void assertStarted(String... expected) {
        final List<String> started = new ArrayList<>();
        // Drains every started intent until null; they come newest first, so each is inserted at
        // the front to give call order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            final String appId = intent.getStringExtra("extrakeyAppId");
            // An explicit intent is named by its short component; an implicit one by its data,
            // plus " appId" when extrakeyAppId is set.
            started.add(0, intent.getComponent() != null ? intent.getComponent().flattenToShortString()
                    : intent.getDataString() + (appId == null ? "" : " " + appId));
        }
        assertEquals(List.of(expected), started);
    }
}
