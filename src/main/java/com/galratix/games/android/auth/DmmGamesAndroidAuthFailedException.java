/*
 * Checked exception for an authentication result that cannot become auth data, with the usual
 * message, message-and-cause and cause-only constructors.
 */
package com.galratix.games.android.auth;

public class DmmGamesAndroidAuthFailedException extends Exception {

	public DmmGamesAndroidAuthFailedException(String detailMessage) {
		super(detailMessage);
	}
	
	public DmmGamesAndroidAuthFailedException(String detailMessage, Throwable throwable) {
		super(detailMessage,throwable);
	}
	
	public DmmGamesAndroidAuthFailedException(Throwable throwable) {
		super(throwable);
	}
}
