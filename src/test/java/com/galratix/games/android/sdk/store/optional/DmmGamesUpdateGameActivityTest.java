/*
 * Exercises the update screen of the optional store menu against StubServer. Tests cover what the
 * screen shows from the server's update info, how it downloads the APK and hands it to the
 * installer, and how it reacts to a full download queue, no network, a server failure,
 * cancellation, rotation and sandbox mode. Each test builds the SDK through
 * StoreSdkTestSupport.createSdk and then the activity. openUpdateScreen also fixes the device's
 * free space and waits until the update button is clickable. The text and loaded helpers read the
 * shown views; the fields keep the current activity and its controller so a test can recreate it.
 */
package com.galratix.games.android.sdk.store.optional;

import static com.galratix.games.android.sdk.store.StoreSdkTestSupport.OPTIONAL;
import static com.galratix.games.android.sdk.store.StoreSdkTestSupport.createSdk;
import static com.galratix.games.android.sdk.store.SandboxStartTest.await;
import static com.galratix.games.android.sdk.store.StoreSdkTestSupport.SANDBOX_OPTIONAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galratix.games.android.download.DownloadClient;
import com.galratix.games.android.download.DownloadRequest;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.optional.internal.R;
import com.galratix.games.api.store.GetUpdateInfo;
import com.galratix.games.api.store.UpdateInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesUpdateGameActivityTest {

    /**
     * Replaced whenever a test builds or recreates the screen. text and loaded always read from
     * this instance.
     */
    private Activity activity;
    /**
     * Set only by openUpdateScreen; the rotation test uses it to recreate the activity.
     */
    private ActivityController<DmmGamesUpdateGameActivity> controller;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An image counts as loaded only when it is a bitmap wider than 8 pixels. A drawable of width
     * 8 or less, or one that is not a BitmapDrawable, does not count.
     */
    private boolean loaded(int id) {
        final NetworkImageView view = activity.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 8;
    }

    @Test
    public void showsTheServersUpdateInfoAndBanners() throws Exception {
        final DmmGamesStoreSdk sdk = createSdk(RuntimeEnvironment.getApplication(), OPTIONAL);
        // The same update info the screen fetches is fetched here, so the expected title, size and
        // package URL come from the server's answer, not from literals.
        final UpdateInfoModel.Body info = new GetUpdateInfo.Request("imys_r").execute(sdk.getExecutor()).get().get().getBody();
        activity = Robolectric.buildActivity(DmmGamesUpdateGameActivity.class).setup().get();
        // Title, icon and banners arrive asynchronously. The test waits for the title, the icon,
        // the last filled flexible banner and the fixed banner.
        await(() -> !text(R.id.update_app_title).isEmpty() && loaded(R.id.update_app_icon)
                && loaded(R.id.flexible_banner_3) && loaded(R.id.update_fixed_banner));

        assertEquals(info.getAppTitle(), text(R.id.update_app_title));
        assertEquals("3.4.21", text(R.id.update_app_version));
        assertEquals("Size: " + info.getFileSize(), text(R.id.update_app_size));
        assertEquals("2024-04-01", text(R.id.update_app_date));
        assertEquals(info.getPackageUrl(), ((NetworkImageView) activity.findViewById(R.id.update_app_icon)).getImageURL());
        // 40055 on the server against the app's 40054
        assertTrue(activity.findViewById(R.id.update_app_button).isClickable());
        assertEquals("Update", text(R.id.update_app_button_text));

        // Banners fill slots one to three in the server's order: new, ranking, campaign. The
        // fourth slot stays gone.
        final String[] order = {"new", "ranking", "campaign"};
        for (int i = 0; i < 3; i++) {
            final NetworkImageView banner = activity.findViewById(new int[] {R.id.flexible_banner_1, R.id.flexible_banner_2, R.id.flexible_banner_3}[i]);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals("https://www.galratix.co.jp/app/banner/imys_r-" + order[i] + ".png", banner.getImageURL());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.flexible_banner_4).getVisibility());
        final NetworkImageView footer = activity.findViewById(R.id.update_fixed_banner);
        assertEquals("https://www.galratix.co.jp/app/banner/update.png", footer.getImageURL());
        assertEquals("More games on the adult store.", text(R.id.update_fixed_banner_description));
        // Clicking the footer banner opens the app's detail page as the intent's data.
        footer.performClick();
        final Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.galratix.co.jp/app/-/detail/=/app_id=imys_r/", open.getDataString());

        // installed at the server's version: nothing to update
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 40055;
        activity = Robolectric.buildActivity(DmmGamesUpdateGameActivity.class).setup().get();
        await(() -> !text(R.id.update_app_title).isEmpty());
        assertFalse(activity.findViewById(R.id.update_app_button).isClickable());
        assertEquals("Up to date", text(R.id.update_app_button_text));
    }

    @Test
    public void fullDownloadQueueShowsTheSystemError() throws Exception {
        openUpdateScreen();
        // Fills the shared DownloadClient queue to its maximum, so the update click has no room
        // and shows the 90012 dialog while the button area stays visible.
        for (int i = 0; i < DownloadClient.getMaxDownloadTaskCount(); i++) {
            final DownloadRequest other = new DownloadRequest();
            other.setUrl("https://api.store.example/freeapp/other" + i + "/download.apk");
            other.setDownloadDirPath(activity.getCacheDir().getPath());
            other.setFileName("other" + i + ".apk");
            DownloadClient.getInstance().addDownloadRequest(activity, other);
        }
        activity.findViewById(R.id.update_app_button).performClick();
        assertEquals("System error. (90012)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_button_area).getVisibility());
        // DownloadClient is a shared instance, so the queued tasks are waited out before the test
        // ends.
        await(() -> DownloadClient.getInstance().getTaskCount() == 0);
    }

    @Test
    public void sandboxShowsTheSandboxNotice() throws Exception {
        // With sandbox settings, the content holds only a notice text. None of the update layout
        // exists, so the title view is null.
        createSdk(RuntimeEnvironment.getApplication(), SANDBOX_OPTIONAL);
        activity = Robolectric.buildActivity(DmmGamesUpdateGameActivity.class).setup().get();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Updates are not available in sandbox mode.", ((TextView) content.getChildAt(0)).getText().toString());
        assertNull(activity.findViewById(R.id.update_app_title));
    }

    private void openUpdateScreen() throws Exception {
        final File data = RuntimeEnvironment.getApplication().getDataDir();
        // the device's free space: 64 MB
        ShadowStatFs.registerStats(data, 32768, 16384, 16384);
        createSdk(RuntimeEnvironment.getApplication(), OPTIONAL);
        // The controller is kept so the rotation test can recreate this activity.
        controller = Robolectric.buildActivity(DmmGamesUpdateGameActivity.class).setup();
        activity = controller.get();
        // A clickable button means the update info has arrived and the installed version is below
        // the server's.
        await(() -> activity.findViewById(R.id.update_app_button).isClickable());
    }

    @Test
    public void updateDownloadsTheApkWithProgressThenInstallsIt() throws Exception {
        openUpdateScreen();
        final ProgressBar bar = activity.findViewById(R.id.update_progress);
        activity.findViewById(R.id.update_app_button).performClick();
        // The click swaps the button area for the progress area while the download runs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_progress_area).getVisibility());
        // the bar moves as the file grows, before the task's end reaches the main thread
        await(false, () -> bar.getProgress() > 0);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        final Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent uses a FileProvider content URI under apk/ in the cache, and grants
        // read permission so the installer can open the file.
        assertEquals("content://jp.co.galratix.dmmgames.imys_r.fileprovider/apk/imys_r.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/imys_r.apk");
        // After the download, the size text shows the file's real length and the bar's maximum is
        // that length in KB. For example, 2,048,000 bytes gives a maximum of 2000.
        assertEquals("Size: " + apk.length(), text(R.id.update_app_size));
        assertEquals(apk.length() / 1024, bar.getMax());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_button_area).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.update_progress_area).getVisibility());

        // the installer closed without installing, and the user updates again: the bar starts over
        activity.findViewById(R.id.update_app_button).performClick();
        // The second download must start below the maximum, showing the bar was reset after the
        // finished run.
        await(false, () -> bar.getProgress() < bar.getMax());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void rotationDuringTheDownloadKeepsTheFragmentAndItsObserverAndInstalls() throws Exception {
        openUpdateScreen();
        // The screen's only fragment. Its downloadObserver field is read by reflection so its
        // identity can be compared after recreation.
        final Fragment fragment = activity.getFragmentManager().getFragments().get(0);
        final Field observer = DmmGamesUpdateGameFragment.class.getDeclaredField("downloadObserver");
        observer.setAccessible(true);
        final Object watching = observer.get(fragment);
        activity.findViewById(R.id.update_app_button).performClick();
        // The activity is recreated while the download is still running.
        activity = controller.recreate().get();
        // the retained fragment's new view loads the update info again
        await(() -> !text(R.id.update_app_title).isEmpty());
        // The same fragment instance is the only one after recreation, and it keeps the same
        // observer. That observer still reaches the installer.
        assertEquals(Collections.singletonList(fragment), activity.getFragmentManager().getFragments());
        assertSame(watching, observer.get(fragment));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelledOfflineAndFailedDownloads() throws Exception {
        openUpdateScreen();
        final View update = activity.findViewById(R.id.update_app_button);
        update.performClick();
        // Cancelling empties the queue, shows a toast naming the game, restores the button area
        // and starts no install.
        activity.findViewById(R.id.update_cancel).performClick();
        await(() -> DownloadClient.getInstance().getTaskCount() == 0);
        assertEquals("Download cancelled: Game imys_r", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_button_area).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        final ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network counts as offline. The click then shows the 90011 dialog instead
        // of starting a download.
        shadowOf(network).setActiveNetworkInfo(null);
        update.performClick();
        final AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection lost. (90011)", shadowOf(offline).getMessage().toString());

        // retried online, and the server fails the download: its own retry dialog, whose retry installs
        shadowOf(network).setActiveNetworkInfo(online);
        // The next APK request fails with 503. The offline dialog's positive button retries now
        // that the network is back.
        StubServer.failNext("/freeapp/imys_r/download.apk", 503);
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the offline one, which is the failure dialog raised by the
        // 503.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != offline);
        assertEquals("Download failed: network error.", ShadowToast.getTextOfLatestToast());
        final AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download failed. (90013)", shadowOf(failed).getMessage().toString());
        // Retrying from the failure dialog is expected to reach the installer, so only the one
        // failed request was refused.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
