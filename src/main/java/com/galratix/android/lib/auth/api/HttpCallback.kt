/*
 * HttpClient calls onStart before the request, then reports its outcome.
 */
package com.galratix.android.lib.auth.api

internal interface HttpCallback {

    fun onStart(request: HttpRequest)

    fun onCancel()

    fun onResponse(response: HttpResponse)

    fun onError(e: Throwable)

}
