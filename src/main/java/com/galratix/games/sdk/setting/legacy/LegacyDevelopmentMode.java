/*
 * Maps the developmentMode text of the setting file to the shared DevelopmentMode. Matching is
 * case-insensitive, so "SANDBOX" selects SANDBOX, while null or any unlisted text gives RELEASE.
 */
package com.galratix.games.sdk.setting.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratix.games.sdk.setting.DevelopmentMode;

public enum LegacyDevelopmentMode {
    RELEASE("release", DevelopmentMode.SERVICE),
    SANDBOX("sandbox", DevelopmentMode.SANDBOX);

    public static final LegacyDevelopmentMode DEFAULT_VALUE = RELEASE;

    private final String settingValue;
    private final DevelopmentMode developmentMode;

    @SuppressWarnings("CheckReturnValue")
    LegacyDevelopmentMode(@NonNull final String settingValue,
                          @NonNull final DevelopmentMode developmentMode) {
        this.settingValue = settingValue;
        this.developmentMode = developmentMode;
    }

    @SuppressWarnings("CheckReturnValue")
    public static LegacyDevelopmentMode fromValue(@Nullable final String settingValue) {
        if (settingValue == null) {
            return LegacyDevelopmentMode.RELEASE;
        }
        // Whole-string comparison only; surrounding whitespace, as in " sandbox", prevents a
        // match.
        for (LegacyDevelopmentMode mode : values()) {
            if (settingValue.equalsIgnoreCase(mode.settingValue)) {
                return mode;
            }
        }
        return LegacyDevelopmentMode.RELEASE;
    }

    @SuppressWarnings("CheckReturnValue")
    public DevelopmentMode getDevelopmentMode() {
        return developmentMode;
    }
}
