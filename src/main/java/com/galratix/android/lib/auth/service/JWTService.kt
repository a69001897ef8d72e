/*
 * Returns a CertificateResult for a nullable JWT and key, or parses an IDToken.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.IDToken

interface JWTService {
    fun certificate(jwt: String?, key: String): CertificateResult
    fun parseIdToken(jwt: String): IDToken
}
