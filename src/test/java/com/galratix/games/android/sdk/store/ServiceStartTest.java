/*
 * Drives the SDK's service-mode start-up against StubServer, with a fake store app installed, and
 * checks how the splash activity ends in each case. setUp starts and resets the server, registers
 * the store package with a launcher activity, and builds the SDK from the service settings. Each
 * test then builds the splash and answers the store login through loginThroughStoreApp. Most
 * asserts read the splash's result code, the error code extra in its result intent, and the
 * server's recorded requests, which show which calls were made and how often. Error paths end
 * through closeErrorDialog, which presses the dialog's positive button and idles the main looper.
 */
package com.galratix.games.android.sdk.store;

import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static com.galratix.games.android.sdk.store.SandboxStartTest.createSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galratix.games.android.maintenance.DmmGamesMaintenanceDialogFragment;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasementMainActivity;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.webview.DmmGamesJavascriptInterface;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.galratix.dmmgames.imys_r.R;
import stubserver.StubServer;

/**
 * The start-up chain in service mode (settings of the test's own), with the store app installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {
    /**
     * Package of the store app. setUp installs it, and loginThroughStoreApp expects the splash's
     * login intent to name an activity inside it.
     */
    private static final String STORE = "com.galratix.app.store";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        final PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // Besides the package, an activity with a MAIN/LAUNCHER filter is registered, so a query
        // for the store's launcher activity resolves in Robolectric's package manager.
        final ComponentName launcher = new ComponentName(STORE, STORE + ".activity.MainActivity");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The SDK is created after the store package exists. Every test starts from this
        // service-mode SDK except the auto-register test, which replaces it.
        createSdk(R.xml.dmm_games_sdk_settings_service);
    }

    @Test
    public void maintenanceShowsServerTextAndClosingEndsSplashWithItsCode() {
        // The message holds HTML, and the dialog is expected to show "Back at 15:00", so the
        // markup is rendered rather than shown as tags.
        StubServer.setMaintenance(true, "Maintenance", "Back at <b>15:00</b>");
        final Activity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        // The dialog fragment is tagged with its class name. await polls until the asynchronous
        // maintenance check has added it.
        await(() -> splash.getFragmentManager().findFragmentByTag(DmmGamesMaintenanceDialogFragment.class.getName()) != null);
        final Dialog dialog = ((DmmGamesMaintenanceDialogFragment) splash.getFragmentManager()
                .findFragmentByTag(DmmGamesMaintenanceDialogFragment.class.getName())).getDialog();
        assertEquals("Maintenance", ((TextView) dialog.findViewById(com.galratix.games.android.maintenance.R.id.maintenance_title)).getText().toString());
        assertEquals("Back at 15:00", ((TextView) dialog.findViewById(com.galratix.games.android.maintenance.R.id.maintenance_message)).getText().toString());

        dialog.findViewById(com.galratix.games.android.maintenance.R.id.maintenance_button).performClick();
        // Idling the main looper lets the finish triggered by the close button run before the
        // result is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
        // The extra is read with default 0, so a missing error code fails the assert instead of
        // throwing.
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.MAINTENANCE.getErrorCode(),
                shadowOf(splash).getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_CODE, 0));
        // the codes that end a start without a step of their own have messages too
        assertEquals("Maintenance", DmmGamesStoreSdkInitializeErrorCode.MAINTENANCE.getErrorString(splash));
        assertEquals("System error.", DmmGamesStoreSdkInitializeErrorCode.FATAL.getErrorString(splash));
    }

    @Test
    public void storeAppLoginRunsThroughTermsReAgreementToMainActivityWithPageViewAndUsageLog() {
        StubServer.setTermsRevised(true);
        // The first confirm call gets HTTP 400 with API code 2001. The flow is still expected to
        // show the re-agreement dialog and end with RESULT_OK.
        StubServer.failNext("/document-agreement/confirm", 400, 2001);
        final Activity splash = loginThroughStoreApp(Activity.RESULT_OK);

        await(() -> ShadowDialog.getLatestDialog() instanceof com.galratix.games.android.terms.TermsReAgreementDialog);
        final Dialog terms = ShadowDialog.getLatestDialog();
        final TextView button = terms.findViewById(com.galratix.games.android.terms.R.id.dialog_terms_re_agreement_confirm_btn);
        // The dialog has two pages. The same button id first reads "next", and after a click it
        // reads "end" while the title changes.
        assertEquals(splash.getString(com.galratix.games.android.terms.R.string.terms_re_agreement_dialog_btn_next), button.getText().toString());
        final String firstTitle = ((TextView) terms.findViewById(com.galratix.games.android.terms.R.id.dialog_terms_re_agreement_title)).getText().toString();
        button.performClick();
        final TextView end = terms.findViewById(com.galratix.games.android.terms.R.id.dialog_terms_re_agreement_confirm_btn);
        assertEquals(splash.getString(com.galratix.games.android.terms.R.string.terms_re_agreement_dialog_btn_end), end.getText().toString());
        assertTrue(!firstTitle.equals(((TextView) terms.findViewById(com.galratix.games.android.terms.R.id.dialog_terms_re_agreement_title)).getText().toString()));
        end.performClick();

        await(splash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // Two confirm requests: the failing one, and one after the user agreed in the dialog.
        assertEquals(2, StubServer.requests().stream().filter(r -> r.path().equals("/document-agreement/confirm")).count());
        // The mobile API calls went to the production endpoint, none to the development one.
        assertTrue(StubServer.requests().stream().noneMatch(r -> r.path().contains("env=develop")));
        final String userId = DmmGamesStoreSdk.getInstance().getGamesId();
        // The page-view request is awaited because it is sent asynchronously. Its query must carry
        // both the user's games id and the app id.
        await(() -> StubServer.requests().stream().anyMatch(r -> r.path().equals("/freegame_app_access.php")
                && r.query().contains(userId) && r.query().contains("imys_r")));
        await(() -> StubServer.requests().stream().anyMatch(r -> r.path().equals("/log/sdk/usage") && r.body().contains("LOGIN_SUCCESS")));
        // Started intents are drained in order, skipping any others, until one targets
        // android.app.Activity, the main activity these settings lead to.
        Intent main = shadowOf(splash).getNextStartedActivity();
        while (main != null && !"android.app.Activity".equals(main.getComponent().getClassName())) {
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(main != null);
    }

    @Test
    public void cancelledStoreLoginShowsLoginCancelError() {
        // The store app answers RESULT_CANCELED. The splash shows an error dialog and, once it is
        // closed, ends with LOGIN_CANCEL.
        final Activity splash = loginThroughStoreApp(Activity.RESULT_CANCELED);
        closeErrorDialog();
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL.getErrorCode(),
                shadowOf(splash).getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_CODE, 0));
    }

    @Test
    public void unregisteredProfileOpensRegistrationPageAndItsCloseCommandRunsUserCheckAgain() {
        StubServer.setProfileRegistered(false);
        final Activity splash = loginThroughStoreApp(Activity.RESULT_OK);
        // An unregistered profile makes the splash open the web view page for a result instead of
        // finishing.
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        final Intent page = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(DmmGamesWebViewActivity.class.getName(), page.getComponent().getClassName());
        final Activity web = Robolectric.buildActivity(DmmGamesWebViewActivity.class, page).setup().get();
        final WebView webView = web.findViewById(com.galratix.games.android.webview.R.id.web_view);
        // The loaded URL ends with the config's profile URL, URI-encoded.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(Uri.encode(DmmGamesStoreSdk.getInstance().getConfig().getWebView().getProfile())));
        assertEquals("DMM-APP", shadowOf(webView).getLastAdditionalHttpHeaders().get("SMARTPHONE_APP"));
        // Both the header and the cookie come from the login answer; "unique-7" is the id that
        // loginThroughStoreApp hands back.
        assertTrue(CookieManager.getInstance().getCookie("galratix.co.jp").contains("dmm_app_uid=unique-7"));

        // The profile is registered before the close command, so the repeated user check finds it
        // and the start can finish.
        StubServer.setProfileRegistered(true);
        ((DmmGamesJavascriptInterface) shadowOf(webView).getJavascriptInterface("dmm")).executeCommand("close", "{\"response_code\":\"ok\"}");
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The two activities are built separately, so the web activity's result is delivered to
        // the splash by hand.
        shadowOf(splash).receiveResult(page, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        await(splash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // Two User.Check calls: the first found no profile, and the second runs after the page
        // closed.
        assertEquals(2, StubServer.requests().stream().filter(r -> r.body().contains("User.Check")).count());
    }

    @Test
    public void profileAutoRegisterRegistersAndItsServerErrorShowsTheErrorDialog() {
        // Replaces the setUp SDK with settings that enable auto-registration. Both halves of this
        // test use it.
        createSdk(R.xml.dmm_games_sdk_settings_service_auto_register);
        StubServer.setProfileRegistered(false);
        final Activity splash = loginThroughStoreApp(Activity.RESULT_OK);
        await(splash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        // Auto-registration runs once, and the splash then finishes without showing a page.
        assertEquals(1, StubServer.requests().stream().filter(r -> r.path().equals("/user/profile/auto-register")).count());

        StubServer.setProfileRegistered(false);
        // The second run's auto-register call fails with 400 and API code 1002. The result carries
        // the SDK's own error code, plus the server's 1002 in a separate extra.
        StubServer.failNext("/user/profile/auto-register", 400, 1002);
        final Activity failing = loginThroughStoreApp(Activity.RESULT_OK);
        closeErrorDialog();
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS.getErrorCode(),
                shadowOf(failing).getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_CODE, 0));
        assertEquals(1002, shadowOf(failing).getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_API_ERROR_CODE, 0));
    }

    /** Splash to the store app's login, answered in the store app's place. */
    private static Activity loginThroughStoreApp(int resultCode) {
        // Clearing earlier dialogs and started intents makes the awaits below, and
        // closeErrorDialog, see only this run's login intent and dialog. This matters when one
        // test logs in twice.
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final Activity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        final Intent login = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The splash must ask the store's auto-authentication activity for the login.
        assertEquals(STORE + ".auth.activity.DmmGameAutoAuthenticationActivity", login.getComponent().getClassName());
        // The extras the store app would return: ids, an OpenID value and an access token. The
        // later cookie check relies on "unique-7".
        final Intent answer = new Intent()
                .putExtra("exploitIdFromPortalApp", "unique-7")
                .putExtra("secureIdFromPortalApp", "secure-7")
                .putExtra("com.galratix.app.store.dmmOpenId", "open-7")
                .putExtra("com.galratix.app.store.dmmAccessToken", "token-7");
        // Delivered as the store app's answer to the splash's login request, with the caller's
        // result code.
        shadowOf(splash).receiveResult(login, resultCode, answer);
        return splash;
    }

    /**
     * Waits for the error alert, presses its positive button, then idles the main looper so the
     * splash can set its result and finish.
     */
    private static void closeErrorDialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
