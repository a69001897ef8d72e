package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Game Mobile API から返される JSON データを受け取るための抽象クラス。
 *
 * @see ConfigGet
 * @see UserCheck
 * @see UserSt
 */
public abstract class MobileApiModel<T> {

  /**
   * Game Mobile APIから返される結果コードを表す列挙型。
   *
   * @see #getCode()
   */
  public enum Code {
    OK,
    NG;

    /**
     * Case-insensitive lookup by name; null or unknown text maps to NG, so a malformed or missing
     * "code" is treated as failure and the result is never null.
     */
    public static Code valueFrom(String value) {
      if (value == null) {
        return NG;
      }
      for (Code code : Code.values()) {
        if (code.name().equalsIgnoreCase(value)) {
          return code;
        }
      }
      return NG;
    }
  }

  /**
   * Stored as a string and converted in getCode so an unexpected value cannot break parsing.
   */
  @SerializedName("code")
  private String code;

  /** プラットフォーム固有のエラー文字列。 */
  @SerializedName("error_message")
  private String errorMessage;

  /**
   * プラットフォーム固有のエラー番号。<br>
   * 例: 2000: ユーザー情報取得できず など。
   */
  @SerializedName("error_no")
  private int errorNumber;

  /** Game Mobile API固有の結果。 */
  @SerializedName("result")
  private T result;

  /** @return Mobile API の正常終了または異常終了を表す結果コード。 */
  public Code getCode() {
    // Never null: absent or unrecognised codes read as NG.
    return Code.valueFrom(code);
  }

  /** @return プラットフォーム固有のエラーメッセージ。 */
  public String getErrorMessage() {
    return errorMessage;
  }

  /** @return プラットフォーム固有のエラーコード。 */
  public int getErrorNumber() {
    // Defaults to 0 when the response has no "error_no", since the field is a primitive int.
    return errorNumber;
  }

  /** @return API 呼び出しによって取得された結果の実データ。 */
  public T getResult() {
    return result;
  }
}
