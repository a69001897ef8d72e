package com.galratix.games.android.bridge.helper.unity;

public final class R {
    private R() {

    }
}
