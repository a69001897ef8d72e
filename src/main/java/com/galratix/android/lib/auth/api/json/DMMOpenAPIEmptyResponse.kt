/*
 * A serializable response that carries only the shared header.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.Serializable

@Serializable
data class DMMOpenAPIEmptyResponse(
    override val header: DMMOpenAPIResponse.Header,
) : DMMOpenAPIResponse()
