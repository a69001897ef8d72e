package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

/**
 * 認可の状態を受け取ることができます.
 */
interface AuthenticationListener {

    /**
     * 認可の状態を受け取ることができます.キャンセルされた場合に呼び出されます.
     *
     * @param reason キャンセルの理由.
     */
    fun onCancel(reason: TokenEventCancelReason)

    /**
     * 認可の状態を受け取ることができます.認可でエラーが発生した場合に呼び出されます.
     *
     * @param error エラー内容.
     */
    fun onFailure(error: HttpError)

    /**
     * 認可の状態を受け取ることができます.認可に成功する場合に呼び出されます.
     *
     * @param accessToken アクセストークン.
     */
    fun onSuccess(accessToken: String)
}
