/*
 * Parses a development mode from a settings string: valueFrom matches names ignoring case, so
 * "sandbox" gives SANDBOX, while null or any unknown text falls back to SERVICE.
 */
package com.galratix.games.sdk.setting;

public enum DevelopmentMode {
    SERVICE,
    SANDBOX,
    ;

    private static final DevelopmentMode DEFAULT = SERVICE;

    public static DevelopmentMode valueFrom(String developmentMode) {
        if (developmentMode == null) {
            return DEFAULT;
        }

        for (final DevelopmentMode mode : DevelopmentMode.values()) {
            if (developmentMode.equalsIgnoreCase(mode.name())) {
                return mode;
            }
        }

        return DEFAULT;
    }
}
