/*
 * Drives DmmSdkPlugin against a freshly started Unity game activity under Robolectric, and reads
 * back through UnityStart.received what the plugin sends to the Unity object "DmmSdk". The first
 * test covers web view task events, network reports, how both stop after destroy, and widget
 * layout reports. The second covers the menu, the network error dialog and logging. Started
 * activities are taken from the activity's shadow and finished through UnityStart.runWebView, with
 * an optional result.
 */
package com.galratix.asdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galratix.asdk.api.ui.DmmMenuActivity;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmmSdkPluginTest {

    private UnityPlayerActivity activity;
    private DmmSdkPlugin plugin;

    @Before
    public void setUp() throws Exception {
        UnityStart.freshSdk();
        activity = UnityStart.startGame();
        // The name given here is the target that UnityStart.received is queried with below.
        plugin = new DmmSdkPlugin("DmmSdk");
    }

    @Test
    public void forwardsTaskEventsNetworkChangesAndWidgetLayouts() {
        // With no URL given, this call is expected to open the profile page checked below.
        plugin.openWebView(6, null);
        final Intent profile = UnityStart.runWebView(shadowOf(activity).getNextStartedActivity(), null);
        assertEquals("https://www.galratix.com/netgame/app/profile/?play_device=android_app",
                profile.getStringExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_URL));
        plugin.openInviteDialog();
        final Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(DmmWebViewActivity.PAGE_INVITE, invite.getIntExtra("PAGE", 0));
        // Finishes the invite page with an error response; its message is expected back as a task
        // event error.
        UnityStart.runWebView(invite, "{\"response_code\":\"error\",\"message\":\"no friends\"}");
        // Four events arrive, two per finished web view, in the order the views finished. The
        // invite's page message comes back as the error of its first event.
        assertEquals(List.of("{\"classType\":259,\"error\":null,\"eventType\":259,\"result\":null}",
                "{\"classType\":259,\"error\":null,\"eventType\":261,\"result\":null}",
                "{\"classType\":258,\"error\":\"no friends\",\"eventType\":260,\"result\":null}",
                "{\"classType\":258,\"error\":null,\"eventType\":261,\"result\":null}"),
                UnityStart.received("DmmSdk", "ReceiveTaskEvent"));

        final ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Under Robolectric's default active network, this broadcast is reported as connected.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Removing the active network makes the next broadcast report disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // After destroy, neither the web view opened next nor the later broadcast may add a
        // message, as the counts below check.
        plugin.destroy();
        plugin.openWebView(7, "https://www.galratix.com/netgame/news/");
        UnityStart.runWebView(shadowOf(activity).getNextStartedActivity(), null);
        assertEquals(4, UnityStart.received("DmmSdk", "ReceiveTaskEvent").size());
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("{\"connected\":true}", "{\"connected\":false}"), UnityStart.received("DmmSdk", "ReceiveNetwork"));

        final View widget = activity.findViewById(UnityUtil.getIdentifier(activity, "id", "widget"));
        // Changing the height and laying out again should send a new layout report; only the last
        // one is checked.
        widget.getLayoutParams().height = 96;
        widget.requestLayout();
        ShadowLooper.idleMainLooper();
        final List<String> layouts = UnityStart.received("DmmSdk", "ReceiveWidgetLayout");
        assertEquals("{\"bottom\":96,\"left\":0,\"right\":320,\"top\":0}", layouts.get(layouts.size() - 1));
    }

    @Test
    public void opensTheMenuAndTheNetworkErrorDialogAndLogs() {
        // The looper is idled after this call so that the menu has been started before the next
        // intent is read.
        DmmSdkPlugin.openMenu();
        ShadowLooper.idleMainLooper();
        final Intent menuIntent = shadowOf(activity).getNextStartedActivity();
        final DmmMenuActivity menu = Robolectric.buildActivity(DmmMenuActivity.class, menuIntent).setup().get();
        // The menu's list is the first child of its content view, and clicking its first item
        // opens the points page.
        final ListView items = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Points", items.getItemAtPosition(0));
        shadowOf(items).performItemClick(0);
        final Intent points = shadowOf(menu).getNextStartedActivity();
        assertEquals("https://www.galratix.com/netgame/app/point/?play_device=android_app",
                points.getStringExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_URL));

        plugin.showNetworkErrorDialog("Network", "You are offline.");
        // Only confirms that showDialog got the network dialog's ID; the dialog itself is built
        // and checked below.
        assertEquals(UnityPlayerActivity.DIALOG_NETWORK, (int) shadowOf(activity).getLastShownDialogId());
        // Robolectric's showDialog(id, args) builds the dialog with onCreateDialog(id), not (id, args) as Android does.
        final Bundle args = new Bundle();
        args.putString("title", "Network");
        args.putString("message", "You are offline.");
        final AlertDialog dialog = (AlertDialog) activity.onCreateDialog(UnityPlayerActivity.DIALOG_NETWORK, args);
        dialog.show();
        assertEquals("You are offline.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so back does not close it; the positive button does.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        DmmSdkPlugin.log("scene loaded");
        // log writes to Android's log with the package name as its tag, so the last entry must be
        // the message just sent.
        final List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("com.galratix.asdk.unity");
        assertEquals("scene loaded", log.get(log.size() - 1).msg);
    }
}
