/*
 * Models an API error reply for kotlinx.serialization: the shared response header plus a body
 * carrying code, reason and optional field errors.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DMMOpenAPIError(
    override val header: DMMOpenAPIResponse.Header,
    val body: Body
) : DMMOpenAPIResponse() {
    /**
     * The JSON key validation_errors fills validationErrors, which becomes null when the key is
     * absent.
     */
    @Serializable
    data class Body(
        val code: String,
        val reason: String,
        @SerialName("validation_errors")
        val validationErrors: Map<String, String>? = null
    )
}
