/*
 * Maps sdkCommand strings to command kinds, case-insensitively, matching either a constant's name
 * or one of its aliases.
 */
package com.galratix.games.android.bridge.sdk.store.parameter;

public enum DmmGamesStoreSdkBridgeSdkCommandKind {
    INIT,
    IS_INITIALIZED("isInitialized", "isInit"),
    RECEIPT_AUTH_DATA("ReceiptAuthData"),
    MENU,
    OPEN_PAYMENT("openPayment"),
    SEND_SPEND_EVENT("sendSpendEvent"),
    GET_DMM_GAMES_ID("getGamesId")
    ;

    private final String[] allowValues;

    DmmGamesStoreSdkBridgeSdkCommandKind(final String... allowValues) {
        this.allowValues = allowValues;
    }

    /**
     * Walks the constants in declaration order and tries each name before its aliases; the first
     * match wins, and null or no match yields null. Example: "ISINIT" fails the name
     * IS_INITIALIZED but matches the alias "isInit".
     */
    public static DmmGamesStoreSdkBridgeSdkCommandKind valueFrom(final String command) {
        if (command == null) {
            return null;
        }

        for (final DmmGamesStoreSdkBridgeSdkCommandKind kind : values()) {
            if (command.equalsIgnoreCase(kind.name())) {
                return kind;
            }

            final String[] allowValues = kind.allowValues;
            // Constants declared without aliases, such as INIT, get an empty varargs array and
            // skip the alias loop.
            if (allowValues == null || allowValues.length == 0) {
                continue;
            }

            for (final String value : allowValues) {
                if (command.equalsIgnoreCase(value)) {
                    return kind;
                }
            }
        }

        return null;
    }
}
