/*
 * Subclasses supply the request through createRequest; connect submits it via the shared
 * HttpClient and keeps the Future, which cancel interrupts and waiting blocks on.
 */
package com.galratix.android.lib.auth.api

import java.util.concurrent.Future

/**
 * APIの基本モデル.
 *
 * リクエストの発行を担う.
 *
 */
internal abstract class APIClient<T : HttpCallback>(
    private val client: HttpClient
) {

    private var future: Future<HttpResponse?>? = null

    fun cancel() {
        future?.takeUnless { it.isDone }
            ?.cancel(true)
    }

    fun connect(callback: T? = null) {
        val request = createRequest()
        future = client.connect(request, callback)
    }

    protected abstract fun createRequest(): HttpRequest

    /**
     * 非同期メソッドに声をかけてレスポンスが返却されるまで待ち続けます。
     */
    fun waiting(): HttpResponse? = try {
        // Gives null if connect was never called, or if the wait fails or was cancelled.
        future?.get()
    } catch (e: Exception) {
        null
    }

}
