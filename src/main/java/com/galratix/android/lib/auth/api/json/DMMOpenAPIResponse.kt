/*
 * Serializable base for responses; each subclass supplies the shared header.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
abstract class DMMOpenAPIResponse {
    abstract val header: Header

    /**
     * Decodes the JSON keys result_code and response_id.
     */
    @Serializable
    data class Header(
        @SerialName("result_code") val resultCode: Int,
        @SerialName("response_id") val responseId: String
    )
}
