/*
 * Bridge exception for an illegal state. The message, cause and message-plus-cause constructors
 * pass their arguments to DmmGamesBridgeException, and the no-argument constructor uses its
 * default constructor.
 */
package com.galratix.games.android.bridge.helper.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

public class DmmGamesAndroidBridgeIllegalStateException extends DmmGamesBridgeException {

    public DmmGamesAndroidBridgeIllegalStateException(String message) {
        super(message);
    }

    public DmmGamesAndroidBridgeIllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public DmmGamesAndroidBridgeIllegalStateException() {
    }

    public DmmGamesAndroidBridgeIllegalStateException(Throwable cause) {
        super(cause);
    }
}
