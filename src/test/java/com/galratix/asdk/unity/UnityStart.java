package com.galratix.asdk.unity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmWebViewActivity;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.sdk.store.SandboxStartTest;
import com.galratix.games.android.webview.DmmGamesJavascriptInterface;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.galratix.dmmgames.imys_r.R;
import stubserver.StubServer;

/**
 * The app's start as a user runs it: the launcher's start-up chain against the stand-in server,
 * with the sandbox login typed in, up to the main activity that it opens; and what the game
 * receives through UnitySendMessage.
 */
public final class UnityStart {

    private UnityStart() {
    }

    /** A fresh SDK from the app's settings, as GameApplication makes it; the server reset. */
    public static void freshSdk() throws Exception {
        // Reset before createInstance, so the SDK from an earlier test is not the one reused.
        resetSdk();
        DmmGamesStoreSdk.createInstance(RuntimeEnvironment.getApplication(), R.xml.dmm_games_sdk_settings);
        StubServer.start();
        // Reset after start clears what the server recorded and queued before.
        StubServer.reset();
        // Must match the credentials that runChain types in.
        StubServer.setSandboxUser("player@example.com", "secret");
    }

    /** Forgets the SDK made by an earlier test's app, and the task-event listeners of its plugins. */
    static void resetSdk() throws Exception {
        SandboxStartTest.forgetSdk();
        // The listener list is static and outlives each test's app; without clearing it, plugins
        // from earlier tests would still get task events. It is reached by its field name, so
        // renaming the field breaks this.
        final Field listeners = DmmSdk.class.getDeclaredField("taskEventListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
    }

    /** Runs the chain and returns the intent that it starts the main activity with. */
    static Intent runChain() {
        final Activity main = Robolectric.buildActivity(DmmGamesStoreSdkMainActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(main);
        SandboxStartTest.signIn(main, "player@example.com", "secret");
        // Sign-in finishes asynchronously. peek does not remove the intent, so the get below
        // returns the same one.
        SandboxStartTest.await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** The start up to the game's activity, its player created. */
    static UnityPlayerActivity startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class, runChain()).setup().get();
    }

    /**
     * Runs the legacy web view that intent opens (DmmWebViewActivity over the store SDK's web view)
     * until its page closes: through the page's close command with closeJson, or the close button
     * when that is null. Returns the store SDK web view's intent.
     */
    static Intent runWebView(Intent intent, String closeJson) {
        final Activity legacy = Robolectric.buildActivity(DmmWebViewActivity.class, intent).setup().get();
        // The legacy activity starts the store SDK's web view for a result; the test builds that
        // activity itself.
        final Intent pageIntent = shadowOf(legacy).getNextStartedActivityForResult().intent;
        final Activity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, pageIntent).setup().get();
        if (closeJson == null) {
            page.findViewById(com.galratix.games.android.webview.R.id.btn_close).performClick();
        } else {
            final WebView webView = page.findViewById(com.galratix.games.android.webview.R.id.web_view);
            ((DmmGamesJavascriptInterface) shadowOf(webView).getJavascriptInterface("dmm")).executeCommand("close", closeJson);
        }
        assertTrue(page.isFinishing());
        // Hands the page's result back as the system would; only then does the legacy activity
        // finish and report.
        shadowOf(legacy).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(legacy.isFinishing());
        return pageIntent;
    }

    /** The messages the game object received for method, oldest first. */
    static List<String> received(String gameObject, String method) {
        // The trailing space ends the method name, so "OnWebViewResult" does not also match a
        // method such as "OnWebViewResultX".
        final String prefix = "UnitySendMessage " + gameObject + "." + method + " ";
        final List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }
}
