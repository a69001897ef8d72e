/*
 * Decodes a JSON response into the shared header and a body holding two string identifiers read
 * from snake_case keys.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionIDResponse(
    override val header: DMMOpenAPIResponse.Header,
    val body: Body,
) : DMMOpenAPIResponse() {

    /**
     * Both fields are non-null with no defaults, so decoding fails if either key is missing or
     * null.
     */
    @Serializable
    data class Body(
        @SerialName("unique_id")
        val uniqueId: String,
        @SerialName("secure_id")
        val secureId: String,
    )
}
