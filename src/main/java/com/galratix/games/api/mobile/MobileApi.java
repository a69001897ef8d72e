/*
 * Shared base for the mobile API calls. Each Request subclass names a command and its parameters,
 * and this class turns them into a UTF-8 JSON POST body sent to the URL held in the static
 * baseUrl. Response reads the reply body as text, keeps that text, and parses it into the type
 * given at construction. setEndpoint must run before any request asks for its URL, or getUrl
 * returns null.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.error.MobileApiIllegalParameterException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;
import com.galratix.games.oauth.signpost.okhttp.DmmGamesOAuthHttp;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class MobileApi {

	private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

	private static String baseUrl;

	private MobileApi() {}

	public static void setEndpoint(MobileApiEndpoint endpoint) {
		MobileApi.baseUrl = endpoint.getMobileApiEndpoint();
	}

	public static class Response<T> extends DmmGamesHttp.Response {

		private final Class<T> clazz;
		private String rawBody;
		private T parsedBody;

		public Response(final Class<T> clazz) {
			this.clazz = clazz;
		}

		public T get() {
			return parsedBody;
		}

		public String getRawBody(){
			return rawBody;
		}

		@Override
		protected void parse(final ResponseBody body) throws Throwable {
			this.rawBody = body.string();
			Log.debug().println("Response Body Raw String : " + this.rawBody);
			this.parsedBody = gson.fromJson(this.rawBody, this.clazz);
		}
	}

	public abstract static class Request<T extends Response> extends DmmGamesOAuthHttp.Request<T> {

		protected Request(final Class<T> responseClass, final OkHttpOAuthConsumer consumer) {
			// The consumer is cloned before it is passed on, and validate then rejects a null one
			// with MobileApiIllegalParameterException. validate runs before a subclass constructor
			// assigns its own fields, so an override cannot rely on them.
			super(responseClass, consumer != null ? consumer.clone() : null);
			validate();
		}

		protected void validate() {
			if (this.consumer == null) {
				throw new MobileApiIllegalParameterException("OAuth Consumer must be set.");
			}
		}

		protected abstract String getCommand();

		protected Map<String, String> getCommandParameter() {
			return null;
		}

		@Override
		protected Method getHttpMethod() {
			return Method.POST;
		}

		@Override
		protected String getUrl() {
			return MobileApi.baseUrl;
		}

		@Override
		protected Map<String, String> getRequestHeaders() {
			return null;
		}

		@Override
		protected byte[] getBody() {
			// For User.St with exploit id "42", the body is
			// {"command":"User.St","params":{"exploit_id":"42"}}, pretty-printed by Gson. The
			// params entry is left out when getCommandParameter returns null.
			final Map<String, Object> params = new HashMap<>();
			params.put("command", getCommand());
			final Map<String, String> commandParams = getCommandParameter();
			if (commandParams != null) {
				params.put("params", commandParams);
			}
			final String json = gson.toJson(params);
			Log.debug().println("body : " + json);
			return json.getBytes(StandardCharsets.UTF_8);
		}
	}
}
