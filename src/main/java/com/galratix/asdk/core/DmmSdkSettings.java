package com.galratix.asdk.core;

import android.graphics.Color;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.legacy.DmmGamesGamesSdkLegacySettings;

/**
 * The legacy SDK's settings and login state, read from the store SDK. The UI widget and its theme
 * colour come from the settings file (isUIWidget true/false, themeColor as #RRGGBB or #AARRGGBB);
 * settings made from JSON have neither.
 */
public class DmmSdkSettings {

	private static final String KEY_IS_UI_WIDGET = "isUIWidget";
	private static final String KEY_THEME_COLOR = "themeColor";

	private final DmmGamesStoreSdk sdk;

	DmmSdkSettings(DmmGamesStoreSdk sdk) {
		this.sdk = sdk;
	}

	public String getAppId() {
		return sdk.getSettings().getAppId();
	}

	public String getGameName() {
		return sdk.getSettings().getGameName();
	}

	public String getDevelopmentMode() {
		return sdk.getSettings().getDevelopmentMode().name();
	}

	public String getEnvironment() {
		return sdk.getSettings().getEnvironment().name();
	}

	public String getOauthSignaturePublicKey() {
		return sdk.getSettings().getOauthSignaturePublicKey();
	}

	public boolean isUIWidget() {
		// True only for "true" in any case. A missing or other value gives false.
		return Boolean.parseBoolean(getValue(KEY_IS_UI_WIDGET));
	}

	/**
	 * Transparent when the settings name no colour.
	 */
	public int getThemeColor() {
		String color = getValue(KEY_THEME_COLOR);
		// Surrounding spaces are allowed. Any other text that parseColor rejects throws
		// IllegalArgumentException. For example, "#FF0000" gives 0xFFFF0000.
		return color == null ? Color.TRANSPARENT : Color.parseColor(color.trim());
	}

	public boolean isAdult() {
		return sdk.isAdult();
	}

	public String getUserId() {
		return sdk.getGamesId();
	}

	public String getUniqueId() {
		return sdk.getUniqueId();
	}

	/**
	 * The security token of the last User.Check (or of makeRequest's renewal).
	 */
	public String getSt() {
		return DmmGamesMakeRequestApi.getSecurityToken();
	}

	private String getValue(String key) {
		DmmGamesSdkSetting settings = sdk.getSettings();
		// Only legacy settings carry key/value pairs, so any other settings type yields null.
		return settings instanceof DmmGamesGamesSdkLegacySettings
				? ((DmmGamesGamesSdkLegacySettings) settings).getValue(key) : null;
	}
}
