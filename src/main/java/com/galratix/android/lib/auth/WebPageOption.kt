package com.galratix.android.lib.auth

/**
 * Web option used by DMMAuthSDK
 */
enum class WebPageOption(
    override val key: String = "parts",
    override val value: String
) : WebOption {

    /**
     * Show SNS auth link
     */
    SNS_AUTH_LINK(value = "snslogin"),

    /**
     * Member registration link
     */
    MEMBER_REGISTRATION_LINK(value = "regist"),
}
