/*
 * Forwards a static logout call to the store SDK's shared instance and returns its boolean result.
 */
package com.galratix.games.android.sdk.basement;

import android.app.Activity;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;

public class DmmGamesStoreSdkExtensionProxy {

    public static boolean logout(Activity activity) {
        return DmmGamesStoreSdk.getInstance().logout(activity);
    }

}
