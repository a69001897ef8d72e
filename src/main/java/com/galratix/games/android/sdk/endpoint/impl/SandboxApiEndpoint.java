package com.galratix.games.android.sdk.endpoint.impl;

import com.galratix.games.android.sdk.endpoint.ApiEndpoint;

public class SandboxApiEndpoint extends ApiEndpoint {

    @Override
    public String getMobileApiEndpoint() {
        // Base URL for the mobile API in the sandbox variant.
        return "http://sba-netgame.galratix.com/sp/api/android/";
    }

}
