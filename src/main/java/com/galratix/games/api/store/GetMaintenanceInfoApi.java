/*
 * Asks the store for its maintenance notice with a GET to a fixed path under the store's base URL,
 * with no query. The body is logged at debug level, then mapped by Gson onto MaintenanceInfoModel,
 * which the caller reads through Response.get.
 */
package com.galratix.games.api.store;

import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.util.Map;

import okhttp3.ResponseBody;

public class GetMaintenanceInfoApi {
    private static final String API_ENDPOINT = "/maintenance/info";
    private static final Gson gson = new Gson();

    public static class Response extends DmmGamesHttp.Response {
        private MaintenanceInfoModel parsedBody;

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            final String rawBody = response.string();
            Log.debug().println("Response Body Raw String : " + rawBody);
            // Gson returns null for an empty body, so get can return null as well as a model whose
            // maintenance is null.
            this.parsedBody = gson.fromJson(rawBody, MaintenanceInfoModel.class);
        }

        public MaintenanceInfoModel get() {
            return parsedBody;
        }
    }

    public static class Request extends AbstractStoreWebApi.Request<Response> {

        public Request() {
            super(Response.class);
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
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
}
