/*
 * Exposes a static logout call that passes the given activity to the extension proxy and returns
 * that proxy's boolean result.
 */
package com.galratix.games.android.sdk.store.optional;

import android.app.Activity;

import com.galratix.games.android.sdk.basement.DmmGamesStoreSdkExtensionProxy;

public class DmmGamesStoreSdkStandaloneExtension {

    public static boolean logout(Activity activity) {
        return DmmGamesStoreSdkExtensionProxy.logout(activity);
    }
}
