/*
 * Supplies the fixed production mobile API address; social endpoints come from the inherited lazy
 * setup.
 */
package com.galratix.games.android.sdk.endpoint.impl;

import com.galratix.games.android.sdk.endpoint.ApiEndpoint;

/**
 * 本番用のエンドポイントです。
 */
public class ProductionApiEndpoint extends ApiEndpoint {

    @Override
    public String getMobileApiEndpoint() {
        return "https://www.galratix.co.jp/service/freegame/-/app/";
    }

}
