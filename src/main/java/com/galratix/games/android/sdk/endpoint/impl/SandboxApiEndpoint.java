/*
 * Supplies the fixed sandbox mobile API address over plain HTTP, with the inherited social
 * endpoint setup.
 */
package com.galratix.games.android.sdk.endpoint.impl;

import com.galratix.games.android.sdk.endpoint.ApiEndpoint;

public class SandboxApiEndpoint extends ApiEndpoint {

    @Override
    public String getMobileApiEndpoint() {
        return "http://sba-netgame.galratix.com/sp/api/android/";
    }

}
