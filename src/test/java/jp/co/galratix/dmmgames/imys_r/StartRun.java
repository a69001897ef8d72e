/*
 * Runs the app's start as a user would and prints each screen. It builds the splash, waits for
 * either a login request or an error dialog, and fills the sandbox login screen with the
 * credentials from system properties. It then hands the login result back to the splash and
 * reports how the splash ended and which activity it opened. Each branch that meets a dialog or a
 * login message prints it and returns, so the run stops at the first screen that blocks the start.
 */
package jp.co.galratix.dmmgames.imys_r;

import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratix.asdk.unity.UnityPlayerActivity;
import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthActivity;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The README's start command: the app as a user starts it, against the stand-in server. It types
 * the login id and password (-Dlogin.id, -Dlogin.password; the stand-in knows the sandbox user
 * -Dsandbox.id, -Dsandbox.password) and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        StubServer.start();
        // The server's sandbox user and the typed login share the defaults player1 and secret. A
        // run without properties therefore logs in.
        StubServer.setSandboxUser(System.getProperty("sandbox.id", "player1"), System.getProperty("sandbox.password", "secret"));

        final Activity splash = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        print("splash", ((TextView) splash.findViewById(com.galratix.games.android.sdk.basement.R.id.splash_sdk_version)).getText());
        // Either a login request or a dialog can come first. A dialog here ends the run before any
        // login screen.
        await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            printDialog();
            return;
        }
        print("splash", "logo shown, config from " + DmmGamesStoreSdk.getInstance().getConfig().getSite() + " site");

        final Intent loginIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The login activity is built from the splash's own intent, so it gets the extras the
        // splash passed.
        final Activity login = Robolectric.buildActivity(DmmGamesSandboxAuthActivity.class, loginIntent).setup().get();
        print("login", "sandbox login screen: id, password, save id, login, close");
        ((EditText) login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginId)).setText(System.getProperty("login.id", "player1"));
        ((EditText) login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginPassword)).setText(System.getProperty("login.password", "secret"));
        login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginButton).performClick();
        final TextView announce = login.findViewById(com.galratix.games.android.auth.sandbox.R.id.loginAnnounce);
        // A finishing login activity means the login was accepted. Otherwise the announce text
        // holds the message the screen shows.
        await(() -> login.isFinishing() || announce.getText().length() > 0);
        if (!login.isFinishing()) {
            print("login", "shows: " + announce.getText());
            return;
        }
        print("login", "logged in as unique id " + shadowOf(login).getResultIntent().getStringExtra("sandboxUniqueId"));
        // Clears the dialogs seen so far, so the wait below reacts only to a dialog raised after
        // the login result.
        ShadowAlertDialog.reset();
        // The two activities are built separately, so the login result is handed to the splash by
        // hand.
        shadowOf(splash).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        await(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (!splash.isFinishing()) {
            printDialog();
            return;
        }
        // Null when the splash ended without opening a main activity.
        final Intent main = shadowOf(splash).getNextStartedActivity();
        print("splash", "ended with " + (shadowOf(splash).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
                + (main != null ? ", opened " + main.getComponent().getClassName() : ", main activity not opened"));
        // Only the Unity player activity is built, to report its view and whether the menu widget
        // is present.
        if (main != null && main.getComponent().getClassName().equals(UnityPlayerActivity.class.getName())) {
            final Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, main).setup().get();
            final View widget = game.findViewById(R.id.widget);
            print("game", "Unity player view in 'player'" + (widget != null ? ", menu widget shown" : ""));
        }
    }

    private static void printDialog() {
        // Prints the title and message of the latest alert dialog, which is what blocked the
        // start.
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        print("dialog", shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
    }

    private static void print(String screen, CharSequence text) {
        System.out.println("[" + screen + "] " + text);
    }
}
