/*
 * Carries the auth library's settings as one immutable value, with defaults for the optional ones
 * so Java callers get shorter constructors from JvmOverloads.
 */
package com.galratix.android.lib.auth

/**
 * Both timeouts are in milliseconds and default to 10,000, that is ten seconds.
 */
data class Config @JvmOverloads constructor(
    val clientID: String,
    val clientSecret: String,
    val redirectUri: String,
    val secretKey: String,
    val channel: String? = null,
    val appPackageName: String,
    val resumeLoginClassName: String,
    val connectionTimeoutMills: Int = 10_000,
    val readTimeoutMills: Int = 10_000,
    val isIgnoreSSL: Boolean = false,
    val extendTokenAutomatically: Boolean = true,
    val webPageOptionList: List<WebPageOption> = emptyList(),
    val sessionSharing: Boolean = true,
    val isDebug: Boolean = false,
    val colorStyle: ColorStyle? = ColorStyle(),
) {
    /**
     * Every field has a default, so ColorStyle() gives null colours and the DAY_NIGHT web scheme.
     */
    data class ColorStyle @JvmOverloads constructor(
        val day: Int? = null,
        val dayIcon: Int? = null,
        val night: Int? = null,
        val nightIcon: Int? = null,
        val webColorScheme: WebColorScheme? = WebColorScheme.DAY_NIGHT
    )

    enum class WebColorScheme {
        DAY,
        NIGHT,
        DAY_NIGHT;

        /**
         * Since && binds before ||, NIGHT always yields true, DAY always yields false, and
         * DAY_NIGHT follows isNightMode.
         */
        fun isDarkMode(isNightMode: Boolean): Boolean {
            return this == NIGHT || this == DAY_NIGHT && isNightMode
        }
    }
}
