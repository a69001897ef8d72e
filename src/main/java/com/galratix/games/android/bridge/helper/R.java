package com.galratix.games.android.bridge.helper;

public final class R {
	private R() {
		/* Do nothing. */
	}
}
