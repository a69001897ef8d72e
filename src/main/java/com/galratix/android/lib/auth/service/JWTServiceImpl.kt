/*
 * Checks a JWT's HS512 signature against a shared key and decodes ID-token payloads. certificate
 * splits the token on dots, decodes the header to pick an Algorithm from its alg entry, and for
 * HS512 recomputes the MAC with encodeHmac and compares it with the third segment. Every rejection
 * is returned as a Failure wrapping a CertificateException rather than thrown.
 */
package com.galratix.android.lib.auth.service

import android.util.Base64
import android.util.Log
import com.galratix.android.lib.auth.model.IDToken
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class JWTServiceImpl : JWTService {

    companion object {
        private const val TAG = "JWTServiceImpl"
        const val NOT_ASSIGNED_JWT = "JWT文字列が未指定です"
        const val NOT_JWT_TYPE = "文字列の形式がJWTではありません"
        const val INVALID_HEADER_JSON = "ヘッダーのJSONが不正な形式です"
        const val NO_HEADER_ALGORITHM = "ヘッダーにアルゴリズムがありません"
        const val UNKNOWN_ALGORITHM = "不明なアルゴリズムです"
        const val FAIL_TO_CERTIFICATE = "認証に失敗しました"
    }

    /**
     * Decodes unpadded URL-safe Base64, the JWT segment alphabet, to UTF-8; malformed input
     * throws, and certificate catches that for the header.
     */
    private fun decodeBase64(str: String): String {
        return Base64.decode(str.toByteArray(Charsets.UTF_8),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                .toString(Charsets.UTF_8)
    }

    /**
     * Encodes the MAC in the same unpadded URL-safe form as JWT signatures, so it compares with
     * the third segment as plain text; a 64-byte HMAC-SHA512 gives 86 characters.
     */
    private fun encodeBase64(str: String, mac: Mac): String {
        return Base64.encode(mac.doFinal(str.toByteArray(Charsets.UTF_8)),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                .toString(Charsets.UTF_8)
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    private fun encodeHmac(alg: Algorithm, key: String, str: String): String {
        // The key's UTF-8 bytes are the secret; javaName is non-null here because only HMAC_SHA512
        // reaches this method.
        val secret = SecretKeySpec(key.toByteArray(Charsets.UTF_8), alg.javaName)
        try {
            val mac = Mac.getInstance(alg.javaName)
            mac.init(secret)
            return encodeBase64(str, mac)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, e.message, e)
            throw e
        } catch (e: InvalidKeyException) {
            Log.e(TAG, e.message, e)
            throw e
        }
    }

    override fun certificate(jwt: String?, key: String): CertificateResult {
        if (jwt.isNullOrBlank()) {
            return CertificateResult.Failure(CertificateException(NOT_ASSIGNED_JWT))
        }

        // Example: "h.p.s" gives three segments, "h.p" gives two with no signature, "h.p." gives
        // an empty signature, and segments after the third are ignored.
        val segments = jwt.split(".")
        if (segments.size < 2) {
            return CertificateResult.Failure(CertificateException(NOT_JWT_TYPE))
        }

        val header = segments[0]
        val payload = segments[1]
        val sign = if (segments.size >= 3) segments[2] else null

        // The header must be a JSON object with only string values; a numeric value fails decoding
        // and is reported as INVALID_HEADER_JSON.
        val headerMap = try {
            Json.decodeFromString<Map<String, String>>(decodeBase64(header))
        } catch (e: Exception) {
            return CertificateResult.Failure(CertificateException(INVALID_HEADER_JSON, e))
        }

        val alg = headerMap["alg"]
        if (alg.isNullOrBlank()) {
            return CertificateResult.Failure(CertificateException(NO_HEADER_ALGORITHM))
        }

        // alg is matched case-sensitively, so "hs512" maps to OTHER.
        return when (val algorithm = Algorithm.getType(alg)) {
            Algorithm.HMAC_SHA512 -> {
                if (sign.isNullOrEmpty()) {
                    return CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                }

                val signed = try {
                    // The MAC covers the still-encoded header and payload joined by a dot, exactly
                    // as they appear in the token.
                    encodeHmac(algorithm, key, "$header.$payload")
                } catch (e: Exception) {
                    return CertificateResult.Failure(
                            CertificateException(FAIL_TO_CERTIFICATE, e)
                    )
                }

                if (sign != signed) {
                    CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                } else {
                    CertificateResult.Success
                }
            }
            Algorithm.NONE -> CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
            else -> CertificateResult.Failure(CertificateException("$UNKNOWN_ALGORITHM:" + alg))
        }
    }

    /**
     * Decodes the payload without calling certificate; a string with no dot throws
     * IndexOutOfBoundsException.
     */
    override fun parseIdToken(jwt: String): IDToken {
        return Json.decodeFromString(decodeBase64(jwt.split(".")[1]))
    }

    /**
     * OTHER has a null jwtName, so getType never matches it by name and only returns it as the
     * fallback.
     */
    private enum class Algorithm(val jwtName: String?, val javaName: String?) {
        HMAC_SHA512("HS512", "HmacSHA512"),
        NONE("none", null),
        OTHER(null, null);

        companion object {
            fun getType(jwtName: String): Algorithm {
                return values().find { it.jwtName == jwtName } ?: OTHER
            }
        }
    }
}
