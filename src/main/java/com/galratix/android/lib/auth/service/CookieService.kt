/*
 * Operations the cookie layer exposes; CookieServiceImpl implements them over WebView's
 * CookieManager.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.SessionID

interface CookieService {
    fun renewalCookie()
    fun setDMMSession(sessionID: SessionID)
    fun showLog()
}
