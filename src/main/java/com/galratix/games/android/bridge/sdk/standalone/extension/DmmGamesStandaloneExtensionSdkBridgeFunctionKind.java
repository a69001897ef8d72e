/*
 * Maps a function name from the extension SDK bridge to the interpreter that handles it. valueFrom
 * matches the constant names ignoring case, and each constant builds its own interpreter type.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension;

import com.galratix.games.android.bridge.sdk.standalone.extension.interpreter.DmmGamesStandaloneExtensionSdkBridgeInterpreter;
import com.galratix.games.android.bridge.sdk.standalone.extension.interpreter.DmmGamesStandaloneExtensionSdkBridgeSdkInterpreter;

/**
 * 拡張SDKのbridgeの機能種別。名前は大文字小文字を区別しない。
 */
public enum DmmGamesStandaloneExtensionSdkBridgeFunctionKind {
    SDK {
        @Override
        public DmmGamesStandaloneExtensionSdkBridgeInterpreter newInterpreter() {
            // Returns a new interpreter object on every call.
            return new DmmGamesStandaloneExtensionSdkBridgeSdkInterpreter();
        }
    },
    ;

    public abstract DmmGamesStandaloneExtensionSdkBridgeInterpreter newInterpreter();

    /**
     * Returns null for a null or unknown kind.
     */
    public static DmmGamesStandaloneExtensionSdkBridgeFunctionKind valueFrom(final String kind) {
        if (kind == null) {
            return null;
        }
        for (final DmmGamesStandaloneExtensionSdkBridgeFunctionKind element : values()) {
            // Only the constant's name is compared, so "sdk", "Sdk" and "SDK" all give SDK. With
            // no alias, any other spelling gives null.
            if (element.name().equalsIgnoreCase(kind)) {
                return element;
            }
        }
        return null;
    }
}
