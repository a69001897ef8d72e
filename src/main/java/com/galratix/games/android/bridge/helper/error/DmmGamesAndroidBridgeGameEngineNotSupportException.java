/*
 * Bridge exception for an unsupported game engine. Both constructors pass the message, and the
 * cause when given, straight to DmmGamesBridgeException.
 */
package com.galratix.games.android.bridge.helper.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

public class DmmGamesAndroidBridgeGameEngineNotSupportException extends DmmGamesBridgeException {

	public DmmGamesAndroidBridgeGameEngineNotSupportException(String detailMessage) {
		super(detailMessage);
	}

	public DmmGamesAndroidBridgeGameEngineNotSupportException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
