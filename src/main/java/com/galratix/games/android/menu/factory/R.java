package com.galratix.games.android.menu.factory;

public final class R {
    private R() { }
}
