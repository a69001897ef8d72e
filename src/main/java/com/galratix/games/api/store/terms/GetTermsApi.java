/*
 * Fetches terms documents from the store API as HTML with a GET request. Request builds the query
 * URL from the adult flag through Site, and the shared networking base sends it. Response then
 * turns the reply into raw text and a GetTermsResponseModel. No request body is sent, since null
 * is passed as the payload.
 */
package com.galratix.games.api.store.terms;

import com.galratix.games.api.store.AbstractStoreWebApi;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.util.Map;

import okhttp3.ResponseBody;

public class GetTermsApi {

    private static final String    API_ENDPOINT    = "/document-agreement/get";
    private static final String    QUERY_KEY_STYLE = "style";
    private static final String    QUERY_VALUE_STYLE = "html";
    private static final Gson GSON = new Gson();

    public static class Response extends DmmGamesHttp.Response {
        private String rawBody;
        private GetTermsResponseModel responseModel;
        /**
         * Returns the model Gson built in parse; it is null until parse has run.
         */
        public GetTermsResponseModel get() {
            return responseModel;
        }
        public String getRawBody() {
            return rawBody;
        }
        /**
         * rawBody is assigned and logged before Gson runs, so if the JSON is malformed and
         * fromJson throws, the text the server sent is still kept and visible in the debug log.
         */
        @Override
        protected void parse(final ResponseBody body) throws Throwable {
            this.rawBody = body.string();
            Log.debug().println("Response Body Raw String : " + this.rawBody);
            this.responseModel = GSON.fromJson(rawBody, GetTermsResponseModel.class);
        }
    }

    public static class Request extends AbstractStoreWebApi.Request<Response> {

        private static final String QUERY_KEY_SITE    = "site";
        private final        boolean isAdult;

        public Request(boolean isAdult, String openId, String accessToken) {
            // Passes null as the body because this is a bodyless GET; openId and accessToken go to
            // the base class unchanged.
            super(Response.class, null, openId, accessToken);
            this.isAdult = isAdult;
        }

        @Override
        protected Map<String, String> getHeaders() {
            return null;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected String getUrl() {
            // With isAdult true the URL ends in "/document-agreement/get?site=adult&style=html";
            // with false it carries "site=general" instead. Every query value is a fixed word, so
            // no escaping is applied.
            return StoreWebApiEndpoint.getBaseUrl() +
                    GetTermsApi.API_ENDPOINT + "?" +
                    Request.QUERY_KEY_SITE + "=" + Site.valueFrom(this.isAdult).stringValue +
                    "&" + QUERY_KEY_STYLE + "=" + QUERY_VALUE_STYLE;
        }
    }

    private enum Site {
        GENERAL("general", false),
        ADULT("adult", true);

        final String stringValue;
        final boolean isAdult;

        Site(final String stringValue, final boolean isAdult) {
            this.stringValue = stringValue;
            this.isAdult = isAdult;
        }

        /**
         * Scans the constants for the one whose isAdult equals the argument, so true maps to ADULT
         * and false maps to GENERAL.
         */
        public static Site valueFrom(final boolean isAdult) {
            for (final Site site : Site.values()) {
                if (site != null && site.isAdult == isAdult) {
                    return site;
                }
            }
            return GENERAL;
        }

    }

}
