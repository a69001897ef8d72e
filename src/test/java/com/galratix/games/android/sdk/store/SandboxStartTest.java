/*
 * Drives the app's sandbox start against the local test server. Before each test the server is
 * reset, a sandbox user is registered, and a fresh SDK is made from the default settings. The
 * tests launch the splash, type into the sandbox login screen it opens for a result, hand that
 * screen's result back, and check where the splash goes: on to the Unity player activity, or to an
 * error dialog that cancels with an error code. The static helpers are public for the other store
 * tests: forgetSdk clears the SDK singleton, and await polls a value while running the main
 * looper.
 */
package com.galratix.games.android.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthActivity;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasementMainActivity;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * The app's start in sandbox mode, from the launcher to the main activity, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxStartTest {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
        // "player1"/"secret" is the only sandbox login the server accepts here; the tests log in
        // with it or with a wrong password.
        StubServer.setSandboxUser("player1", "secret");
        createSdk(jp.co.galratix.dmmgames.imys_r.R.xml.dmm_games_sdk_settings);
    }

    /** A new SDK from the given settings, as the app's start creates it (tests share one JVM). */
    public static void createSdk(int settingsId) {
        // The SDK instance outlives a test in the shared JVM, so it is cleared before
        // createInstance runs.
        forgetSdk();
        DmmGamesStoreSdk.createInstance(RuntimeEnvironment.getApplication(), settingsId);
    }

    /** Forgets the SDK that an earlier test or the app's start made; it outlives the test. */
    public static void forgetSdk() {
        try {
            // The static field is cleared by reflection; set(null, null) passes no object because
            // the field is static.
            final Field instance = DmmGamesStoreSdk.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once rather than leaving an old SDK in
            // place.
            throw new AssertionError(e);
        }
    }

    @Test
    public void chainRunsFromSplashThroughSandboxLoginToMainActivity() {
        final Activity splash = launch();
        // The splash shows the SDK version; the test requires the text "NATIVE 1.5.0" in it.
        assertTrue(((TextView) splash.findViewById(com.galratix.games.android.sdk.basement.R.id.splash_sdk_version))
                .getText().toString().contains("NATIVE 1.5.0"));

        final Activity login = signIn(splash, "player1", "secret");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The splash finishes only after Config.Get, login and the user check have run, so this
        // runs the looper until then.
        await(splash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        Intent main = shadowOf(splash).getNextStartedActivity();
        // Other starts may come before the Unity player activity, so they are skipped; if none is
        // left, main is null and the next assertion fails.
        while (main != null && !"com.galratix.asdk.unity.UnityPlayerActivity".equals(main.getComponent().getClassName())) {
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(main);
        // A User.Check request must carry the sandbox unique id the login screen returned.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.body().contains("User.Check")
                && r.body().contains(shadowOf(login).getResultIntent().getStringExtra("sandboxUniqueId"))));
        assertNotNull(DmmGamesStoreSdk.getInstance().getUniqueId());
    }

    @Test
    public void wrongPasswordIsRefusedNothingSavedAndTheUserCanTryAgain() {
        final Activity login = openLogin(launch());
        type(login, "player1", "wrong");
        final TextView announce = login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginAnnounce);
        // The error text is set asynchronously after the server refuses the login.
        await(() -> announce.getText().length() > 0);
        assertEquals(login.getString(com.galratix.games.android.auth.sandbox.R.string.sandbox_login_error), announce.getText().toString());
        // A refused login must leave the sandbox_login preferences empty.
        assertTrue(login.getSharedPreferences("sandbox_login", 0).getAll().isEmpty());

        type(login, "player1", "secret");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void configGetHttpErrorShowsErrorDialogAndCancelsWithCodeAndStatus() {
        // Only the first Config.Get answers 503, which is the status the splash must report.
        StubServer.failNext("Config.Get", 503);
        final Activity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(splash.isFinishing());
        final ShadowActivity shadow = shadowOf(splash);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // getIntExtra defaults to 0 here, so a missing extra also fails these checks.
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS.getErrorCode(),
                shadow.getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_CODE, 0));
        assertEquals(503, shadow.getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_HTTP_STATUS, 0));
    }

    @Test
    public void authResultWithoutDataShowsLoginFailedAndCancelsWithItsCode() {
        final Activity splash = launch();
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        // the login screen answers OK, but with no ids to read
        shadowOf(splash).callOnActivityResult(shadowOf(splash).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
        assertEquals(DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.getErrorCode(),
                shadowOf(splash).getResultIntent().getIntExtra(DmmGamesSdkBasementMainActivity.RESULT_KEY_ERROR_CODE, 0));
    }

    private static Activity launch() {
        return Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
    }

    /** Config.Get, the logo's three seconds, then the sandbox login screen. */
    private static Activity openLogin(Activity splash) {
        // Peeking leaves the start in place; await's clock advance covers the delay before the
        // login screen opens.
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        final Intent intent = shadowOf(splash).peekNextStartedActivityForResult().intent;
        assertEquals(DmmGamesSandboxAuthActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<DmmGamesSandboxAuthActivity> controller =
                Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Types the id and password into the sandbox login screen that the splash opens, as a user
     * would, and hands its result back to the splash. Returns the finished login screen.
     */
    public static Activity signIn(Activity splash, String id, String password) {
        // Waits for the sandbox login start itself, since another start may be first in the list.
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null && DmmGamesSandboxAuthActivity.class.getName()
                .equals(shadowOf(splash).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        final ShadowActivity.IntentForResult start = shadowOf(splash).getNextStartedActivityForResult();
        // Robolectric keeps the start in its list of plain starts too, newest first.
        shadowOf(splash).getNextStartedActivity();
        // The login screen is built from the splash's intent, so it gets the extras the splash
        // set.
        final Activity login = Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class, start.intent).setup().get();
        type(login, id, password);
        await(login::isFinishing);
        // The result goes back under the original request code, as the system would route it.
        shadowOf(splash).callOnActivityResult(start.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return login;
    }

    private static void type(Activity login, String id, String password) {
        ((EditText) login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginId)).setText(id);
        ((EditText) login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginPassword)).setText(password);
        // Clicking the button sends the login with whatever the two fields hold.
        login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginButton).performClick();
    }

    /** Runs the main looper, clock included, while the executors work, until the value is there (not null, not false). */
    public static <T> T await(Supplier<T> value) {
        return await(true, value);
    }

    /** As await(value), but with runLooper false only the app's background threads run meanwhile. */
    public static <T> T await(boolean runLooper, Supplier<T> value) {
        // The 20 s limit is real time; the looper's clock runs ahead by up to 100 ms each pass.
        final long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        T result;
        // Null and Boolean.FALSE mean not ready; any other value ends the wait and is returned, so
        // await(splash::isFinishing) returns TRUE.
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            if (runLooper) {
                // Runs main-looper tasks due within the next 100 ms of the looper's clock, which
                // moves timed steps such as the splash delay forward.
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            try {
                // The short real sleep gives background executors time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
