/*
 * Maps each SDK initialization failure to a fixed numeric error code and a string resource id, and
 * turns that id into a localized message through a Context. Codes are grouped by stage: 10000s for
 * the config fetch, 10010s for the user check, 10020 for profile registration, 10030s for login,
 * 10040s for automatic registration, then 19998 for maintenance and 19999 for anything else. Codes
 * within a stage share one message, so only the code tells their causes apart.
 */
package com.galratix.games.android.sdk.basement.error;

import android.content.Context;

import com.galratix.games.android.sdk.basement.R;

/**
 * SDK初期化時のエラーコードとエラーメッセージIDを持つEnum クラス
 */
public enum DmmGamesStoreSdkInitializeErrorCode implements DmmGamesSdkErrorCodeInterface {

    // 設定ファイル取得
    CONFIG_GET_EXECUTION(10000, R.string.error_application_info),
    CONFIG_GET_INTERRUPTED(10001, R.string.error_application_info),
    CONFIG_GET_HTTP_STATUS(10002, R.string.error_application_info),
    CONFIG_GET_API_RESULT_NONE(10003, R.string.error_application_info),
    CONFIG_GET_API_FAILED(10004, R.string.error_application_info),
    CONFIG_GET_FATAL(10005, R.string.error_application_info),
    // ユーザ有無チェック
    USER_CHECK_EXECUTION(10010, R.string.error_user_info),
    USER_CHECK_INTERRUPTED(10011, R.string.error_user_info),
    USER_CHECK_HTTP_STATUS(10012, R.string.error_user_info),
    USER_CHECK_API_RESULT_NONE(10013, R.string.error_user_info),
    USER_CHECK_API_FAILED(10014, R.string.error_user_info),
    USER_CHECK_FATAL(10015, R.string.error_user_info),
    // プロフィール登録
    PROFILE_REGISTER_CANCEL(10020, R.string.error_profile_register_cancel),
    // ログイン
    LOGIN_CANCEL(10030, R.string.error_login_cancel),
    LOGIN_FAILED(10031, R.string.error_login_failed),
    // 自動登録
    PROFILE_AUTO_REGISTER_EXECUTION(10040, R.string.error_user_create),
    PROFILE_AUTO_REGISTER_INTERRUPTED(10041, R.string.error_user_create),
    /**
     * Declared between 10041 and 10042, so ordinal() and values() order do not follow numeric code
     * order.
     */
    PROFILE_AUTH_REGISTER_CONNECTION(10046, R.string.error_user_create),
    PROFILE_AUTO_REGISTER_HTTP_STATUS(10042, R.string.error_user_create),
    PROFILE_AUTO_REGISTER_API_FAILED(10043, R.string.error_user_create),
    PROFILE_AUTO_REGISTER_MODEL_NULL(10044, R.string.error_user_create),
    PROFILE_AUTO_REGISTER_FATAL(10045, R.string.error_user_create),
    // メンテナンス
    MAINTENANCE(19998, R.string.maintenance_dialog_default_title),
    // その他
    FATAL(19999, R.string.error_system_message);

    /**
     * Each constant in the list has a distinct code, readable directly or through getErrorCode().
     */
    public final int errorCode;
    public final int errorStringResId;

    /**
     * コンストラクタ
     *
     * @param errorCode エラーコード
     * @param errorStringResId エラーコードに対応する文字列のリソースID
     */
    DmmGamesStoreSdkInitializeErrorCode(int errorCode, int errorStringResId) {
        this.errorCode = errorCode;
        this.errorStringResId = errorStringResId;
    }

    /**
     * エラーコード取得
     *
     * @return エラーコード
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * エラーコードに対応するエラーメッセージの文字列取得
     *
     * @param context Context
     * @return エラーメッセージの文字列
     */
    @Override
    public String getErrorString(Context context) {
        // A null context yields an empty string instead of throwing.
        if (context == null) {
            return "";
        }
        return context.getString(errorStringResId);
    }

}
