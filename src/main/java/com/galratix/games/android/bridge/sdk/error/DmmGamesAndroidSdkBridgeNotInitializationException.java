/*
 * Unchecked exception, since execute throws it without a throws clause. The SDK interpreter raises
 * it when LOGOUT arrives before the store SDK instance exists or reports itself initialized.
 */
package com.galratix.games.android.bridge.sdk.error;

import com.galratix.games.bridge.error.DmmGamesBridgeException;

/**
 * プレイストア(DMM GAMES)のSDKがinitilize前にコマンドを投げた際に発生する例外
 */
public class DmmGamesAndroidSdkBridgeNotInitializationException extends DmmGamesBridgeException {

    public DmmGamesAndroidSdkBridgeNotInitializationException(final String message) {
        super(message);
    }

    public DmmGamesAndroidSdkBridgeNotInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
