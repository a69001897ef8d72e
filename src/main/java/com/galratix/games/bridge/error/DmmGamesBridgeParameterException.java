/*
 * Bridge exception for a bad request parameter; unlike the base type, every constructor requires a
 * message.
 */
package com.galratix.games.bridge.error;

public class DmmGamesBridgeParameterException extends DmmGamesBridgeException {

	public DmmGamesBridgeParameterException(String message) {
		super(message);
	}

	public DmmGamesBridgeParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}
