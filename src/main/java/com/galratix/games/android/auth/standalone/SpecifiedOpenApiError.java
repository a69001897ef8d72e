/*
 * Turns known OpenAPI error codes into ErrorWrapper values, each pairing a code with a message
 * resource. Every constant uses the two-argument constructor, so every one asks for both retry and
 * re-login. The activity gets a constant through valueFrom with the API error's name and compares
 * the result against E210013 to decide whether to refresh the token instead of failing. Codes with
 * no constant here are handled by UndefinedOpenApiError.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;

/**
 * <p>
 * OpenAPIのエラーコードレスポンスをタイプ化したenum。
 * エラーコードそのものが必要な場合は{@link DMMOpenAPIErrorMessage}を参照。
 * </p>
 */
public enum SpecifiedOpenApiError implements ErrorWrapper {
    /**
     * ユーザの認証に失敗した場合
     */
    E210001(DMMOpenAPIErrorMessage.E210001.name(), R.string.error_authorized_user_failed),
    /**
     * クライアント認証に失敗した場合
     */
    E210002(DMMOpenAPIErrorMessage.E210002.name(), R.string.error_authorized_client_failed),
    /**
     * ロックアウト状態のアカウントから要求があった場合。
     */
    E210004(DMMOpenAPIErrorMessage.E210004.name(), R.string.error_account_lockout),
    /**
     * 不正利用状態のアカウントから要求があった場合。
     */
    E210005(DMMOpenAPIErrorMessage.E210005.name(), R.string.error_account_unauthorized_use),
    /**
     * 無効状態のアカウントから要求があった場合。
     */
    E210006(DMMOpenAPIErrorMessage.E210006.name(), R.string.error_account_unavailable),
    /**
     * サポートされていないスコープを含んだリクエストの場合。
     */
    E210007(DMMOpenAPIErrorMessage.E210007.name(), R.string.error_unsupported_scope),
    /**
     * 許可されていないgrant_typeの場合
     */
    E210008(DMMOpenAPIErrorMessage.E210008.name(), R.string.error_unauthorized_grant_type),
    /**
     * アクセストークンが利用できない場合
     */
    E210009(DMMOpenAPIErrorMessage.E210009.name(), R.string.error_access_token_invalid),
    /**
     * アクセストークンに権限を制御するscopeが含まれていない場合。
     */
    E210010(DMMOpenAPIErrorMessage.E210010.name(), R.string.error_scope_not_authorized),
    /**
     * サポートされていないgrant_typeの場合
     */
    E210011(DMMOpenAPIErrorMessage.E210011.name(), R.string.error_unsupported_grant_type),
    /**
     * リフレッシュトークンが無効の場合。
     */
    E210012(DMMOpenAPIErrorMessage.E210012.name(), R.string.error_refresh_token_unavailable),
    /**
     * アクセストークンの有効期限が切れている場合
     */
    E210013(DMMOpenAPIErrorMessage.E210013.name(), R.string.error_access_token_expired),
    /**
     * 認可コードが無効な場合
     */
    E210017(DMMOpenAPIErrorMessage.E210017.name(), R.string.error_auth_code_unavailable),
    /**
     * 有効期間を過ぎた認可コードから要求があった場合
     */
    E210018(DMMOpenAPIErrorMessage.E210018.name(), R.string.error_auth_code_expired),
    /**
     * 許可されていないリダイレクトURI
     */
    E210019(DMMOpenAPIErrorMessage.E210019.name(), R.string.error_redirect_uri_unavailable);

    /**
     * Taken from the matching DMMOpenAPIErrorMessage constant's name(), which is the same string
     * the activity passes to valueFrom, so the two always line up.
     */
    private final String errorCode;
    private final int errorStringResId;

    private final boolean isRetry;
    private final boolean isReLogin;

    /**
     * Defaults both retry and re-login to true.
     */
    SpecifiedOpenApiError(String code, int resId) {
        this(code, resId, true, true);
    }

    SpecifiedOpenApiError(String code, int resId, boolean isRetry, boolean isReLogin) {
        errorCode = code;
        errorStringResId = resId;
        this.isRetry = isRetry;
        this.isReLogin = isReLogin;
    }

    /**
     * エラーコードからenumに変換する。未定義のエラーコードの場合は null を返す。
     *
     * @return 変換後のenum。存在しない場合はnull
     */
    @Nullable
    public static SpecifiedOpenApiError valueFrom(@Nullable String errorCode) {
        // A linear scan over all constants; the first whose code equals the argument, ignoring
        // case, wins, so e210013 also maps to E210013.
        if (errorCode == null) {
            return null;
        }
        SpecifiedOpenApiError[] values = values();
        for (SpecifiedOpenApiError value : values) {
            if (errorCode.equalsIgnoreCase(value.errorCode)) {
                return value;
            }
        }
        return null;
    }

    /**
     * OpenAPIのエラーコードを取得する。
     *
     * @return OpenAPIのエラーコード
     */
    @NonNull
    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * 表示するフォーマット済み文字列を取得する。
     * フォーマットについては以下を参照すること。
     * {@link String#format(String, Object...)}
     *
     * @param context 表示用の文字列を作成する際に使用するContext。
     * @return 表示するフォーマット済み文字列
     */
    @Override
    public String getErrorString(Context context) {
        if (context == null) {
            return null;
        }
        // The error code is the format argument, so the message resource can include it.
        return context.getString(errorStringResId, errorCode);
    }

    /**
     * 再ログインが必要かどうかを返す。
     *
     * @return 再ログインが必要な場合 true。それ以外の場合 false
     */
    @Override
    public boolean isReLogin() {
        return this.isReLogin;
    }

    /**
     * リトライが必要かどうかを返す。
     *
     * @return リトライが必要な場合 true。それ以外の場合 false
     */
    @Override
    public boolean isRetry() {
        return this.isRetry;
    }
}
