/*
 * Checks that both game hosts, UnityPlayerActivity and UnityPlayerNativeActivity, embed a
 * UnityPlayer and pass it lifecycle, focus and key events, with NativeActivity's creation taken
 * over by ShadowNativeActivity. The player's calls are read from the "UnityPlayer" log tag:
 * playerLog keeps every line that is not a UnitySendMessage, and UnityStart.received reads those.
 * The Activity host is started from the intent the sign-in chain ends with, and it shows a widget
 * whose layout goes to the game. The NativeActivity host is started from JSON settings that have
 * no widget, so no layout is sent.
 */
package com.galratix.asdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class UnityPlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        UnityStart.freshSdk();
    }

    @Test
    public void startOpensThePlayerFramedByTheWidgetOfTheSettings() {
        // The chain's final intent is the one that opens the game, so it must name
        // UnityPlayerActivity.
        final Intent main = UnityStart.runChain();
        assertEquals(UnityPlayerActivity.class.getName(), main.getComponent().getClassName());
        final ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, main).setup();
        final View widget = controller.get().findViewById(UnityUtil.getIdentifier(controller.get(), "id", "widget"));
        // The exact ARGB value of the widget's background is compared.
        assertEquals(0xFFE4007F, ((ColorDrawable) widget.getBackground()).getColor());

        // Creating the plugin sends the widget's bounds once: one message, 320 wide and 48 high
        // from the top-left.
        new DmmSdkPlugin("DmmSdk");
        assertEquals("[{\"bottom\":48,\"left\":0,\"right\":320,\"top\":0}]",
                UnityStart.received("DmmSdk", "ReceiveWidgetLayout").toString());
        assertPlayerHostedAndFed(controller);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is key code 4; the key-up comes after the shared checks, so it is the newest log
        // line.
        assertEquals("onKeyUp 4", playerLog().get(playerLog().size() - 1));
    }

    /** The same host on NativeActivity; settings from JSON (as the bridge makes them) have no widget. */
    @Test
    public void nativeActivityHostsThePlayerAloneWithoutTheWidgetSetting() throws Exception {
        // Only reset, not freshSdk, so the SDK comes from JSON as the bridge builds it rather than
        // from the XML settings.
        UnityStart.resetSdk();
        DmmGamesStoreSdk.createInstance(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"appId\":\"imys_r\",\"developmentMode\":\"sandbox\",\"consumerKey\":\"k\",\"consumerSecret\":\"s\"}",
                DmmGamesSdkJsonSetting.class), "UNITY");
        final ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        assertNull(controller.get().findViewById(UnityUtil.getIdentifier(controller.get(), "id", "widget")));

        new DmmSdkPlugin("DmmSdk");
        // Without a widget no layout message is sent, while InitCallback still arrives, once.
        assertEquals(List.of(), UnityStart.received("DmmSdk", "ReceiveWidgetLayout"));
        assertEquals(List.of(""), UnityStart.received("DmmSdk", "InitCallback"));
        assertPlayerHostedAndFed(controller);
        // An ACTION_MULTIPLE of KEYCODE_A (29) with a repeat count of 3 is logged as
        // "onKeyMultiple 29 x3".
        controller.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3));
        assertEquals("onKeyMultiple 29 x3", playerLog().get(playerLog().size() - 1));
    }

    /**
     * Must run straight after setup, because the log is compared whole: setup's init and resume
     * come first, then this method's own events in order.
     */
    private static void assertPlayerHostedAndFed(ActivityController<? extends Activity> controller) {
        final Activity activity = controller.get();
        final ViewGroup player = activity.findViewById(UnityUtil.getIdentifier(activity, "id", "player"));
        // The player's static currentActivity must be this host.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(player.getChildAt(0) instanceof UnityPlayer);
        // The player view must hold focus so that key events reach it.
        assertTrue(player.getChildAt(0).hasFocus());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Each lifecycle and focus change must reach the player once and in this order, as the
        // list below shows.
        controller.windowFocusChanged(false).pause().resume().windowFocusChanged(true);
        assertEquals(List.of("init gles_mode=1", "resume", "onKeyDown 4", "windowFocusChanged false", "pause", "resume",
                "windowFocusChanged true"), playerLog());
    }

    private static List<String> playerLog() {
        final List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // UnitySendMessage lines are the game's messages, not player calls, so they are left
            // out.
            if (!item.msg.startsWith("UnitySendMessage ")) {
                log.add(item.msg);
            }
        }
        return log;
    }
}
