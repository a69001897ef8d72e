/*
 * Unchecked base exception for failed OpenSocial API calls; the consumer-state and parameter
 * exceptions both extend it, so one catch covers all three. Each constructor only forwards its
 * arguments to the matching RuntimeException constructor.
 */
package com.galratix.games.api.opensocial.error;

/**
 * OpenSocialAPI呼び出しに失敗した際によく発生する共通例外の親クラス
 */
public class OpenSocialApiException extends RuntimeException {
	public OpenSocialApiException() {
		super();
	}

	public OpenSocialApiException(String detailMessage) {
		super(detailMessage);
	}

	public OpenSocialApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public OpenSocialApiException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
		super(detailMessage, throwable, enableSuppression, writableStackTrace);
	}

	public OpenSocialApiException(Throwable throwable) {
		super(throwable);
	}
}
