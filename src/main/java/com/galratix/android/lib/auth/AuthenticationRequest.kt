package com.galratix.android.lib.auth

import java.io.Serializable

/**
 * 認可のリクエスト情報.
 *
 * @property isGeneral 総合サイト認可の場合はtrue, 団体認可の場合はfalse.
 * @property authenticationType 認可情報.
 */
data class AuthenticationRequest(
    val isGeneral: Boolean,
    val authenticationType: AuthenticationType
) : Serializable
