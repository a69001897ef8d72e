/*
 * Unchecked exception for a bad parameter given to an OpenSocial API call; as a subclass of
 * OpenSocialApiException it is also caught by handlers of that base type.
 */
package com.galratix.games.api.opensocial.error;

/**
 * OpenSocialAPIに渡すパラメータの不正を示すための例外。
 */
public class OpenSocialApiIllegalParameterException extends OpenSocialApiException {
	public OpenSocialApiIllegalParameterException() {
		super();
	}

	public OpenSocialApiIllegalParameterException(String detailMessage) {
		super(detailMessage);
	}

	public OpenSocialApiIllegalParameterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * With enableSuppression set to false, addSuppressed calls on this exception have no effect.
	 */
	public OpenSocialApiIllegalParameterException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
		super(detailMessage, throwable, enableSuppression, writableStackTrace);
	}

	public OpenSocialApiIllegalParameterException(Throwable throwable) {
		super(throwable);
	}
}
