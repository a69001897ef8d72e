package com.galratix.asdk.unity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * Helpers of the Unity host activities.
 */
public final class UnityUtil {

	private UnityUtil() {
	}

	/**
	 * The player for activity; creating it makes activity the player's current activity.
	 */
	public static UnityPlayer createUnityPlayer(Activity activity) {
		// Each call creates a new player.
		return new UnityPlayer(activity);
	}

	/**
	 * The id of the app's resource name of type defType ("layout", "id"), or 0 when there is none.
	 */
	public static int getIdentifier(Context context, String defType, String name) {
		// The argument order is name, type, package. The result is 0 when the app has no such
		// resource.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
