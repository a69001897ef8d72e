package com.galratix.games.android.webview.cookie.service;

public final class R {

    private R(){}

}
