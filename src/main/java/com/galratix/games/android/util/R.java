package com.galratix.games.android.util;

public final class R {

    public final static class style {
        public final static int Theme_SimpleAlertDialog = 2131821016;


        private style(){}
    }


    private R(){}
}
