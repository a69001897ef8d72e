/*
 * Builds the auth services by hand on every call. No instance is cached, so each call returns new
 * objects, including new HttpClient instances. Storage-backed services get preference objects
 * created from the given context.
 */
package com.galratix.android.lib.auth

import android.content.Context

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.pref.SessionIdPreferences
import com.galratix.android.lib.auth.pref.TokenPreferences
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.CookieServiceImpl
import com.galratix.android.lib.auth.service.JWTServiceImpl
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.SessionServiceImpl
import com.galratix.android.lib.auth.service.TokenService
import com.galratix.android.lib.auth.service.TokenServiceImpl

object ServiceLocator {

    fun provideCookieService(context: Context): CookieService {
        return CookieServiceImpl(context)
    }

    fun provideSessionService(context: Context): SessionService {
        // Gets its own HttpClient, separate from the one used by the token service.
        return SessionServiceImpl(
            SessionIdPreferences(context),
            IssueSessionAPIClient(HttpClient()),
        )
    }

    fun provideTokenService(context: Context): TokenService {
        // One HttpClient is shared by the token and revoke clients. A separate CookieServiceImpl
        // is built here rather than obtained through provideCookieService.
        val httpClient = HttpClient()
        return TokenServiceImpl(
            TokenPreferences(context),
            JWTServiceImpl(),
            CookieServiceImpl(context),
            TokenAPIClient(httpClient),
            RevokeTokenAPIClient(httpClient)
        )
    }
}
