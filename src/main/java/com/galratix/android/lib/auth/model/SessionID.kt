/*
 * Pairs a secure ID with a unique ID; equality compares both.
 */
package com.galratix.android.lib.auth.model

data class SessionID(
    val secureId: String,
    val uniqueId: String
)
