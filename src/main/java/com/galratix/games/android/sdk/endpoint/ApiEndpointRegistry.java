/*
 * Ties each development mode to its API endpoint implementation. newInstance on PRODUCTION or
 * SANDBOX returns a new endpoint object each time, so callers pick the mode's constant first.
 */
package com.galratix.games.android.sdk.endpoint;

import com.galratix.games.android.sdk.endpoint.impl.ProductionApiEndpoint;
import com.galratix.games.android.sdk.endpoint.impl.SandboxApiEndpoint;

/**
 * 開発モードごとのエンドポイントです。
 */
public enum ApiEndpointRegistry {
    PRODUCTION {
        @Override
        public ApiEndpoint newInstance() {
            return new ProductionApiEndpoint();
        }
    },
    SANDBOX {
        @Override
        public ApiEndpoint newInstance() {
            return new SandboxApiEndpoint();
        }
    },
    ;

    public abstract ApiEndpoint newInstance();
}
