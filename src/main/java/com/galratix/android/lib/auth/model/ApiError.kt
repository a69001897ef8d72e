package com.galratix.android.lib.auth.model

/**
 * APIエラーデータモデル
 */
data class ApiError(
        val header: Header,
        val body: Body
) {
        /**
         * エラーのヘッダー部データ
         * @param resultCode サーバーの結果コード
         * @param responseId サーバー側で付与されるID
         */
        data class Header(
                val resultCode: Int,
                val responseId: String
        )

        /**
         * エラーのボディ部データ
         * @param code サーバー側で定義された固有のエラーコード
         * @param reason エラーの理由
         * @param validationErrors リクエストパラメータの検証エラー(無い場合はnull)
         */
        data class Body(
                val code: String,
                val reason: String,
                val validationErrors: Map<String, String>?
        )
}
