/*
 * Unchecked exception for a DmmOpenSocialApiOAuthConsumer found in an unusable state; it adds no
 * fields or behavior over OpenSocialApiException, so callers tell it apart only by its type.
 */
package com.galratix.games.api.opensocial.error;

/**
 * DmmOpenSocialApiOAuthConsumerが不正な状態であることを示す例外。
 */
public class OpenSocialApiIllegalConsumerStateException extends OpenSocialApiException {
	public OpenSocialApiIllegalConsumerStateException() {
		super();
	}

	public OpenSocialApiIllegalConsumerStateException(String detailMessage) {
		super(detailMessage);
	}

	public OpenSocialApiIllegalConsumerStateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Passing false for writableStackTrace skips filling in the stack trace when the exception is
	 * built.
	 */
	public OpenSocialApiIllegalConsumerStateException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
		super(detailMessage, throwable, enableSuppression, writableStackTrace);
	}

	public OpenSocialApiIllegalConsumerStateException(Throwable throwable) {
		super(throwable);
	}
}
