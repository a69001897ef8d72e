/*
 * Narrower mobile API exception for invalid parameter values; each constructor passes its message,
 * its cause or both straight to the unchecked parent exception.
 */
package com.galratix.games.api.mobile.error;

/** パラメータの指定された内容が不正な場合に発生する例外。 */
public class MobileApiIllegalParameterException extends MobileApiException {

  public MobileApiIllegalParameterException(String message) {
    super(message);
  }

  public MobileApiIllegalParameterException(String message, Throwable cause) {
    super(message, cause);
  }

  public MobileApiIllegalParameterException(Throwable cause) {
    super(cause);
  }
}
