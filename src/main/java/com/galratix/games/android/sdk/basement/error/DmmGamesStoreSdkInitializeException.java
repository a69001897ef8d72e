/*
 * Unchecked exception for SDK initialization failures, so callers need no throws clause; each
 * constructor forwards to the matching RuntimeException constructor.
 */
package com.galratix.games.android.sdk.basement.error;

/**
 * SDK初期化でスロー可能な例外
 */
public class DmmGamesStoreSdkInitializeException extends RuntimeException {
    public DmmGamesStoreSdkInitializeException() {
    }

    public DmmGamesStoreSdkInitializeException(String message) {
        super(message);
    }

    public DmmGamesStoreSdkInitializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DmmGamesStoreSdkInitializeException(Throwable cause) {
        super(cause);
    }
}
