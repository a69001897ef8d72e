/*
 * Sends an SDK usage log: the request model is serialized to UTF-8 JSON once, in the constructor,
 * and POSTed to the store base URL plus /log/sdk/usage, so the base class can sign that body. The
 * response body is ignored.
 */
package com.galratix.games.api.store;

import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.ResponseBody;

public class UsageLogApi {
    private static final String API_ENDPOINT = "/log/sdk/usage";
    private final static Gson GSON = new Gson();

    public static class Request extends AbstractStoreWebApi.Request<Response> {

        public Request(UsageLogRequestModel usageLogModel) {
            super(Response.class, getBodyInternal(usageLogModel));
        }

        /**
         * Static because it runs inside the super(...) argument, before the instance exists; the
         * JSON is also written to the debug log.
         */
        private static byte[] getBodyInternal(UsageLogRequestModel usageLogModel) {
            String jsonString = GSON.toJson(usageLogModel);
            Log.debug().println(jsonString);
            return jsonString.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Method getHttpMethod() {
            return Method.POST;
        }

        @Override
        protected String getUrl() {
            return StoreWebApiEndpoint.getBaseUrl() + API_ENDPOINT;
        }

        @Override
        protected Map<String, String> getHeaders() {
            return null;
        }
    }

    public static class Response extends DmmGamesHttp.Response {

        /**
         * Nothing is read from the body, so a successful response carries no data.
         */
        @Override
        protected void parse(ResponseBody response) throws Throwable {

        }
    }
}
