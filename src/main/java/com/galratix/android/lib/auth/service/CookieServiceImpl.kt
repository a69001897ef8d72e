/*
 * Manages WebView cookies for four fixed hosts through the process-wide CookieManager.
 * renewalCookie takes a snapshot of each host's cookie header, wipes the whole cookie store, then
 * writes back every pair except the session-related names. setDMMSession instead writes a secid
 * cookie for each host from a SessionID. showLog prints the current headers for all four hosts.
 */
package com.galratix.android.lib.auth.service

import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import com.galratix.android.lib.auth.model.SessionID

internal class CookieServiceImpl(
    private val context: Context,
) : CookieService {

    private fun removeExpiredCookie() {
        // do nothing
    }

    override fun renewalCookie() {
        this.removeExpiredCookie()

        // All four headers must be read before removeAllCookie below, because after it there would
        // be nothing left to restore.
        val dmmComCookie = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_COM)
        val accountsDmmComCookie = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_COM)
        val dmmJpCookie = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_JP)
        val accountsDmmJpCookie = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_JP)

        removeAllCookie()

        // getCookie gives null for a host with no cookies, and that host is skipped.
        dmmComCookie?.let { renewalCookie(dmmComCookie, COOKIE_URL_WWW_COM) }
        accountsDmmComCookie?.let { renewalCookie(accountsDmmComCookie, COOKIE_URL_ACCOUNTS_COM) }
        dmmJpCookie?.let { renewalCookie(dmmJpCookie, COOKIE_URL_WWW_JP) }
        accountsDmmJpCookie?.let { renewalCookie(accountsDmmJpCookie, COOKIE_URL_ACCOUNTS_JP) }
    }

    private fun removeAllCookie() {
        val manager = CookieManager.getInstance()
        manager.removeAllCookies(null)
        manager.flush()
    }

    // Restores every cookie except the session-related ones
    private fun renewalCookie(oldCookie: String, url: String) {
        if (oldCookie.isNotEmpty()) {
            val manager = CookieManager.getInstance()
            // Example: "a=1; secid=x; b=2" splits into "a=1", " secid=x" and " b=2"; the middle
            // one is dropped and the other two keep their leading space.
            val cookies = oldCookie.split(";".toRegex()).toTypedArray()
            val keepCookies = ArrayList<String>()
            for (cookie in cookies) {
                // Substring matching also drops a cookie whose value merely contains one of these
                // names.
                if (!cookie.contains(COOKIE_SEC_ID) && !cookie.contains(COOKIE_ALT_HASH) &&
                    !cookie.contains(COOKIE_HAS_ALT_HASH) && !cookie.contains(COOKIE_INT_SESSION_ID) &&
                    !cookie.contains(COOKIE_INT_SESSION_ID_SECURE) &&
                    !cookie.contains(COOKIE_LOGIN_SESSION_ID) &&
                    !cookie.contains(COOKIE_LOGIN_SECURE_ID)
                ) {
                    keepCookies.add(cookie)
                }
            }
            for (keepCookie in keepCookies) {
                // Each pair goes back as a plain name=value cookie for this host URL only, without
                // its earlier domain, path or expiry.
                manager.setCookie(url, keepCookie)
            }
            manager.flush()
        }
    }

    override fun setDMMSession(sessionID: SessionID) {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)

        // The .co.jp hosts get the same secid string as the .com ones but scoped to the .co.jp
        // parent domain, and the secure flag keeps all four HTTPS-only.
        val secureId = sessionID.secureId

        // The cookie is scoped to the parent domain, so one call covers every .galratix.com host; both
        // hosts are still set.
        manager.setCookie(COOKIE_URL_WWW_COM, String.format(COOKIE_COM, secureId))
        manager.setCookie(COOKIE_URL_ACCOUNTS_COM, String.format(COOKIE_COM, secureId))
        manager.setCookie(COOKIE_URL_WWW_JP, String.format(COOKIE_JP, secureId))
        manager.setCookie(COOKIE_URL_ACCOUNTS_JP, String.format(COOKIE_JP, secureId))

        // flush writes the new cookies to persistent storage right away rather than waiting for
        // the next automatic sync.
        manager.flush()
    }

    override fun showLog() {
        // Reads the same four URLs as renewalCookie; a host with no cookies gives null, which is
        // logged as the text null.
        val dmmComCookie = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_COM)
        val accountsDmmComCookie = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_COM)

        val dmmJpCookie = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_JP)
        val accountsDmmJpCookie = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_JP)

        Log.d(TAG, "www.galratix.com Cookie:$dmmComCookie")
        Log.d(TAG, "accounts.galratix.com Cookie:$accountsDmmComCookie")

        Log.d(TAG, "www.galratix.co.jp Cookie:$dmmJpCookie")
        Log.d(TAG, "accounts.galratix.co.jp Cookie:$accountsDmmJpCookie")
    }

    companion object {
        private const val TAG = "CookieServiceImpl"
        private const val COOKIE_URL_WWW_COM = "https://www.galratix.com"
        private const val COOKIE_URL_ACCOUNTS_COM = "https://accounts.galratix.com"
        private const val COOKIE_URL_WWW_JP = "https://www.galratix.co.jp"
        private const val COOKIE_URL_ACCOUNTS_JP = "https://accounts.galratix.co.jp"
        /**
         * These name= prefixes serve as the filter list in renewalCookie, and secid= also begins
         * the cookie that setDMMSession writes.
         */
        private const val COOKIE_SEC_ID = "secid="
        private const val COOKIE_ALT_HASH = "althash="
        private const val COOKIE_HAS_ALT_HASH = "has_althash="
        private const val COOKIE_INT_SESSION_ID = "INT_SESID="
        private const val COOKIE_INT_SESSION_ID_SECURE = "INT_SESID_SECURE="
        private const val COOKIE_LOGIN_SESSION_ID = "login_session_id="
        private const val COOKIE_LOGIN_SECURE_ID = "login_secure_id="
        /**
         * With secureId "abc" this gives "secid=abc; domain=.galratix.com; secure".
         */
        private const val COOKIE_COM = COOKIE_SEC_ID + "%s; domain=.galratix.com; secure"
        /**
         * Built at compile time by concatenation, so %s is the only slot that String.format fills.
         */
        private const val COOKIE_JP = COOKIE_SEC_ID + "%s; domain=.galratix.co.jp; secure"
    }
}
