package com.galratix.android.lib.auth.listener

/**
 * AccessTokenイベントを途中停止させた理由
 */
enum class TokenEventCancelReason {
    /** ネットワークの切断 */
    NETWORK_INTERRUPT,

    /** アクセストークンが無い */
    NO_ACCESS_TOKEN,

    /** リフレッシュトークンが無い */
    NO_REFRESH_TOKEN,

    /** ユーザ操作による停止 */
    USER_OPERATION,

    /** リダイレクトURIがない */
    NO_REDIRECT_URI,

    /** リダイレクトパスがない */
    NO_REDIRECT_PATH,

    /** 認証コードがない */
    NO_AUTH_CODE,

    /** 停止時にリクエスト変数がnullの場合 */
    REQUEST_IS_NULL,

    /** ホストチェックNG */
    UNKNOWN_HOST,

    /** アクセストークンの保存先ロード失敗(復号化又は保存済みなし) */
    FAIL_LOAD_PREFERENCE,

    /** リフレッシュ期間に入ったためトークン発行しない */
    TOKEN_IS_IN_PERIOD,
}
