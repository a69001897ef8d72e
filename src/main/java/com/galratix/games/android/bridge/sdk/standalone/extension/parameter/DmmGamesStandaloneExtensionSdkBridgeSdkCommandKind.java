/*
 * Lists the SDK commands the interpreter accepts and maps incoming text to them. valueFrom
 * compares case-insensitively, first with each constant's name and then with its optional aliases.
 * For example, "logout" and "Logout" both give LOGOUT, while "login" or null gives null.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension.parameter;

/**
 * PlayStore(DMM GAMES)SDKのbridge.jsから送信されるコマンドを表すenum
 */
public enum DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind {

    /** ログアウトコマンド */
    LOGOUT; // だたいま、1つのみ

    /**
     * Extra accepted spellings; LOGOUT passes none, so its varargs array is empty, not null.
     */
    private final String[] allowValues;

    DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind(final String... allowValues) {
        this.allowValues = allowValues;
    }

    /**
     * 文字列からenumを生成して返す
     *
     * @param value 文字列
     * @return コマンド文字列からenum
     */
    public static DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind valueFrom(final String value) {
        if (value == null) {
            return null;
        }

        for (final DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind sdkCommandKind : values()) {
            // A name match wins before aliases are consulted, and constants are tried in
            // declaration order.
            if (value.equalsIgnoreCase(sdkCommandKind.name())) {
                return sdkCommandKind;
            }

            if (sdkCommandKind.allowValues == null) {
                continue;
            }

            // Empty alias lists, such as LOGOUT's, skip the inner loop and fall through to the
            // next constant.
            if (sdkCommandKind.allowValues.length == 0) {
                continue;
            }

            for (final String allowValue : sdkCommandKind.allowValues) {
                if (value.equalsIgnoreCase(allowValue)) {
                    return sdkCommandKind;
                }
            }
        }

        return null;
    }

}
