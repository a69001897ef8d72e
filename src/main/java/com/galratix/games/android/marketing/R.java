package com.galratix.games.android.marketing;

public final class R {
    private R() { }
}
