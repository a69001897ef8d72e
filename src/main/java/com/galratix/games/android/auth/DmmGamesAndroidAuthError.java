/*
 * Immutable description of an authentication error: a message, a code and whether the attempt may
 * be retried, all fixed at construction.
 */
package com.galratix.games.android.auth;

public class DmmGamesAndroidAuthError {
	
	private final String errorMessage;
	
	private final String errorCode;
	
	private final boolean isRetry;

	public DmmGamesAndroidAuthError(String errorMessage, String errorCode, boolean isRetry) {
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
		this.isRetry= isRetry;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public boolean isRetry() {
		return isRetry;
	}
}
