package com.galratix.games.sdk.setting.legacy;

public final class R {
    private R() {
    }
}
