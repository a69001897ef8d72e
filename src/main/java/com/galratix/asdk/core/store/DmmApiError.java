package com.galratix.asdk.core.store;

/**
 * An error that the store API answered with ({"errors": {"code", "reason"}}).
 */
public class DmmApiError extends Exception {

	public DmmApiError(int httpStatus, int code, String reason) {
		// The message joins the three values with spaces, for example "400 12 bad request".
		super(httpStatus + " " + code + " " + reason);
	}
}
