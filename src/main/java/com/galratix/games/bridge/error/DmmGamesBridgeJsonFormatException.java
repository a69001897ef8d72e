/*
 * Bridge exception for input that cannot be read as the expected JSON; the OpenSocial bridge
 * returns it as an error result when Gson parsing fails.
 */
package com.galratix.games.bridge.error;

public class DmmGamesBridgeJsonFormatException extends DmmGamesBridgeException {

    public DmmGamesBridgeJsonFormatException(String message) {
        super(message);
    }

    public DmmGamesBridgeJsonFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public DmmGamesBridgeJsonFormatException(Throwable cause) {
        super(cause);
    }
}
