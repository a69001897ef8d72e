/*
 * Checks where each menu item leads once the login step has built the menu, in both the store and
 * the optional settings and with or without the store app installed. open() pulls the next intent
 * the activity started and turns it into a short string: the browser's data for implicit intents,
 * or the screen's simple class name with either its web-view extras, its data, or its adult flag.
 * installStoreApp() registers the store package and a detail screen that answers https links on
 * the store host, which switches several items from the install page to store screens. Further
 * tests check the SDK web view's link routing and the toasts for a missing community page and for
 * updates in sandbox mode.
 */
package com.galratix.games.android.menu;

import static com.galratix.games.android.sdk.store.StoreSdkTestSupport.OPTIONAL;
import static com.galratix.games.android.sdk.store.StoreSdkTestSupport.STORE;
import static com.galratix.games.android.sdk.store.StoreSdkTestSupport.createSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.games.android.menu.DmmGamesAndroidMenu.Kind;
import com.galratix.games.android.menu.internal.DmmGamesAndroidInternalMenu;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidMenuTest {
    private static final String STORE_APP = "com.galratix.app.store";
    /**
     * The expected open() result for an item that falls back to the store app's download page in
     * the browser.
     */
    private static final String INSTALL_PAGE = "VIEW https://www.dmm.co.jp/netgame/app/appstore/download.html";
    private static final String PAGES = "https://www.galratix.co.jp/netgame/";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The menu as the login step builds it, from the SDK's settings and Config.Get answer. */
    private DmmGamesAndroidMenu menu(String settings) throws Exception {
        // createSdk builds an SDK from the given settings, so the menu sees the same config and
        // settings the SDK would use.
        final DmmGamesStoreSdk sdk = createSdk(RuntimeEnvironment.getApplication(), settings);
        final DmmGamesAndroidInternalMenu menu = DmmGamesAndroidMenuFactory.createMenu(sdk.getConfig(), sdk.getSettings(), DmmGamesStoreSdk.getSdkVersion());
        // "uid1" is the value that web-view items later carry as their bundleUniqueId extra.
        menu.setAuthData("uid1", "sid1");
        return menu;
    }

    /** What the item opened: the screen (with its title, page and user for the SDK's web view) or the browser's URL. */
    private String open(DmmGamesAndroidMenu menu, Kind kind) {
        menu.openMenuItem(activity, kind);
        // Takes the intent off the started list, so each call reads the intent started by its own
        // openMenuItem.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with no component is implicit and goes to the browser, so only its URL
        // matters.
        if (intent.getComponent() == null) {
            return "VIEW " + intent.getDataString();
        }
        // The greedy pattern removes everything up to the last dot, so a full class name ending in
        // ".DmmGamesWebViewActivity" becomes "DmmGamesWebViewActivity".
        final String screen = intent.getComponent().getClassName().replaceAll(".*\\.", "");
        // There are three forms: web-view screens give title, page and unique id; screens opened
        // with data give their URL; any other screen gives its adult extra, which reads as false
        // when absent.
        return intent.hasExtra("bundlePageUrl")
                ? screen + " " + intent.getStringExtra("bundlePageTitle") + " " + intent.getStringExtra("bundlePageUrl") + " " + intent.getStringExtra("bundleUniqueId")
                : screen + (intent.getDataString() == null ? " adult=" + intent.getBooleanExtra("extrakeyIsAdult", false) : " " + intent.getDataString());
    }

    /**
     * Without this, the package manager knows no store app, and every store item resolves to the
     * download page.
     */
    private void installStoreApp() {
        final PackageInfo store = new PackageInfo();
        store.packageName = STORE_APP;
        shadowOf(activity.getPackageManager()).installPackage(store);
        final ComponentName detail = new ComponentName(STORE_APP, STORE_APP + ".activity.GameDetailActivity");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        // The filter lets the store's https detail links resolve to the detail screen rather than
        // the browser.
        filter.addDataAuthority("www.dmm.co.jp", null);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(detail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(detail, filter);
    }

    @Test
    public void storeMenuOpensStoreScreensWebViewsAndPages() throws Exception {
        final DmmGamesAndroidMenu menu = menu(STORE);
        // Without the store app, all four store items open the download page; kind.name() in the
        // message shows which item failed.
        for (Kind kind : new Kind[] {Kind.DMM_GAMES_STORE, Kind.MY_GAME, Kind.ANNOUNCEMENT, Kind.APPLICATION_UPDATE}) {
            assertEquals(kind.name(), INSTALL_PAGE, open(menu, kind));
        }
        assertEquals("DmmGamesWebViewActivity Points " + PAGES + "app/point/?play_device=android_app uid1", open(menu, Kind.POINT_CHARGE));
        assertEquals("DmmGamesWebViewActivity Settings " + PAGES + "app/setting/?play_device=android_app uid1", open(menu, Kind.SETTINGS));
        assertEquals("DmmGamesWebViewActivity Inquiry " + PAGES + "app/inquiry/?play_device=android_app uid1", open(menu, Kind.INQUIRY));
        assertEquals("VIEW " + PAGES + "community/", open(menu, Kind.COMMUNITY));
        assertEquals("VIEW " + PAGES + "rule/", open(menu, Kind.TERM));
        assertEquals("VIEW https://accounts.galratix.co.jp/settings", open(menu, Kind.DMM_ACCOUNT_PAGE));
        assertEquals("VIEW https://subscription.games.galratix.co.jp", open(menu, Kind.SUBSCRIPTION_CONTRACT_PAGE));

        // Once the store app and its detail screen exist, the same items open store screens
        // directly.
        installStoreApp();
        assertEquals("MainActivity adult=true", open(menu, Kind.DMM_GAMES_STORE));
        assertEquals("MyAppActivity adult=true", open(menu, Kind.MY_GAME));
        assertEquals("AnnouncementListActivity adult=true", open(menu, Kind.ANNOUNCEMENT));
        assertEquals("GameDetailActivity https://www.dmm.co.jp/app/-/appstore/download?action=detail&content_id=imys_r&is_digital=0",
                open(menu, Kind.APPLICATION_UPDATE));
    }

    @Test
    public void webViewKeepsStorePagesAndSendsOtherSitesToTheBrowser() throws Exception {
        menu(STORE).openMenuItem(activity, Kind.POINT_CHARGE);
        // The web view activity is built from the very intent the menu started, so it gets the
        // page, title and user the menu set.
        final Activity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final WebView webView = page.findViewById(com.galratix.games.android.webview.R.id.web_view);
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        // Both links are claimed by the client (true). A link on the store pages is loaded in the
        // same web view, while the outside link below leaves the last loaded URL unchanged and
        // starts a browser intent from the page instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, PAGES + "app/point/buy/"));
        assertEquals(PAGES + "app/point/buy/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/help"));
        assertEquals(PAGES + "app/point/buy/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://www.example.com/help", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionalMenuOpensTheUpdateScreenAndWebPagesWithoutTheStoreApp() throws Exception {
        // With the optional settings, update has its own screen, and announcements and library
        // open web pages until the store app is installed.
        final DmmGamesAndroidMenu menu = menu(OPTIONAL);
        assertEquals("DmmGamesUpdateGameActivity adult=false", open(menu, Kind.APPLICATION_UPDATE));
        assertEquals("VIEW https://message.games.dmm.co.jp/list/", open(menu, Kind.ANNOUNCEMENT));
        assertEquals("VIEW https://library.games.dmm.co.jp/", open(menu, Kind.MY_GAME));
        // The store item still needs the store app, so it falls back to the download page.
        assertEquals(INSTALL_PAGE, open(menu, Kind.DMM_GAMES_STORE));
        installStoreApp();
        assertEquals("AnnouncementListActivity adult=true", open(menu, Kind.ANNOUNCEMENT));
        assertEquals("MyAppActivity adult=true", open(menu, Kind.MY_GAME));
    }

    @Test
    public void missingCommunityAndSandboxUpdateShowToasts() throws Exception {
        final DmmGamesStoreSdk sdk = createSdk(RuntimeEnvironment.getApplication(), STORE);
        final Gson gson = new Gson();
        // The SDK's Config.Get entry is round-tripped through Gson so that one field can be
        // removed before the menu is built.
        final JsonObject config = gson.toJsonTree(sdk.getConfig()).getAsJsonObject();
        config.getAsJsonObject("portalapp").remove("community");
        // Adds developmentMode "sandbox" to the store settings by rewriting the settings JSON
        // before parsing.
        final DmmGamesSdkJsonSetting sandbox = gson.fromJson(STORE.replace("}", ",\"developmentMode\":\"sandbox\"}"), DmmGamesSdkJsonSetting.class);
        final DmmGamesAndroidMenu menu = DmmGamesAndroidMenuFactory.createMenu(gson.fromJson(config, ConfigGet.Entry.class), sandbox, "1.5.0");

        menu.openMenuItem(activity, Kind.COMMUNITY);
        assertEquals("This game has no community page.", ShadowToast.getTextOfLatestToast());
        // A missing community page shows only a toast and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // In sandbox mode the update item still opens the download page, and it also shows a
        // toast.
        assertEquals(INSTALL_PAGE, open(menu, Kind.APPLICATION_UPDATE));
        assertEquals("Updates are not available in sandbox mode.", ShadowToast.getTextOfLatestToast());
    }
}
