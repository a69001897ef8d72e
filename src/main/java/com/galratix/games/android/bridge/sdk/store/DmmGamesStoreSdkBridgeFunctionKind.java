/*
 * Maps a function name from the store SDK bridge to the interpreter that handles it. Besides its
 * name, each constant carries an alias, and valueFrom accepts either one ignoring case. The
 * matched constant's newInterpreter then builds a new interpreter of that kind.
 */
package com.galratix.games.android.bridge.sdk.store;

import com.galratix.games.android.bridge.sdk.store.interpreter.DmmGamesStoreSdkBridgeInterpreter;
import com.galratix.games.android.bridge.sdk.store.interpreter.DmmGamesStoreSdkBridgeOpenSocialApiInterpreter;
import com.galratix.games.android.bridge.sdk.store.interpreter.DmmGamesStoreSdkBridgeSdkInterpreter;

/**
 * Function kinds of the store SDK bridge; each matches its name or alias, ignoring case.
 */
public enum DmmGamesStoreSdkBridgeFunctionKind {
    SDK("sdk") {
        @Override
        public DmmGamesStoreSdkBridgeInterpreter newInterpreter() {
            return new DmmGamesStoreSdkBridgeSdkInterpreter();
        }
    },
    OPEN_SOCIAL_API("openSocialApi") {
        @Override
        public DmmGamesStoreSdkBridgeInterpreter newInterpreter() {
            return new DmmGamesStoreSdkBridgeOpenSocialApiInterpreter();
        }
    },
    ;

    /**
     * The second accepted spelling of the kind, besides the constant name.
     */
    private final String allowValue;

    DmmGamesStoreSdkBridgeFunctionKind(final String allowValue) {
        this.allowValue = allowValue;
    }

    public abstract DmmGamesStoreSdkBridgeInterpreter newInterpreter();

    /**
     * Returns null for a null or unknown kind.
     */
    public static DmmGamesStoreSdkBridgeFunctionKind valueFrom(final String kind) {
        if (kind == null) {
            return null;
        }
        for (final DmmGamesStoreSdkBridgeFunctionKind element : values()) {
            // Both name and alias are tried, so "openSocialApi", "OPENSOCIALAPI" and
            // "open_social_api" all give OPEN_SOCIAL_API. "open-social-api" gives null.
            if (element.name().equalsIgnoreCase(kind) || element.allowValue.equalsIgnoreCase(kind)) {
                return element;
            }
        }
        return null;
    }
}
