package com.galratix.games.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtil {

	private NetworkUtil(){};

	/**
	 * Whether the device has an active network that is connected; a null context counts as offline.
	 */
	public static boolean isOnline(Context context) {
		if(context == null) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, which counts as offline.
		if(connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one still connecting, counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
