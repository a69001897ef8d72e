/*
 * Drives the standalone login, in which DmmGamesStoreOptionalAuthActivity opens the auth library's
 * AuthActivity, under Robolectric against StubServer, and checks token issue, refresh, revocation,
 * logout and account withdrawal. Robolectric does not run the activities that get started, so each
 * step takes the started intent from the application's or the splash's shadow, builds that
 * activity itself and hands results back with receiveResult. Sign-in is done by
 * StandaloneRun.signIn on the page the login screen loaded, and its redirect is then offered to
 * the web view's client through follow. What reached the server is read from StubServer.requests,
 * filtered by exact path in requests.
 */
package com.galratix.games.android.auth.standalone;

import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.android.lib.auth.AuthActivity;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.InactivateAccountActivity;
import com.galratix.android.lib.auth.InactivateAccountListener;
import com.galratix.android.lib.auth.InactivateCancelReason;
import com.galratix.android.lib.auth.listener.AuthWebViewListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.InactivateError;
import com.galratix.android.lib.auth.service.ConfigService;
import com.galratix.android.lib.auth.view.AuthWebViewClient;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.sdk.store.optional.DmmGamesStoreSdkStandaloneExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.OpenApiServers;
import stubserver.StubServer;

/** The standalone login from the splash, through the Kotlin login library, against the stand-in sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreOptionalAuthActivityTest {

    /**
     * Paths for filtering the recorded requests; equality matching keeps TOKEN apart from the
     * revoke path below it.
     */
    private static final String TOKEN = "/authorization/v1/token";
    private static final String SESSION_ID = "/connect/v1/issueSessionId";

    /**
     * The login screen and the withdraw page are read from this application's shadow, not from an
     * activity's.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts with the SDK created afresh by StandaloneRun.
        StandaloneRun.startSdk();
        app = RuntimeEnvironment.getApplication();
        // No browser is installed here, so the login screen falls back to its web view.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void loginIssuesAndSavesTheTokenAndTheSplashGoesOnWithTheSessionIds() throws Exception {
        final DmmGamesStoreSdkMainActivity splash = splashThroughLogin();

        // The splash finishes with RESULT_OK only after the login result has come back to it.
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // A new DMMAuthSDK instance reads what was saved, so matching values show that the login
        // was stored and not only held in memory.
        final DMMAuthSDK authSdk = new DMMAuthSDK(app);
        final StubServer.Received sessionRequest = requests(SESSION_ID).get(0);
        // The first issueSessionId request carries the access token as a Bearer header and the
        // user id as its JSON body.
        assertEquals("Bearer " + authSdk.getAccessToken(), sessionRequest.header("Authorization"));
        assertEquals("{\"user_id\":\"" + authSdk.getUserId() + "\"}", sessionRequest.body());
        assertNotNull(authSdk.getRefreshToken());
        final SharedPreferences saved = app.getSharedPreferences("dmmAuthSdk", Context.MODE_PRIVATE);
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        // The SDK takes its unique and secure ids from the "dmmAuthSdk" preferences that the login
        // wrote.
        assertEquals(saved.getString("spUniqueId", null), sdk.getUniqueId());
        assertEquals(saved.getString("spSecureId", null), sdk.getSecureId());
        assertEquals(authSdk.getUserId(), sdk.getOpenId());
        assertEquals(authSdk.getAccessToken(), sdk.getAccessToken());
        // Some request's body must be a User.Check call carrying the SDK's unique id as
        // exploit_id.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.body().contains("\"User.Check\"")
                && r.body().contains("\"exploit_id\": \"" + sdk.getUniqueId() + "\"")));
    }

    @Test
    public void aContinueLinkLoadsItsPathInTheLoginScreenOnlyOnTheLibrarysOwnHosts() throws Exception {
        Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, new Intent(app, DmmGamesStoreOptionalAuthActivity.class)).setup();
        // The login activity starts AuthActivity through the application, so its intent is awaited
        // from the application's shadow.
        final ActivityController<AuthActivity> loginScreen =
                Robolectric.buildActivity(AuthActivity.class, await(() -> shadowOf(app).getNextStartedActivity())).setup();
        final WebView webView = loginScreen.get().findViewById(com.galratix.android.lib.auth.R.id.auth_web_view);
        final String ownPage = "https://accounts.dmm.com/app/service/login/password?client_id=other";
        // newIntent hands the continue link to the screen that is already running; a path on the
        // library's own host is loaded in its web view.
        loginScreen.newIntent(continueLink(ownPage));
        assertEquals(ownPage, shadowOf(webView).getLastLoadedUrl());

        loginScreen.newIntent(continueLink("https://www.example.com/"));
        // A path on any other host is not loaded, so the last URL stays the same, and the screen
        // finishes instead.
        assertEquals(ownPage, shadowOf(webView).getLastLoadedUrl());
        assertTrue(loginScreen.get().isFinishing());
    }

    @Test
    public void theLoginScreenKeepsTheOnlyCookieOfAHostWhenItRenewsTheCookies() throws Exception {
        // The host has only this one cookie before the login screen renews the cookies.
        CookieManager.getInstance().setCookie("https://www.galratix.com", "ckcy=1");
        Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, new Intent(app, DmmGamesStoreOptionalAuthActivity.class)).setup();
        final AuthActivity loginScreen = loginScreen();
        assertEquals("ckcy=1", CookieManager.getInstance().getCookie("https://www.galratix.com"));
        // Backing out closes the screen, so the test leaves no login open.
        loginScreen.onBackPressed();
    }

    @Test
    public void aFailedImageIsNoFailedPageAndThePageAfterAFailedOneIsReportedAgain() {
        final StringBuilder reported = new StringBuilder();
        // A client built directly, whose listener records only load successes and failures, in
        // order.
        final AuthWebViewClient client = new AuthWebViewClient(app, new DMMAuthSDK(app), ConfigService.INSTANCE.getConfig(), new AuthWebViewListener() {
            @Override public void onWebViewLoadStart(String url) { }
            @Override public void onWebViewLoadSuccess(String url) { reported.append("loaded ").append(url).append(';'); }
            @Override public void onWebViewLoadFail(int errorCode, String description, String failingUrl) { reported.append("failed ").append(failingUrl).append(';'); }
            @Override public void onStartPublishToken() { }
            @Override public void onCompleteLogin(String accessToken) { }
            @Override public void onCancelLogin(TokenEventCancelReason reason) { }
            @Override public void onFailedLogin(HttpError error) { }
        });
        final WebView webView = new WebView(app);
        final String page = "https://accounts.dmm.com/app/service/login/password";
        client.onPageStarted(webView, page, null);
        // The error is for an image (not the main frame), so the password page is still reported
        // as loaded when it finishes.
        client.onReceivedError(webView, request("https://accounts.dmm.com/logo.png", false), LOAD_ERROR);
        client.onPageFinished(webView, page);
        client.onPageStarted(webView, "https://accounts.dmm.com/offline", null);
        // A main-frame error marks the offline page as failed, reported once, at its finish.
        client.onReceivedError(webView, request("https://accounts.dmm.com/offline", true), LOAD_ERROR);
        client.onPageFinished(webView, "https://accounts.dmm.com/offline");
        // Loading the password page again is reported as loaded, so the earlier failure does not
        // carry over.
        client.onPageStarted(webView, page, null);
        client.onPageFinished(webView, page);
        assertEquals("loaded " + page + ";failed https://accounts.dmm.com/offline;loaded " + page + ";", reported.toString());
    }

    @Test
    public void cancelAndServerErrorReachTheSplashErrorDialogWithTheirRetryFlags() throws Exception {
        final DmmGamesStoreSdkMainActivity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = loginStarted(splash);
        Activity optional = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, started.intent).setup().get();
        AuthActivity loginScreen = loginScreen();
        // Backing out of the login screen cancels; the login activity finishes and its result is
        // passed to the splash by hand.
        loginScreen.onBackPressed();
        await(optional::isFinishing);
        shadowOf(splash).receiveResult(started.intent, shadowOf(optional).getResultCode(), shadowOf(optional).getResultIntent());

        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Login cancelled.", shadowOf(dialog).getMessage().toString());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A cancel offers only Close: the negative button is not shown.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(splash::isFinishing);
        // Closing the dialog ends the splash with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());

        // A saved login whose token the service no longer takes (revoked elsewhere): retry, after a new login.
        login();
        final DMMAuthSDK authSdk = new DMMAuthSDK(app);
        // Revokes the saved access token straight at the server, so the next start finds a saved
        // login that the server now rejects.
        StandaloneRun.post("https://gw.openapi.example/authorization/v1/token/revoke", "token=" + authSdk.getAccessToken());
        final AlertDialog cancelDialog = dialog;
        final DmmGamesStoreSdkMainActivity splash2 = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        started = loginStarted(splash2);
        optional = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, started.intent).setup().get();
        // No login screen is awaited here: with a saved login, the login activity finishes on its
        // own.
        await(optional::isFinishing);
        shadowOf(splash2).receiveResult(started.intent, shadowOf(optional).getResultCode(), shadowOf(optional).getResultIntent());

        // getLatestAlertDialog would still return the cancel dialog until the new one is shown, so
        // the wait accepts only a different dialog.
        dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog() != cancelDialog ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("Invalid access token. (E210009)", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The rejected token also ends the saved login.
        assertFalse(authSdk.isAuthorized());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Retry makes the splash start the login activity again, and this time it leads to the
        // login screen.
        Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, loginStarted(splash2).intent).setup();
        final AuthActivity again = loginScreen();
        assertTrue(loginPage(again).startsWith("https://accounts.dmm."));
        again.onBackPressed();
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheSessionIdIsThenIssued() throws Exception {
        login();
        final String expired = new DMMAuthSDK(app).getAccessToken();
        // Two hours on: the access token (one hour) has expired, the refresh token (30 days) has not.
        OpenApiServers.passTime(2 * 3600);
        // Resets the server so that the request lists below hold only what this start sends.
        StubServer.reset();

        final Activity optional = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class,
                new Intent(app, DmmGamesStoreOptionalAuthActivity.class)).setup().get();
        await(optional::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(optional).getResultCode());
        final String refreshed = new DMMAuthSDK(app).getAccessToken();
        assertNotEquals(expired, refreshed);
        assertEquals(refreshed, shadowOf(optional).getResultIntent().getStringExtra("com.galratix.app.store.dmmAccessToken"));
        // The session id is first asked for with the expired token, then, after the refresh, with
        // the new one.
        assertEquals(List.of("Bearer " + expired, "Bearer " + refreshed),
                requests(SESSION_ID).stream().map(r -> r.header("Authorization")).collect(Collectors.toList()));
        // Exactly one refresh_token grant is sent.
        assertEquals(1, requests(TOKEN).stream().filter(r -> r.body().contains("\"grant_type\":\"refresh_token\"")).count());
    }

    @Test
    public void logoutRevokesBothTokensAndClearsTheSavedTokensAndSessionCookies() throws Exception {
        splashThroughLogin();
        final DMMAuthSDK authSdk = new DMMAuthSDK(app);
        final String accessToken = authSdk.getAccessToken();
        final String refreshToken = authSdk.getRefreshToken();
        final CookieManager cookies = CookieManager.getInstance();
        // secid and ckcy are set on the same host, so the test can check that only secid is
        // removed.
        cookies.setCookie("https://accounts.galratix.com", "secid=signed-in");
        cookies.setCookie("https://accounts.galratix.com", "ckcy=1");
        StubServer.reset();

        // A bare activity plays the game that calls logout.
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DmmGamesStoreSdkStandaloneExtension.logout(game));
        final AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout proceeds only after its dialog is confirmed, and the revocations are sent
        // asynchronously, so the test waits for both.
        await(() -> requests("/authorization/v1/token/revoke").size() == 2);

        // Both are sent at once, in no fixed order.
        assertEquals(Set.of("token=" + accessToken, "token=" + refreshToken),
                requests("/authorization/v1/token/revoke").stream().map(StubServer.Received::body).collect(Collectors.toSet()));
        assertFalse(authSdk.isAuthorized());
        assertNull(authSdk.getRefreshToken());
        assertEquals("ckcy=1", cookies.getCookie("https://accounts.galratix.com"));
        // Logout also clears the SDK's unique id.
        assertNull(DmmGamesStoreSdk.getInstance().getUniqueId());
        // Logout ends with the process being killed; the test waits for that.
        await(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutInANewProcessBeforeTheLoginActivityHasRunEndsTheSavedLogin() throws Exception {
        login();
        // A new process: the app's start creates the SDK, and the login activity has not run in it.
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK = null;
        StandaloneRun.startSdk();
        // Logout through the SDK's intent helper must still end the login saved by the earlier
        // run.
        DmmGamesStoreSdk.getInstance().getIntentHelper().logout();
        assertFalse(new DMMAuthSDK(app).isAuthorized());
    }

    @Test
    public void withdrawOpensWithTheSessionCookieAndReportsCancelAndCompletionFromThePageUrls() throws Exception {
        login();
        final StringBuilder reported = new StringBuilder();
        // Records each outcome in order, so the single final assertion also checks that the first
        // withdraw cancelled and the second succeeded.
        final InactivateAccountListener listener = new InactivateAccountListener() {
            @Override
            public void onSuccess() {
                reported.append("success;");
            }

            @Override
            public void onFailure(InactivateError error) {
                reported.append("failure ").append(error.getLogMessage()).append(';');
            }

            @Override
            public void onCancel(InactivateCancelReason reason) {
                reported.append("cancel ").append(reason).append(';');
            }
        };

        InactivateAccountActivity page = withdraw(listener);
        final String secureId = app.getSharedPreferences("dmmAuthSdk", Context.MODE_PRIVATE).getString("spSecureId", null);
        final String uniqueId = app.getSharedPreferences("dmmAuthSdk", Context.MODE_PRIVATE).getString("spUniqueId", null);
        // Opening the page sets a secid cookie equal to the saved secure id.
        assertEquals("secid=" + secureId, CookieManager.getInstance().getCookie("https://accounts.galratix.com"));
        final WebView webView = page.findViewById(com.galratix.android.lib.auth.R.id.web_view);
        // The withdraw page is loaded through the portal's pass-through URL, with its target
        // percent-encoded in path.
        assertEquals("https://www.portal.example/my/-/through/?path=https%3A%2F%2Faccounts.galratix.com%2Fsettings%2Finactivate%2F",
                shadowOf(webView).getLastLoadedUrl());
        // The saved unique id goes with that load in the SMARTPHONE_REQ_INTS header.
        assertEquals(uniqueId, shadowOf(webView).getLastAdditionalHttpHeaders().get("SMARTPHONE_REQ_INTS"));
        // The page's own link to the next step loads in the web view, not in the browser.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://accounts.galratix.com/settings/inactivate/cancel"));
        // Nothing was started for the in-domain link.
        assertNull(shadowOf(page).getNextStartedActivity());
        // A page on another domain goes to the browser; with none installed, the page stays where it is.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/"));
        // An image that fails to load is no failed withdrawal.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("https://accounts.galratix.com/logo.png", false), LOAD_ERROR);
        // Reaching the cancel URL reports cancel USER_OPERATION and finishes the page.
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, "https://accounts.galratix.com/settings/inactivate/cancel", false);
        assertTrue(page.isFinishing());

        // Read before the second withdraw, because completing it ends the login and clears the
        // token.
        final String accessToken = new DMMAuthSDK(app).getAccessToken();
        page = withdraw(listener);
        final WebView webView2 = page.findViewById(com.galratix.android.lib.auth.R.id.web_view);
        // Reaching the complete URL reports success and finishes the page.
        shadowOf(webView2).getWebViewClient().doUpdateVisitedHistory(webView2, "https://accounts.galratix.com/settings/inactivate/complete", false);
        assertTrue(page.isFinishing());
        assertEquals("cancel USER_OPERATION;success;", reported.toString());
        // The account is gone, so the login goes with it.
        assertFalse(new DMMAuthSDK(app).isAuthorized());
        // The revocation of that access token is sent asynchronously, so the test waits for it.
        await(() -> requests("/authorization/v1/token/revoke").stream().anyMatch(r -> r.body().equals("token=" + accessToken)));
    }

    /** Runs the splash from its start through the standalone login until it has finished. */
    private DmmGamesStoreSdkMainActivity splashThroughLogin() throws Exception {
        final DmmGamesStoreSdkMainActivity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        // The splash starts other activities as well; only its login step is taken.
        final ShadowActivity.IntentForResult started = loginStarted(splash);
        final Activity optional = login(started.intent);
        // The login activity's result is handed back to the splash, which then finishes on its
        // own.
        shadowOf(splash).receiveResult(started.intent, shadowOf(optional).getResultCode(), shadowOf(optional).getResultIntent());
        await(splash::isFinishing);
        return splash;
    }

    /** What the splash started for its login step (what other activities started before is passed over). */
    private static ShadowActivity.IntentForResult loginStarted(Activity splash) throws Exception {
        return await(() -> {
            final ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
            // Each poll takes one entry off the queue: entries with a negative request code, or
            // for another activity, are dropped until the login activity's turns up.
            return next != null && next.requestCode >= 0
                    && next.intent.getComponent().getClassName().equals(DmmGamesStoreOptionalAuthActivity.class.getName()) ? next : null;
        });
    }

    /** The standalone login's activity, started with this intent, through the login screen; finished. */
    private Activity login(Intent intent) throws Exception {
        final Activity optional = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, intent).setup().get();
        final AuthActivity loginScreen = loginScreen();
        // The redirect URL that sign-in yields is offered to the web view's client, as a
        // navigation would be.
        follow(loginScreen, StandaloneRun.signIn(loginPage(loginScreen)));
        await(optional::isFinishing);
        // A successful sign-in finishes the login activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(optional).getResultCode());
        return optional;
    }

    private Activity login() throws Exception {
        // An intent with no extras, as when the login activity is started on its own rather than
        // by the splash.
        return login(new Intent(app, DmmGamesStoreOptionalAuthActivity.class));
    }

    /** The login screen that the library started. */
    private AuthActivity loginScreen() throws Exception {
        // Waits for the library to start its screen; the intent comes from the application's
        // shadow.
        final Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    private static String loginPage(AuthActivity loginScreen) {
        final WebView webView = loginScreen.findViewById(com.galratix.android.lib.auth.R.id.auth_web_view);
        // No browser is installed, so the page must be in the visible web view.
        assertTrue(webView.isShown());
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The web view moves on to where the sign-in page sends it, asking its client first as it does. */
    private static void follow(AuthActivity loginScreen, String url) {
        final WebView webView = loginScreen.findViewById(com.galratix.android.lib.auth.R.id.auth_web_view);
        // The client must take the URL over (true) for the sign-in to go on.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    private InactivateAccountActivity withdraw(InactivateAccountListener listener) throws Exception {
        new DMMAuthSDK(app).withdraw(true, listener);
        final Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        final InactivateAccountActivity page = Robolectric.buildActivity(InactivateAccountActivity.class, intent).setup().get();
        // The page loads its URL after creation, so the test waits until a URL has been loaded.
        await(() -> shadowOf((WebView) page.findViewById(com.galratix.android.lib.auth.R.id.web_view)).getLastLoadedUrl());
        return page;
    }

    private static Intent continueLink(String path) {
        // The target goes URL-encoded in the path query parameter of the app's own scheme.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("imys-r://authsdk-continue?path=" + Uri.encode(path)));
    }

    /**
     * One host-lookup error is used for every simulated failure; only the request decides whether
     * it counts as a page failure.
     */
    private static final WebResourceError LOAD_ERROR = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    /** A request of the web view's: for the page itself, or for one of its images or scripts. */
    private static WebResourceRequest request(String url, boolean forMainFrame) {
        // A plain GET without redirect or gesture; only the URL and the main-frame flag differ
        // between calls.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return forMainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static List<StubServer.Received> requests(String path) {
        // Paths must match exactly, so requests to a longer path under the same prefix are not
        // counted.
        return StubServer.requests().stream().filter(r -> r.path().equals(path)).collect(Collectors.toList());
    }
}

