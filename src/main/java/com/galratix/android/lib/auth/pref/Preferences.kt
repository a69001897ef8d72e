/*
 * Base for preference stores: each subclass names a file, and every access opens that private
 * SharedPreferences file.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context
import android.content.SharedPreferences

internal abstract class Preferences(private val context: Context) {

    protected abstract val name: String

    protected val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
