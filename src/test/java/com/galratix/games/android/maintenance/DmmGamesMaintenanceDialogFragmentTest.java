/*
 * Checks the maintenance dialog fragment in a Robolectric activity. The first test fills a
 * maintenance entry from JSON, shows the dialog, reads its title and message views, then clicks
 * its button and checks what the close callback gets. The second test shows the dialog, recreates
 * the activity, and checks that the fragment the fragment manager restores under the same tag
 * shows the same title again.
 */
package com.galratix.games.android.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.galratix.games.api.store.MaintenanceInfoModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesMaintenanceDialogFragmentTest {

    @Test
    public void showsServerTitleAndHtmlDescriptionAndReportsClose() {
        // The description holds HTML-escaped markup. The message asserted below has neither the
        // entities nor the tags, so the fragment must both unescape the text and render it as
        // HTML.
        final MaintenanceInfoModel.Maintenance maintenance = new Gson().fromJson(
                "{\"title\":\"Down for maintenance\",\"description\":\"Back at &lt;b&gt;15:00&lt;/b&gt;\"}",
                MaintenanceInfoModel.Maintenance.class);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DmmGamesMaintenanceDialogFragment dialog = DmmGamesMaintenanceDialogFragment.newInstance(maintenance);
        // The close callback stores its argument here, so the test can check which instance was
        // reported.
        final AtomicReference<MaintenanceInfoModel.Maintenance> closed = new AtomicReference<>();
        dialog.setOnCloseCallback(closed::set);
        dialog.show(activity.getFragmentManager(), "maintenance");
        // show() commits the fragment transaction on the main looper, so getDialog() is only
        // filled once the looper has run.
        ShadowLooper.idleMainLooper();

        final TextView title = dialog.getDialog().findViewById(R.id.maintenance_title);
        final TextView message = dialog.getDialog().findViewById(R.id.maintenance_message);
        assertEquals("Down for maintenance", title.getText().toString());
        assertEquals("Back at 15:00", message.getText().toString());

        dialog.getDialog().findViewById(R.id.maintenance_button).performClick();
        ShadowLooper.idleMainLooper();
        // assertSame passes only if the callback receives the very instance given to newInstance,
        // not a copy.
        assertSame(maintenance, closed.get());
        // Passes whether the fragment dropped its dialog or only hid it.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void recreatedActivityShowsTheSameMaintenanceAgain() {
        final MaintenanceInfoModel.Maintenance maintenance = new Gson().fromJson(
                "{\"title\":\"Down for maintenance\",\"description\":\"Back at 15:00\"}",
                MaintenanceInfoModel.Maintenance.class);
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DmmGamesMaintenanceDialogFragment.newInstance(maintenance).show(controller.get().getFragmentManager(), "maintenance");
        ShadowLooper.idleMainLooper();

        // The fragment is not kept by the test, so the title can only come from what the fragment
        // manager restored for the new activity.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        final DmmGamesMaintenanceDialogFragment dialog = (DmmGamesMaintenanceDialogFragment) controller.get().getFragmentManager().findFragmentByTag("maintenance");
        assertEquals("Down for maintenance", ((TextView) dialog.getDialog().findViewById(R.id.maintenance_title)).getText().toString());
    }
}
