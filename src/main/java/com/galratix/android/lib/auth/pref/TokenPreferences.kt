/*
 * Keeps the token set (the access, ID and refresh tokens plus the access token's expiry, scope and
 * type) in the same private SharedPreferences file that SessionIdPreferences uses, one key per
 * value. Each getter reads straight from the file and returns null when the key is absent. Each
 * setter commits only its own key with apply(), which updates memory at once and disk in the
 * background, so related values are not saved together atomically.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

internal class TokenPreferences(context: Context) : Preferences(context) {

    override val name: String
        get() = PREF_NAME

    val accessToken: String?
        get() = sharedPreferences.getString(KEY_TOKEN, null)

    fun putAccessToken(token: String) {
        sharedPreferences.edit()
            .putString(KEY_TOKEN, token)
            .apply()
    }

    val idToken: String?
        get() = sharedPreferences.getString(KEY_ID_TOKEN, null)

    fun putIdToken(token: String) {
        sharedPreferences.edit()
            .putString(KEY_ID_TOKEN, token)
            .apply()
    }

    val refreshToken: String?
        get() = sharedPreferences.getString(KEY_REFRESH_TOKEN, null)

    fun putRefreshToken(token: String) {
        sharedPreferences.edit()
            .putString(KEY_REFRESH_TOKEN, token)
            .apply()
    }

    // -1 marks a missing value
    val accessTokenExpire: Int?
        get() {
            // Example: a stored 3600 comes back as 3600, and with no key the default -1 yields
            // null, so a genuine expiry of -1 would also read as null.
            val expire = sharedPreferences.getInt(KEY_TOKEN_EXPIRE, -1)
            return if (expire == -1) null else expire
        }

    fun putAccessTokenExpire(expire: Int) {
        sharedPreferences.edit()
            .putInt(KEY_TOKEN_EXPIRE, expire)
            .apply()
    }

    val accessTokenScope: String?
        get() = sharedPreferences.getString(KEY_TOKEN_SCOPE, null)

    fun putAccessTokenScope(scope: String) {
        sharedPreferences.edit()
            .putString(KEY_TOKEN_SCOPE, scope)
            .apply()
    }

    val accessTokenType: String?
        get() = sharedPreferences.getString(KEY_TOKEN_TYPE, null)

    fun putAccessTokenType(type: String) {
        sharedPreferences.edit()
            .putString(KEY_TOKEN_TYPE, type)
            .apply()
    }

    /**
     * Wipes every key in the shared file, the session IDs included.
     */
    fun clear() {
        sharedPreferences.edit()
            .clear()
            .apply()
    }

    companion object {
        private const val PREF_NAME = "dmmAuthSdk"

        const val KEY_TOKEN = "spAccessToken"
        const val KEY_ID_TOKEN = "spIdToken"
        const val KEY_REFRESH_TOKEN = "spRefreshToken"
        const val KEY_TOKEN_EXPIRE = "spAccessTokenExpire"
        const val KEY_TOKEN_SCOPE = "spAccessTokenScope"
        const val KEY_TOKEN_TYPE = "spAccessTokenType"
    }
}
