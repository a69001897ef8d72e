/*
 * Lists why inactivation ended without success; names must match SessionEventCancelReason for
 * conversion.
 */
package com.galratix.android.lib.auth

enum class InactivateCancelReason {
    /**
     * アクセストークンを保持していない
     */
    NO_ACCESS_TOKEN,

    /**
     * ユーザーの操作
     */
    USER_OPERATION,

    /**
     * ネットワークのエラーや、インターネット未接続など
     */
    NETWORK_INTERRUPT,

    /**
     * IssueSessionAPIは成功したが、userIdが null だった。
     */
    NO_USER_ID,
}
