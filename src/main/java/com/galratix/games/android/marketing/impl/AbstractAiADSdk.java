/*
 * Splits boot into a first-boot report and a later-boot report, and remembers across launches in
 * private SharedPreferences that boot has run. Subclasses supply the two senders.
 */
package com.galratix.games.android.marketing.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.games.android.marketing.AiADSdk;

public abstract class AbstractAiADSdk implements AiADSdk {
    private static final String PREF_NAME = AbstractAiADSdk.class.getName();
    private static final String PREF_KEY_FIRST_BOOT = "first_boot";

    private static boolean isFirstBoot(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The presence of the key marks that boot already happened, not its stored false value.
        // commit writes synchronously, so a second call in the same launch already sees the key.
        boolean firstBoot = !sharedPreferences.contains(PREF_KEY_FIRST_BOOT);
        if (firstBoot) {
            sharedPreferences.edit().putBoolean(PREF_KEY_FIRST_BOOT, false).commit();
        }
        return firstBoot;
    }

    protected abstract void sendFirstBoot();

    protected abstract void sendBoot();

    @Override
    public void boot(Context context) {
        if (isFirstBoot(context)) {
            sendFirstBoot();
        } else {
            sendBoot();
        }
    }

}
