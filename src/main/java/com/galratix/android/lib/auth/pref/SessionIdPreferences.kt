/*
 * Stores two session identifiers as strings in a private SharedPreferences file; getters give null
 * for an unwritten key, and setters save asynchronously via apply().
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

internal class SessionIdPreferences(context: Context) : Preferences(context) {

    override val name: String
        get() = PREF_NAME

    val uniqueId: String?
        get() = sharedPreferences.getString(KEY_UNIQUE_ID, null)

    fun putUniqueId(id: String) {
        sharedPreferences.edit()
            .putString(KEY_UNIQUE_ID, id)
            .apply()
    }

    val secureId: String?
        get() = sharedPreferences.getString(KEY_SECURE_ID, null)

    fun putSecureId(id: String) {
        sharedPreferences.edit()
            .putString(KEY_SECURE_ID, id)
            .apply()
    }

    /**
     * The file name is the same as TokenPreferences', so clearing here also erases the stored
     * tokens.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val PREF_NAME = "dmmAuthSdk"

        const val KEY_UNIQUE_ID = "spUniqueId"
        const val KEY_SECURE_ID = "spSecureId"
    }
}
