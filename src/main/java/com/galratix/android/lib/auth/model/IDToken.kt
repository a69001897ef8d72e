/*
 * Maps the short JSON claim keys (iss, aud, exp, iat) to named properties; a missing nonce decodes
 * as null.
 */
package com.galratix.android.lib.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IDToken(
    @SerialName("iss") val issuer: String,
    @SerialName("user_id") val userId: String,
    @SerialName("aud") val audience: String,
    @SerialName("exp") val expirationTime: Long,
    @SerialName("iat") val issuedAt: Long,
    @SerialName("nonce") val nonce: String? = null,
)
