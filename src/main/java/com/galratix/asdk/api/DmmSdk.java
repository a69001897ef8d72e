package com.galratix.asdk.api;

import android.app.Activity;
import android.content.Intent;

import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.DmmSdkSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legacy SDK's public calls, over the store SDK (DmmGamesStoreSdk) that the app creates.
 */
public class DmmSdk {

	/** Safe to change while an event is being dispatched: a listener may unregister itself. */
	private static final List<TaskEventListener> taskEventListeners = new CopyOnWriteArrayList<TaskEventListener>();

	private DmmSdk() {
	}

	public static DmmSdkSettings getSettings() {
		return DmmSdkCore.getSettings();
	}

	public static void registerTaskEventListener(TaskEventListener listener) {
		// Adding the same listener twice makes it receive each event twice, and one remove drops
		// only one copy.
		taskEventListeners.add(listener);
	}

	public static void unregisterTaskEventListener(TaskEventListener listener) {
		taskEventListeners.remove(listener);
	}

	/**
	 * Hands the event to every listener registered when the dispatch starts.
	 */
	public static void sendTaskEvent(TaskEvent event) {
		for (TaskEventListener listener : taskEventListeners) {
			// Listeners run in registration order on the sender's thread. One that throws stops
			// the dispatch for the rest.
			listener.onEvent(event);
		}
	}

	/**
	 * Opens the invite page of the config in the SDK web view.
	 */
	public static void openInviteDialog(Activity activity) {
		Intent intent = new Intent(activity, DmmWebViewActivity.class);
		// No EXTRA_URL is set, so the invite URL comes from the config.
		intent.putExtra(DmmWebViewActivity.EXTRA_PAGE, DmmWebViewActivity.PAGE_INVITE);
		activity.startActivity(intent);
	}
}
