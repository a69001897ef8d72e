package com.galratix.games.android.webview.cookie.sandbox;

public final class R {

    private R(){}

}
