/*
 * Lists the OpenAPI error codes this library knows, each with a readable reason, looked up by the
 * code string from a response.
 */
package com.galratix.android.lib.auth.api.openapi

/**
 * OpenAPIのエラーコード(レスポンスの body.code)とその理由.
 */
enum class DMMOpenAPIErrorMessage(val reason: String) {
    E210001("ユーザの認証に失敗しました"),
    E210002("クライアント認証に失敗しました"),
    E210004("ロックアウト状態のアカウントから要求がありました"),
    E210005("不正利用状態のアカウントから要求がありました"),
    E210006("無効状態のアカウントから要求がありました"),
    E210007("サポートされていないスコープを含んだリクエストです"),
    E210008("許可されていないgrant_typeです"),
    E210009("アクセストークンが利用できません"),
    E210010("アクセストークンに権限を制御するscopeが含まれていません"),
    E210011("サポートされていないgrant_typeです"),
    E210012("リフレッシュトークンが無効です"),
    E210013("アクセストークンの有効期限が切れています"),
    E210017("認可コードが無効です"),
    E210018("有効期間を過ぎた認可コードから要求がありました"),
    E210019("許可されていないリダイレクトURIです");

    /**
     * The lookup compares the whole constant name exactly. "E210012" gives E210012; "210012",
     * "e210012" or any code not listed gives null.
     */
    companion object {
        /**
         * エラーコードから取得する. 未定義のコードの場合は null.
         */
        fun getErrorMessage(code: String): DMMOpenAPIErrorMessage? = values().find { it.name == code }
    }
}
