/*
 * Reports whether the current configuration's UI mode has the night bit set, masking out the other
 * uiMode flags.
 */
@file:JvmName("ExtensionKt")

package com.galratix.android.lib.auth

import android.content.Context
import android.content.res.Configuration

internal fun Context.isNightMode(): Boolean {
    return resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
}
