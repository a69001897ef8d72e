/*
 * Bridges an Android SDK and a Unity scene. SDK task events, connectivity changes and widget
 * layout rectangles are turned into JSON strings. They are pushed with
 * UnityPlayer.UnitySendMessage to the GameObject named at construction, under ReceiveTaskEvent,
 * ReceiveNetwork and ReceiveWidgetLayout. The constructor registers every callback first and only
 * then sends InitCallback, and destroy() is the counterpart to those registrations. The other
 * methods open SDK screens or a dialog on UnityPlayer.currentActivity.
 */
package com.galratix.asdk.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;
import com.galratix.asdk.api.ui.DmmMenuActivity;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.store.GetHomeInfoEntity;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.arnx.jsonic.JSON;

public class DmmSdkPlugin {
	private static final String TAG = "com.galratix.asdk.unity";
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call made from an
	 * instance; the listener, the layout callback and the network receiver read it when they fire.
	 */
	private String objectName;
	private NetworkBroadcastReceiver networkReceiver;
	/**
	 * Converts each SDK task event to a TaskEventJsonObject. result is taken as-is from the
	 * __RESULT parameter, and error holds only the message of the __EXCEPTION parameter, or null
	 * when that is absent.
	 */
	private TaskEventListener listener = new TaskEventListener() {
		@Override
		public void onEvent(TaskEvent event) {
			TaskEventJsonObject jsonObj = new TaskEventJsonObject();
			jsonObj.classType = event.getClassType();
			jsonObj.eventType = event.getEventType();
			jsonObj.result = event.getParameters().get("__RESULT");
			// The value stored under __EXCEPTION must be an Exception or null; any other type
			// makes this cast throw ClassCastException inside the callback.
			Exception exception = (Exception)event.getParameters().get("__EXCEPTION");
			jsonObj.error = exception != null ? exception.getMessage() : null;
			JSON json = new JSON();
			String res = json.format(jsonObj);
			UnityPlayer.UnitySendMessage(objectName, "ReceiveTaskEvent", res);
		}
	};
	/**
	 * Carrier whose public fields JSONIC formats into the ReceiveTaskEvent payload, so the field
	 * names are the keys the Unity side reads.
	 */
	private static class TaskEventJsonObject {
		public Object result;
		public int eventType;
		public int classType;
		public String error;
	}
	private static class HomeGetInfoObject {
		public String keyVisualUrl;
		public List<GetHomeInfoEntity.FreeApplication> list;
		public GetHomeInfoEntity.FreeApplication keyApplication;
	}

	/**
	 * Requires UnityPlayer.currentActivity to be set, since it is dereferenced to reach the
	 * application context.
	 */
	public DmmSdkPlugin(String objectName) {
		Log.d(TAG, "DMM SDK Plugin Initialize:" + objectName);
		this.objectName = objectName;
		DmmSdk.registerTaskEventListener(listener);

		//ネットワークの接続状態が切り替わった際のイベントを受信可能にする
		networkReceiver = new NetworkBroadcastReceiver();
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		Activity activity = UnityPlayer.currentActivity;
		// Registered on the application context, so it outlives the activity; destroy()
		// unregisters it.
		activity.getApplicationContext().registerReceiver(networkReceiver, networkFilter);
		// Layout events are forwarded only when the host activity implements IUnityPlayerActivity;
		// with any other activity no ReceiveWidgetLayout messages are sent.
		if (activity instanceof IUnityPlayerActivity) {
			((IUnityPlayerActivity)activity).addOnWidgetLayoutListener(new IUnityPlayerActivity.OnLayoutEventListener() {
				@Override
				public void onLayout(IUnityPlayerActivity.OnLayoutEvent event) {
					RectJsonObject jsonObj = new RectJsonObject();
					Rect rect = event.getRect();
					jsonObj.left = rect.left;
					jsonObj.top = rect.top;
					jsonObj.right = rect.right;
					jsonObj.bottom = rect.bottom;
					JSON json = new JSON();
					String res = json.format(jsonObj);
					UnityPlayer.UnitySendMessage(DmmSdkPlugin.this.objectName, "ReceiveWidgetLayout", res);
				}
			});
		}
		Log.d(TAG, "DMM SDK Plugin Initialized");
		// Sent after all registrations above, so the Unity side can rely on the callbacks being in
		// place when InitCallback arrives with its empty message.
		UnityPlayer.UnitySendMessage(objectName, "InitCallback", "");
	}
	public static void log(String message) {
		Log.d(TAG, message);
	}
	/**
	 * Unlike log, writes straight to the Android log at warning level under a fixed tag, bypassing
	 * the SDK Log wrapper.
	 */
	public static void logException(String message) {
		android.util.Log.w("Unity Exception", message);
	}
	/**
	 * The activity start is posted with runOnUiThread, so this call returns before the menu
	 * activity is launched.
	 */
	public static void openMenu() {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, DmmMenuActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	/**
	 * Removes the task listener and the network receiver.
	 */
	public void destroy() {
		DmmSdk.unregisterTaskEventListener(listener);
		UnityPlayer.currentActivity.getApplicationContext().unregisterReceiver(networkReceiver);
	}
	void openInviteDialog() {
		DmmSdk.openInviteDialog(UnityPlayer.currentActivity);
	}
	void openUpgradeDialogForGuest() {
		AppStoreUtil.callGuestUpGrade(UnityPlayer.currentActivity);
	}
	/**
	 * page and url travel as DmmWebViewActivity extras; unlike openMenu, the activity is started
	 * directly on the calling thread.
	 */
	public void openWebView(int page, String url) {
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(activity, DmmWebViewActivity.class);
		intent.putExtra(DmmWebViewActivity.EXTRA_URL, url);
		intent.putExtra(DmmWebViewActivity.EXTRA_PAGE, page);
		activity.startActivity(intent); // 起動
	}
	/**
	 * The dialog is built by the current activity's onCreateDialog for DIALOG_NETWORK, which
	 * receives title and message through the bundle, so that activity must handle the id.
	 */
	public void showNetworkErrorDialog(final String title, final String message) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("message", message);
				activity.showDialog(UnityPlayerActivity.DIALOG_NETWORK, bundle);
			}
		});
	}

	private static class NetworkJsonObject {
		public boolean connected;
	}

	/**
	 * Non-static so it can read the enclosing plugin's objectName. It reports connected as true
	 * only when an active network exists and is connected, and posts the result as a
	 * ReceiveNetwork message.
	 */
	public class NetworkBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean connected = false;
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwInfo = cm.getActiveNetworkInfo();

			//アクティブなネットワークのNetworkInfoオブジェクトを取得（ネットワークに接続できない場合はnullを返す）
			if (nwInfo != null && nwInfo.isConnected()) {
				connected = true;
			}
			NetworkJsonObject jsonObj = new NetworkJsonObject();
			jsonObj.connected = connected;
			JSON json = new JSON();
			String res = json.format(jsonObj);
			UnityPlayer.UnitySendMessage(objectName, "ReceiveNetwork", res);
		}
	}

	/**
	 * Layout rectangle copied edge by edge from the OnLayoutEvent and formatted as left, top,
	 * right and bottom for ReceiveWidgetLayout.
	 */
	private static class RectJsonObject {
		public int left;
		public int top;
		public int right;
		public int bottom;
	}
}
