package com.galratix.android.lib.auth

/**
 * Web option used for internal apps
 */
enum class WebPageOptionInternal(
    override val key: String = "parts",
    override val value: String
) : WebOption {

    /**
     * Shares the "parts" key with WebPageOption, so its value is sent under the same parameter.
     */
    DARK_MODE(value = "darkmode")
}
