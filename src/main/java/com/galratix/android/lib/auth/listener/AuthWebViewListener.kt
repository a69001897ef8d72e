package com.galratix.android.lib.auth.listener

/**
 * ログインWebViewの読み込み状態とAccessToken取得イベントのリスナー
 */
interface AuthWebViewListener : TokenEventListener {
    /**
     * ページ読み込み開始時のハンドラ
     */
    fun onWebViewLoadStart(url: String?)

    /**
     * ページ読み込み完了時のハンドラ
     */
    fun onWebViewLoadSuccess(url: String?)

    /**
     * ページ読み込み失敗時のハンドラ
     */
    fun onWebViewLoadFail(errorCode: Int, description: String?, failingUrl: String?)
}
