/*
 * Confirms the user's agreement to terms documents by POSTing a JSON list of document ids. Request
 * serializes a ReAgreementRequestModel into the body when it is constructed, and the networking
 * base sends it. Response keeps only the raw reply text and does not parse it into a model.
 */
package com.galratix.games.api.store.terms;

import com.galratix.games.api.store.AbstractStoreWebApi;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.google.gson.Gson;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.ResponseBody;

public class ReAgreementApi {

    private static final String API_ENDPOINT = "/document-agreement/confirm";
    private static final Gson GSON = new Gson();

    public static class Response extends DmmGamesHttp.Response {
        private String rawBody;
        public String getRawBody() {
            return rawBody;
        }
        @Override
        protected void parse(final ResponseBody body) throws Throwable {
            this.rawBody = body.string();
        }
    }

    public static class Request extends AbstractStoreWebApi.Request<Response> {

        public Request(ReAgreementRequestModel reAgreementRequestModel,  String openId, String accessToken) {
            super(Response.class, requestParamToBytes(reAgreementRequestModel), openId, accessToken);
        }

        /**
         * Static because it runs inside the super(...) argument list, where no instance method may
         * be called. A null argument becomes an empty model, so the body is {"ids":[]} rather than
         * "null"; ids 3 and 7 give {"ids":[3,7]} as UTF-8 bytes.
         */
        private static byte[] requestParamToBytes(final ReAgreementRequestModel params) {
            ReAgreementRequestModel requestParams = params != null ? params : new ReAgreementRequestModel();
            return GSON.toJson(requestParams).getBytes(StandardCharsets.UTF_8);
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
            return StoreWebApiEndpoint.getBaseUrl() + ReAgreementApi.API_ENDPOINT;
        }

    }

}
