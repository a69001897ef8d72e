/*
 * Maps a development mode to a new cookie manager: SANDBOX gets the sandbox manager and SERVICE
 * gets the service manager. The string overload converts the mode with DevelopmentMode.valueFrom
 * and then takes the same path. The manager is built by reflection, so each call returns a fresh
 * object, or null if it cannot be built.
 */
package com.galratix.games.android.webview.cookie.factory;

import com.galratix.games.android.webview.cookie.base.DmmGamesAndroidWebViewCookieManager;
import com.galratix.games.android.webview.cookie.sandbox.DmmGamesAndroidWebViewSandboxCookieManager;
import com.galratix.games.android.webview.cookie.service.DmmGamesAndroidWebViewServiceCookieManager;
import com.galratix.games.sdk.setting.DevelopmentMode;

public class DmmGamesAndroidWebViewCookieFactory {

	private DmmGamesAndroidWebViewCookieFactory() {
	}

	public static DmmGamesAndroidWebViewCookieManager getCookieManager(DevelopmentMode mode) {
		return Classes.valueFrom(mode).newInstance();
	}

	public static DmmGamesAndroidWebViewCookieManager getCookieManager(String mode) {
		return getCookieManager(DevelopmentMode.valueFrom(mode));
	}

	private enum Classes {

		SANDBOX(DevelopmentMode.SANDBOX, DmmGamesAndroidWebViewSandboxCookieManager.class),
		SERVICE(DevelopmentMode.SERVICE, DmmGamesAndroidWebViewServiceCookieManager.class);

		private final DevelopmentMode mode;
		private final Class<? extends DmmGamesAndroidWebViewCookieManager> clazz;

		Classes(final DevelopmentMode _mode, final Class<? extends DmmGamesAndroidWebViewCookieManager> _clazz) {
			this.mode = _mode;
			this.clazz = _clazz;
		}

		/**
		 * A null or unmatched mode falls back to SERVICE, so the service cookies are the default.
		 */
		static Classes valueFrom(final DevelopmentMode mode) {
			if (mode == null) {
				return SERVICE;
			}
			for (final Classes classes : values()) {
				if (mode == classes.mode) {
					return classes;
				}
			}
			return SERVICE;
		}

		DmmGamesAndroidWebViewCookieManager newInstance() {
			try {
				// The mapped class needs a public no-argument constructor. Any exception is
				// printed and turned into a null return, which getCookieManager passes straight to
				// its caller.
				return this.clazz.newInstance();
			} catch (final Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
