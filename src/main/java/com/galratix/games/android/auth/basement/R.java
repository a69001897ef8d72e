package com.galratix.games.android.auth.basement;

public final class R {

    private R() {
    }

}
