package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.model.InactivateError

/**
 * DMMアカウントの無効化に関するコールバックを受け取るインターフェース。
 *
 * このインターフェースは、DMMアカウントの無効化処理が成功した場合や失敗した場合、
 * ユーザーによる無効化のキャンセルが行われた場合に呼び出される。
 */
interface InactivateAccountListener {

    /**
     * DMMアカウントの無効化処理が成功した場合に呼び出される。
     *
     * これはアカウントが正常に無効化された場合に発生するイベント。
     */
    fun onSuccess()

    /**
     * DMMアカウントの無効化処理でエラーが発生した場合に呼び出される。
     *
     * @param inactivateError 無効化処理中に発生したエラーの詳細。
     */
    fun onFailure(inactivateError: InactivateError)

    /**
     * ユーザーによるDMMアカウントの無効化処理のキャンセルを処理するコールバック。
     *
     * @param reason アカウント無効化処理がキャンセルされた理由を表す。
     */
    fun onCancel(reason: InactivateCancelReason)
}
