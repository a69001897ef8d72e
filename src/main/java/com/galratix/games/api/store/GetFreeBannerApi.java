/*
 * Fetches the update screen's banner list for one app. Request builds a GET URL from the app ID
 * and the adult or general site under the store's base URL. Response reads the whole body as text,
 * logs it and maps it with Gson onto FreeBannerModel, which get returns.
 */
package com.galratix.games.api.store;

import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Webストア SDK バナーリスト取得API: the banners shown on the update screen for one app and site.
 */
@SuppressWarnings("WeakerAccess")
public class GetFreeBannerApi {
    private static final String API_ENDPOINT = "/freeapp/%s/banners?site=%s";
    private static final String SITE_ADULT = "adult";
    private static final String SITE_GENERAL = "general";
    /**
     * One Gson instance serves every response here; Gson can be shared across threads.
     */
    private static final Gson gson = new Gson();

    public static class Response extends DmmGamesHttp.Response {
        private FreeBannerModel parsedBody;

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            String rawBody = response.string();
            Log.debug().println("Response Body Raw String : " + rawBody);
            this.parsedBody = gson.fromJson(rawBody, FreeBannerModel.class);
        }

        public FreeBannerModel get() {
            return parsedBody;
        }
    }

    public static class Request extends AbstractStoreWebApi.Request<Response> {
        private final String appId;
        private final boolean isAdult;

        public Request(String appId, boolean isAdult) {
            super(Response.class);
            this.appId = appId;
            this.isAdult = isAdult;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected String getUrl() {
            // For appId "123" and isAdult true this gives "/freeapp/123/banners?site=adult". The
            // app ID goes into the path as given, without URL encoding.
            final String url = String.format(API_ENDPOINT, appId, isAdult ? SITE_ADULT : SITE_GENERAL);
            return StoreWebApiEndpoint.getBaseUrl() + url;
        }

        @Override
        protected Map<String, String> getHeaders() {
            return null;
        }
    }
}
