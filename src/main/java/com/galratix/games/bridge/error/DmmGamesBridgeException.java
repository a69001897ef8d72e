/*
 * Unchecked base exception for bridge failures, so callers need not declare it; the constructors
 * pass message and cause straight to RuntimeException.
 */
package com.galratix.games.bridge.error;

public class DmmGamesBridgeException extends RuntimeException {

    public DmmGamesBridgeException() {
    }

    public DmmGamesBridgeException(String message) {
        super(message);
    }

    public DmmGamesBridgeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DmmGamesBridgeException(Throwable cause) {
        super(cause);
    }
}
