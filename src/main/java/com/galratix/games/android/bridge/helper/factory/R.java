package com.galratix.games.android.bridge.helper.factory;

public final class R {
	private R() {
		/* do nothing. */
	}
}
