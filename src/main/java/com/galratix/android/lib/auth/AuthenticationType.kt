package com.galratix.android.lib.auth

/**
 * 認可の種類を指定することができます.
 */
enum class AuthenticationType {

    /**
     * ログイン.
     */
    LOGIN,
    /**
     * 新規アカウント登録.
     */
    REGISTER
}
