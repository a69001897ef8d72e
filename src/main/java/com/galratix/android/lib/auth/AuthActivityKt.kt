/*
 * Builds the URL the authentication screen opens: a host chosen by isGeneral, a login or sign-up
 * path for the requested type, and query parameters from the configured web page options, plus a
 * dark-mode option when the color scheme calls for it.
 */
@file:JvmName("AuthActivityKt")

package com.galratix.android.lib.auth

import android.net.Uri

import com.galratix.android.lib.auth.service.ConfigService

@Suppress("ComplexMethod")
fun generateUrl(type: AuthenticationType, isGeneral: Boolean, isNightMode: Boolean): String {
    val host = BuildConfig.WEB_URL + if (isGeneral) "com" else "co.jp"
    val config = ConfigService.config
    // This is empty when no channel is configured, so the path then carries no channel segment.
    val channelPath = config.channel?.let { "/=/channel=$it" }.orEmpty()
    val baseUrl = when (type) {
        AuthenticationType.LOGIN -> "$host/app/service/login/password$channelPath?client_id=${config.clientID}"
        AuthenticationType.REGISTER -> "$host/app/welcome/signup/email$channelPath?client_id=${config.clientID}"
    }
    val pageOptionList = config.webPageOptionList.toMutableList<WebOption>().also {
        // 配色設定がダークモードと判定された場合はダークモードを指定する
        if (config.colorStyle?.webColorScheme?.isDarkMode(isNightMode) == true) {
            it.add(WebPageOptionInternal.DARK_MODE)
        }
    }
    val builder = Uri.parse(baseUrl).buildUpon()
    pageOptionList.forEach {
        builder.appendQueryParameter(it.key, it.value)
    }
    return builder.build().toString()
}
