/*
 * Process-wide holder of the selected store API host; getBaseUrl and setEndpoint both lock the
 * class, so a switch is seen by later getBaseUrl calls in any thread.
 */
package com.galratix.games.api.store;

@SuppressWarnings("WeakerAccess")
public class StoreWebApiEndpoint {
    /**
     * Starts at PRODUCTION; setting null makes getBaseUrl throw NullPointerException.
     */
    private static Endpoint endpoint = Endpoint.PRODUCTION;

    public enum Endpoint {
        PRODUCTION("https://api.store.example"),
        STAGING("https://api.stg-store.example"),
        STAGING2("https://api-2.stg-store.example"),
        DEVELOP("https://api.dev-store.example"),
        ;

        private final String url;

        Endpoint(String url) {
            this.url = url;
        }
    }

    public synchronized static String getBaseUrl() {
        return endpoint.url;
    }

    public synchronized static void setEndpoint(Endpoint endpoint) {
        StoreWebApiEndpoint.endpoint = endpoint;
    }
}
