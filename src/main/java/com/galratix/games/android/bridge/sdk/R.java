package com.galratix.games.android.bridge.sdk;

public final class R {
    private R() {

    }
}
