/*
 * Builds the WebView user agent by appending the SDK version, a shortened app package name and the
 * app version to the base string, and logs the result.
 */
@file:JvmName("AuthWebViewKt")

package com.galratix.android.lib.auth.view

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.galratix.android.lib.auth.BuildConfig

fun overrideUserAgent(context: Context, baseUserAgent: String, loggingTag: String): String {
    val packageManager = context.packageManager
    // Both values stay unknown if the package lookup fails, since the exception is only printed. A
    // null versionName or packageName also keeps its default.
    var packageName: String? = "unknown"
    var packageVersion: String? = "unknown"
    try {
        val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        packageVersion = packageInfo.versionName ?: packageVersion
        // Strips the leading com.galratix. and any repeated app. segments, e.g. com.galratix.app.foo becomes
        // foo.
        packageName = packageInfo.packageName?.replace(Regex("^com\\.dmm\\.(app\\.)*"), "")
            ?: packageName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    // Example: a base string X, SDK version 1.2, and app foo at version 3.0 give X, the SDK token
    // ending in /1.2, then foo/3.0.
    val userAgent = "$baseUserAgent DMMOpenAuth/${BuildConfig.SDK_VERSION_NAME} $packageName/$packageVersion"

    Log.d(loggingTag, "override User-Agent:$userAgent")

    return userAgent
}
