package com.galratix.games.api.mobile.error;

/**
 * Game Mobile APIにおいて発生した例外。
 * <p>
 * 具体的な例外クラスの継承関係は以下の通り。
 *
 * <pre>
 * MobileApiException
 *   └MobileApiIllegalParameterException
 * </pre>
 */
public class MobileApiException extends RuntimeException {

  /**
   * Unchecked, so callers of the Game Mobile API are not forced to catch it; subclasses narrow the
   * cause.
   */
  public MobileApiException(String message) {
    super(message);
  }

  public MobileApiException(String message, Throwable cause) {
    super(message, cause);
  }

  public MobileApiException(Throwable cause) {
    super(cause);
  }
}
