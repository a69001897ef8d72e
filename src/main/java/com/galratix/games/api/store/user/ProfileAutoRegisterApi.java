/*
 * Registers a user profile automatically by POSTing a fixed device body to the store API. Request
 * builds the JSON body once in its constructor, and the networking base sends it. Response keeps
 * the raw text and a ProfileAutoRegisterResponseModel, which carries the games id and the
 * inherited error fields.
 */
package com.galratix.games.api.store.user;

import com.galratix.games.api.store.AbstractStoreWebApi;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.ResponseBody;

public class ProfileAutoRegisterApi {

    private static final String API_ENDPOINT = "/user/profile/auto-register";
    private static final Gson GSON = new Gson();

    public static class Response extends DmmGamesHttp.Response {
        private String rawBody;
        private ProfileAutoRegisterResponseModel responseModel;

        public String getRawBody() {
            return rawBody;
        }

        public ProfileAutoRegisterResponseModel getResponseModel() {
            return responseModel;
        }

        /**
         * rawBody is assigned before Gson runs, so a malformed reply still leaves its text
         * readable through getRawBody when fromJson throws.
         */
        @Override
        protected void parse(final ResponseBody body) throws Throwable {
            this.rawBody = body.string();
            this.responseModel = GSON.fromJson(rawBody, ProfileAutoRegisterResponseModel.class);
        }
    }

    public static class Request extends AbstractStoreWebApi.Request<ProfileAutoRegisterApi.Response> {

        /**
         * The body is built inline because a constructor may run no statements before super(...).
         */
        public Request(String openId, String accessToken) {
            // The device is always ANDROID_APP, so the body is always {"device":"android_app"}.
            super(ProfileAutoRegisterApi.Response.class, GSON.toJson(new ProfileAutoRegisterRequestModel(ProfileAutoRegisterRequestModel.Device.ANDROID_APP)).getBytes(StandardCharsets.UTF_8), openId, accessToken);
        }

        @Override
        protected Map<String, String> getHeaders() {
            return null;
        }

        @Override
        protected Method getHttpMethod() {
            return Method.POST;
        }

        @Override
        protected String getUrl() {
            // The URL has no query string; the request data is the JSON body.
            return StoreWebApiEndpoint.getBaseUrl() + ProfileAutoRegisterApi.API_ENDPOINT;
        }
    }
}
