/*
 * Sends a JSON command string to the SDK interpreter named by its sdkType and returns that
 * interpreter's response directly. Every failure is turned into a JSON error result instead of
 * being thrown.
 */
package com.galratix.games.android.bridge.sdk;

import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkNotSupportException;
import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.galratix.games.bridge.error.DmmGamesBridgeException;
import com.galratix.games.bridge.error.DmmGamesBridgeFatalException;
import com.google.gson.Gson;

public class DmmGamesAndroidSdkBridge {

    private static final Gson GSON = new Gson();

    public static String execute(String jsonStr) {

        // Declared outside the try so that both catch blocks can report the interpreter's version
        // once it exists; before that, they use the literal "2.2.0".
        DmmGamesAndroidSdkBridgeCommandInterpreter sdk = null;
        try {

            DmmGamesAndroidSdkBridgeParameter parameter = DmmGamesAndroidSdkBridgeParameter.valueFrom(jsonStr);

            DmmGamesAndroidSdkBridgeSdkType sdkType = parameter.getSdkType();
            // An unknown or missing name resolves to null, and the raw text is echoed in the
            // error.
            if (sdkType == null) {
                throw new DmmGamesAndroidSdkNotSupportException("sdkType : " + parameter.getRawSdkType() + " is not supported.");
            }

            sdk = sdkType.getInterpreter();
            return sdk.execute(parameter.getGameEngine(), parameter.getFunction());

        } catch (DmmGamesBridgeException e) {
            return GSON.toJson(new DmmGamesBridgeResultJson(sdk != null ? sdk.getSdkVersion() : "2.2.0", e));
        } catch (Throwable t) {
            // Errors that are not bridge errors are wrapped as fatal.
            return GSON.toJson(new DmmGamesBridgeResultJson(sdk != null ? sdk.getSdkVersion() : "2.2.0", new DmmGamesBridgeFatalException(t)));
        }

    }

}
