package com.galratix.games.android.webview.cookie.factory;

public final class R {

    private R(){}

}
