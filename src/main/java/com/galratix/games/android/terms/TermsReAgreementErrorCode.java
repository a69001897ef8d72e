package com.galratix.games.android.terms;

/**
 * 規約再同意APIのエラーコード.<br />
 * ログ集計時のエラー種別コード.
 * 上2桁：80
 * 下3桁：000～ 失敗種別
 * <BR/>
 */
public enum TermsReAgreementErrorCode {
    /** 80000 取得リクエスト：レスポンスが null. */
    GET_TERMS_RESPONSE_NULL(80000),
    /** 80001 取得リクエスト：HTTPステータスエラー. */
    GET_TERMS_HTTP_STATUS(80001),
    /** 80002 取得リクエスト：ネットワークエラー. */
    GET_TERMS_CONNECTION(80002),
    /** 80003 取得リクエスト：API例外. */
    GET_TERMS_API_EXCEPTION(80003),
    /** 80004 取得リクエスト：Model null. */
    GET_TERMS_MODEL_NULL(80004),
    /** 80005 取得リクエスト：予期せぬエラー. */
    GET_TERMS_FATAL(80005),
    /** 80006 同意リクエスト：レスポンスが null. */
    AGREEMENT_RESPONSE_NULL(80006),
    /** 80007 同意リクエスト：HTTPステータスエラー. */
    AGREEMENT_HTTP_STATUS(80007),
    /** 80008 同意リクエスト：ネットワークエラー. */
    AGREEMENT_CONNECTION(80008),
    /** 80009 同意リクエスト：API例外. */
    AGREEMENT_API_EXCEPTION(80009),
    /** 80010 同意リクエスト：エラーレスポンスのJSON変換エラー. */
    AGREEMENT_JSON_PARSE(80010),
    /** 80011 同意リクエスト：予期せぬエラー. */
    AGREEMENT_FATAL(80011),
    ;

    /**
     * This is the value sent as the error code in the usage log. Every code is 80000 plus a
     * three-digit failure number, for example 80010 for a JSON parse error.
     */
    final int code;

    TermsReAgreementErrorCode(int code) {
        this.code = code;
    }
}
