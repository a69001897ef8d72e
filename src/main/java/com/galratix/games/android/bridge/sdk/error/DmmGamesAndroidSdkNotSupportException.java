/*
 * Reports a request the SDK does not support; it shares the bridge exception base with the
 * initialization error, so it is unchecked and takes a message and an optional cause.
 */
package com.galratix.games.android.bridge.sdk.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

/**
 * SDKが対応していない場合に発生する例外
 */
public class DmmGamesAndroidSdkNotSupportException extends DmmGamesBridgeException {

    public DmmGamesAndroidSdkNotSupportException(final String message) {
        super(message);
    }

    public DmmGamesAndroidSdkNotSupportException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
