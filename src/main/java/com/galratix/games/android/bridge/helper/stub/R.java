package com.galratix.games.android.bridge.helper.stub;

public final class R {
    private R() {
        /* do nothing. */
    }
}
