/*
 * Maps a decoded API error onto the ApiError model, field by field.
 */
@file:JvmName("DMMOpenAPIErrorKt")

package com.galratix.android.lib.auth.api.json

import com.galratix.android.lib.auth.model.ApiError

/**
 * validationErrors passes through unchanged, so it stays null when the reply had none.
 */
internal fun DMMOpenAPIError.convertToApiError(): ApiError = ApiError(
    ApiError.Header(
        header.resultCode,
        header.responseId,
    ),
    ApiError.Body(
        body.code,
        body.reason,
        body.validationErrors
    )
)
