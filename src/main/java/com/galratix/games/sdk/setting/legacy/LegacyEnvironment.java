/*
 * Maps the environment text of the setting file to the shared Environment type. "STG" matches
 * STAGING because case is ignored, and null or an unlisted value such as "stg3" gives PRODUCTION.
 */
package com.galratix.games.sdk.setting.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratix.games.sdk.setting.Environment;

public enum LegacyEnvironment {
    PRODUCTION("prod", Environment.PRODUCTION),
    STAGING("stg", Environment.STAGING),
    STAGING2("stg2", Environment.STAGING2),
    DEVELOP("dev", Environment.DEVELOPMENT);

    public static final LegacyEnvironment DEFAULT_VALUE = PRODUCTION;

    private final String settingValue;
    private final Environment environment;

    @SuppressWarnings("CheckReturnValue")
    LegacyEnvironment(@NonNull final String settingValue,
                      @NonNull final Environment environment) {
        this.settingValue = settingValue;
        this.environment = environment;
    }

    @SuppressWarnings("CheckReturnValue")
    public static LegacyEnvironment valueFrom(@Nullable final String settingValue) {
        if (settingValue == null) {
            return DEFAULT_VALUE;
        }
        // Each value is compared as a whole string, so "stg2" matches only STAGING2 and never the
        // shorter "stg".
        for (LegacyEnvironment env : values()) {
            if (settingValue.equalsIgnoreCase(env.settingValue)) {
                return env;
            }
        }
        return LegacyEnvironment.DEFAULT_VALUE;
    }

    @SuppressWarnings("CheckReturnValue")
    public Environment getEnvironment() {
        return environment;
    }
}
