package com.galratix.android.lib.auth.listener

/**
 * SessionIDイベントを途中停止させた理由
 */
enum class SessionEventCancelReason {
    /** ネットワークの切断 */
    NETWORK_INTERRUPT,
    /** アクセストークンが無い */
    NO_ACCESS_TOKEN,

    /** ユーザーIDが無い */
    NO_USER_ID
}
