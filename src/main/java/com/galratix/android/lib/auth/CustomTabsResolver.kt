/*
 * Finds a browser app that can host Custom Tabs. It queries activities able to view an http URI,
 * then returns the first one whose package also resolves the Custom Tabs connection service.
 */
package com.galratix.android.lib.auth

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

import androidx.browser.customtabs.CustomTabsService

internal object CustomTabsResolver {

    private fun getCustomTabsSupportInfo(
        packageManager: PackageManager,
        resolveInfoList: List<ResolveInfo>
    ): ResolveInfo? {
        // The list order decides the result: the first entry whose package offers the connection
        // service is returned.
        for (info in resolveInfoList) {
            val serviceIntent = Intent().apply {
                action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
                `package` = info.activityInfo.packageName
            }
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return info
            }
        }
        return null
    }

    fun findSupportedCustomTabsBrowser(packageManager: PackageManager): ResolveInfo? {
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // デフォルトで開けるブラウザを優先
        run {
            // There are three passes with widening flags: default-only matches, then MATCH_ALL,
            // then no flags. The first pass that yields a supporting browser wins, and null means
            // none was found.
            val resolveInfoList = packageManager.queryIntentActivities(
                activityIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            getCustomTabsSupportInfo(packageManager, resolveInfoList)?.let { return it }
        }
        // 一致する全てのブラウザ
        run {
            val resolveInfoList = packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL)
            getCustomTabsSupportInfo(packageManager, resolveInfoList)?.let { return it }
        }
        // その他
        run {
            val resolveInfoList = packageManager.queryIntentActivities(activityIntent, 0x00000000)
            getCustomTabsSupportInfo(packageManager, resolveInfoList)?.let { return it }
        }
        return null
    }
}
