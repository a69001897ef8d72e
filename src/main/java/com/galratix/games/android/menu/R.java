package com.galratix.games.android.menu;

public final class R {
    private R() { }
}
