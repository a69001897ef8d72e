package com.galratix.games.android.webview.cookie.base;

public final class R {

    private R(){}

}
