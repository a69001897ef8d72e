/*
 * Parses a server environment from a settings string, ignoring case, with null or unknown text
 * falling back to PRODUCTION.
 */
package com.galratix.games.sdk.setting;

public enum Environment {
    PRODUCTION,
    /**
     * Only the two STAGING constants set the staging flag; the no-argument constructor gives
     * false.
     */
    STAGING(true),
    STAGING2(true),
    DEVELOPMENT,
    ;

    private static final Environment DEFAULT = PRODUCTION;
    private final boolean isStaging;

    Environment() {
        this(false);
    }

    Environment(boolean isStaging) {
        this.isStaging = isStaging;
    }

    public static Environment valueFrom(String environment) {
        if (environment == null) {
            return DEFAULT;
        }

        for (final Environment env : Environment.values()) {
            if (environment.equalsIgnoreCase(env.name())) {
                return env;
            }
        }

        return DEFAULT;
    }

    public boolean isStaging() {
        return isStaging;
    }
}
