/*
 * Holds the endpoint addresses the SDK calls. Subclasses supply the mobile API address. This class
 * lazily builds one social API endpoint from the server config and hands it out under two
 * interfaces. Both getters return null until createSocialApiEndpoint has been called with a
 * non-null config.
 */
package com.galratix.games.android.sdk.endpoint;

import com.galratix.games.api.mobile.MobileApiEndpoint;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApiEndpoint;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApiMakeRequestEndpoint;

public abstract class ApiEndpoint implements MobileApiEndpoint {

    private SocialApiEndpoint socialApiEndpoint;

    public synchronized void createSocialApiEndpoint(final ConfigGet.SocialApi socialApi) {

        // Only the first non-null config is kept; later calls change nothing, even with a
        // different host.
        if (socialApiEndpoint == null && socialApi != null) {
            socialApiEndpoint = new SocialApiEndpoint(socialApi);
        }
    }

    public synchronized DmmGamesOpenSocialApiMakeRequestEndpoint getMakeRequestApiEndpoint() {
        return socialApiEndpoint;
    }

    public synchronized DmmGamesOpenSocialApiEndpoint getSocialApiEndpoint() {
        return socialApiEndpoint;
    }

    private static class SocialApiEndpoint implements DmmGamesOpenSocialApiEndpoint, DmmGamesOpenSocialApiMakeRequestEndpoint {

        private final ConfigGet.SocialApi socialApi;

        private SocialApiEndpoint(final ConfigGet.SocialApi socialApi) {
            this.socialApi = socialApi;
        }

        @Override
        public String getMakeRequestEndpoint() {
            // Uses a fixed request path on the configured host and ignores the config's endpoint
            // path, which only the social API address below uses.
            return socialApi.getScheme() + "://" + socialApi.getHost() + "/gadgets/makeRequest";
        }

        @Override
        public String getOpenSocialApiEndpoint() {
            return socialApi.getScheme() + "://" + socialApi.getHost() + socialApi.getEndpoint();
        }
    }
}
