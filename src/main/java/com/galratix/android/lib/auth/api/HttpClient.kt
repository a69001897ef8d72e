/*
 * Runs HttpConnection.connect requests on an executor that is either chosen from a connection
 * count or passed in directly. connect calls onStart on the caller's thread, and isSync then picks
 * the path. async returns the Future at once and posts the outcome to the main looper. sync blocks
 * on the Future before it returns and calls back on the caller's thread.
 */
package com.galratix.android.lib.auth.api

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 非同期通信ヘルパークラス.
 */
internal class HttpClient {

    /**
     * 同期リクエストかどうか
     */
    var isSync: Boolean = false

    private var executorService: ExecutorService

    /**
     * @param connectCount 接続数
     */
    constructor(connectCount: Int = 0) {
        // Example: 4 gives a fixed pool of four threads, 1 gives a single thread, and 0 or a
        // negative count gives an unbounded cached pool.
        executorService = when {
            connectCount > 1 -> Executors.newFixedThreadPool(connectCount)
            connectCount == 1 -> Executors.newSingleThreadExecutor()
            else -> Executors.newCachedThreadPool()
        }
    }

    constructor(executorService: ExecutorService) {
        this.executorService = executorService
    }

    private fun async(request: HttpRequest, callback: HttpCallback?): Future<HttpResponse?> =
        executorService.submit(Callable {
            var error: Exception? = null
            val response = try {
                HttpConnection.connect(request)
            } catch (e: Exception) {
                error = e
                null
            }

            // Read on the worker before posting, so an interrupt from cancel(true) is reported as
            // onCancel ahead of any error or response; with none of the three, no callback runs.
            val isCancel = Thread.currentThread().isInterrupted
            val resultError = error
            val resultResponse = response
            Handler(Looper.getMainLooper()).post {
                when {
                    isCancel -> callback?.onCancel()
                    resultError != null -> callback?.onError(resultError)
                    resultResponse != null -> callback?.onResponse(resultResponse)
                }
            }
            // レスポンスを返却
            response
        })

    private fun sync(request: HttpRequest, callback: HttpCallback?): Future<HttpResponse?> =
        executorService.submit(Callable { HttpConnection.connect(request) })
            .also {
                // Blocks the calling thread until the request finishes; a failure arrives wrapped
                // in an ExecutionException.
                try {
                    callback?.onResponse(it.get())
                } catch (e: Exception) {
                    callback?.onError(e)
                }
            }

    fun connect(request: HttpRequest, callback: HttpCallback? = null): Future<HttpResponse?> {
        callback?.onStart(request)
        return if (isSync) {
            sync(request, callback)
        } else {
            async(request, callback)
        }
    }

}
