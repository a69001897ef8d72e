/*
 * Fetches update info for one app: Request issues a GET to the store base URL plus
 * /freeapp/{appId}/update-info, and Response keeps both the raw body text and its Gson parse into
 * UpdateInfoModel.
 */
package com.galratix.games.api.store;

import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.util.Map;

import okhttp3.ResponseBody;

@SuppressWarnings("WeakerAccess")
public class GetUpdateInfo {
    private static final String API_ENDPOINT = "/freeapp/%s/update-info";
    private static final Gson gson = new Gson();

    public static class Response extends DmmGamesHttp.Response {
        private String rawBody;
        private UpdateInfoModel parsedBody;

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            // ResponseBody.string() consumes the body, so the text is read once and kept for both
            // logging and parsing.
            String rawBody = response.string();
            Log.debug().println("Response Body Raw String : " + rawBody);
            this.rawBody = rawBody;
            this.parsedBody = gson.fromJson(rawBody, UpdateInfoModel.class);
        }

        public UpdateInfoModel get() {
            return parsedBody;
        }

        public String getRawBody() {
            return rawBody;
        }
    }

    public static class Request extends AbstractStoreWebApi.Request<Response> {
        private final String appId;

        public Request(String appId) {
            super(Response.class);
            this.appId = appId;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected String getUrl() {
            // For appId 123 this yields /freeapp/123/update-info, appended to whichever base URL
            // is selected when getUrl runs.
            final String url = String.format(API_ENDPOINT, appId);
            return StoreWebApiEndpoint.getBaseUrl() + url;
        }

        @Override
        protected Map<String, String> getHeaders() {
            // This request is built without a body, open id or token, so getRequestHeaders passes
            // this null on unchanged.
            return null;
        }
    }
}
