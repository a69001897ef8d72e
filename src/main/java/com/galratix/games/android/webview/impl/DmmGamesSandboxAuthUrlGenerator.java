/*
 * Sandbox auth URL generator that returns the given URL unchanged, with no redirect wrapping.
 */
package com.galratix.games.android.webview.impl;

import com.galratix.games.android.webview.DmmGamesAuthUrlGenerator;

public class DmmGamesSandboxAuthUrlGenerator implements DmmGamesAuthUrlGenerator {
	@Override
	public String generateAuthUrl(final String originalUrl) {
		return originalUrl;
	}
}
