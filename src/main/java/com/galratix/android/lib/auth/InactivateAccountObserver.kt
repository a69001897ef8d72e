/*
 * Keeps one process-wide listener for the inactivation outcome. observe stores a listener only
 * when none is held. Each notify method calls the current listener, if any, and then clears it.
 * After one outcome is delivered, further notifications are dropped until observe registers again.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.model.InactivateError

/**
 * DMMアカウントの無効化に関するObserver
 *
 * このオブジェクトは、DMMアカウントの無効化プロセス（成功、失敗、キャンセル）に対する
 * リスナーの登録と、それに応じたコールバックの実行を管理する。無効化処理のライフサイクル
 * 中の各段階で発生するイベントを適切に処理するためのメカニズムを提供する。
 */
object InactivateAccountObserver {
    private var listener: InactivateAccountListener? = null

    /**
     * 現在のリスナーの登録状況を返す。
     *
     * @return リスナーが登録されているかどうか。
     */
    val hasObserver: Boolean
        get() = listener != null

    /**
     * 無効化処理が失敗した場合のコールバックを実行する。
     *
     * @param inactivateError 無効化処理中に発生したエラーの詳細。
     */
    fun notifyFailure(inactivateError: InactivateError) {
        listener?.onFailure(inactivateError)
        listener = null
    }

    /**
     * 無効化処理がキャンセルされた場合のコールバックを実行する。
     *
     * @param reason アカウント無効化処理がキャンセルされた理由。
     */
    fun notifyCancel(reason: InactivateCancelReason) {
        listener?.onCancel(reason)
        listener = null
    }

    /**
     * 無効化処理が成功した場合のコールバックを実行する。
     */
    fun notifySuccess() {
        listener?.onSuccess()
        listener = null
    }

    /**
     * 無効化プロセスに対するリスナーを登録する。
     *
     * @param listener 無効化プロセスの結果を受け取るリスナー。
     */
    fun observe(listener: InactivateAccountListener) {
        // While a listener is pending, a second observe call is ignored and the first listener
        // keeps receiving.
        if (InactivateAccountObserver.listener == null) {
            InactivateAccountObserver.listener = listener
        }
    }
}
