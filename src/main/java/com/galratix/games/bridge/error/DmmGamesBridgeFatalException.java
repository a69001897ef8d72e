/*
 * Subtype of the bridge exception for failures treated as fatal, so a handler that catches the
 * base type still receives it; the constructors only delegate.
 */
package com.galratix.games.bridge.error;

public class DmmGamesBridgeFatalException extends DmmGamesBridgeException {

    public DmmGamesBridgeFatalException() {
    }

    public DmmGamesBridgeFatalException(String message) {
        super(message);
    }

    public DmmGamesBridgeFatalException(String message, Throwable cause) {
        super(message, cause);
    }

    public DmmGamesBridgeFatalException(Throwable cause) {
        super(cause);
    }
}
