/*
 * Fetches the store's home info and reports the result on the main thread through one of two
 * listeners. connection() starts HomeInfoRequest on the store SDK's executor and then submits a
 * second task. That task waits for the result and posts answer's Runnable to the main looper.
 * RawResponse keeps the body as a plain string, so answer can parse it either as the entity or as
 * the store's error model, depending on the status.
 */
package com.galratix.asdk.core.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.api.store.AbstractStoreWebApi;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.galratix.games.api.store.StoreWebApiErrorModel;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

/**
 * GET of the store web API's home info, with params as the query, on the store SDK's HTTP layer
 * and executor (the context is not needed for it). The answer comes on the main thread: the
 * parsed body; the API's error; or, for a failure without one (no connection, no JSON, another
 * status), a Volley error.
 */
public class GetHomeInfoConnection {

	private static final String API_ENDPOINT = "/home/info";
	private static final Gson GSON = new Gson();

	/**
	 * Sent as the query string, in the map's iteration order.
	 */
	private final Map<String, String> params;
	private final Class<GetHomeInfoEntity> entityClass;
	private final DmmListener<GetHomeInfoEntity> listener;
	private final Response.ErrorListener errorListener;

	public GetHomeInfoConnection(Context context, Map<String, String> params, Class<GetHomeInfoEntity> entityClass,
			DmmListener<GetHomeInfoEntity> listener, Response.ErrorListener errorListener) {
		this.params = params;
		this.entityClass = entityClass;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public void connection() {
		final Handler handler = new Handler(Looper.getMainLooper());
		final ExecutorService executor = DmmGamesStoreSdk.getInstance().getExecutor();
		// execute starts the request at once; the Future is waited on by the task submitted next,
		// so the main thread never blocks.
		final Future<RawResponse> future = new HomeInfoRequest().execute(executor);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				RawResponse response;
				try {
					// Any failure of get, such as an execution error or an interrupt, leaves
					// response null; answer turns that into a VolleyError with no cause.
					response = future.get();
				} catch (Exception e) {
					response = null;
				}
				handler.post(answer(response));
			}
		});
	}

	/**
	 * Picks a single listener call. A null response or a network error goes to errorListener.
	 * Status 2xx (status / 100 == 2, so 204 counts but 300 does not) is parsed as the entity. Any
	 * other status goes to onErrorResponse when the body holds an error model.
	 */
	private Runnable answer(final RawResponse response) {
		final VolleyError volleyError;
		if (response == null || response.getNetworkError() != null) {
			volleyError = new VolleyError(response == null ? null : response.getNetworkError());
		} else if (response.getHttpStatus() / 100 == 2) {
			try {
				// A body Gson cannot parse as the entity becomes a ParseError for errorListener,
				// not an exception on the main thread.
				final GetHomeInfoEntity entity = GSON.fromJson(response.rawBody, entityClass);
				return new Runnable() {
					@Override
					public void run() {
						listener.onResponse(entity);
					}
				};
			} catch (RuntimeException e) {
				volleyError = new ParseError(e);
			}
		} else {
			StoreWebApiErrorModel errorModel;
			try {
				// A non-JSON error body is caught and treated as having no error model.
				errorModel = GSON.fromJson(response.rawBody, StoreWebApiErrorModel.class);
			} catch (RuntimeException e) {
				errorModel = null;
			}
			// Only a parsed body with an "error" object becomes a DmmApiError, built from the HTTP
			// status and the error's code and reason.
			if (errorModel != null && errorModel.getError() != null) {
				final DmmApiError apiError = new DmmApiError(response.getHttpStatus(),
						errorModel.getError().getCode(), errorModel.getError().getReason());
				return new Runnable() {
					@Override
					public void run() {
						listener.onErrorResponse(apiError);
					}
				};
			}
			// Any other failing status goes to errorListener as a ServerError carrying the status
			// and the raw body as UTF-8 bytes, with no headers.
			volleyError = new ServerError(new NetworkResponse(response.getHttpStatus(),
					String.valueOf(response.rawBody).getBytes(StandardCharsets.UTF_8), new HashMap<String, String>(), false));
		}
		return new Runnable() {
			@Override
			public void run() {
				errorListener.onErrorResponse(volleyError);
			}
		};
	}

	/**
	 * Stores the body text without parsing it, so answer can choose which model to read it as.
	 */
	public static class RawResponse extends DmmGamesHttp.Response {
		private String rawBody;

		@Override
		protected void parse(ResponseBody body) throws Throwable {
			rawBody = body.string();
		}
	}

	private class HomeInfoRequest extends AbstractStoreWebApi.Request<RawResponse> {

		HomeInfoRequest() {
			super(RawResponse.class);
		}

		@Override
		protected Method getHttpMethod() {
			return Method.GET;
		}

		@Override
		protected String getUrl() {
			// The first param is joined with '?' and the rest with '&', and keys and values are
			// URL-encoded; for example, {a="x y", b="1"} gives base/home/info?a=x+y&b=1. With no
			// params the URL has no '?'.
			StringBuilder url = new StringBuilder(StoreWebApiEndpoint.getBaseUrl()).append(API_ENDPOINT);
			char separator = '?';
			for (Map.Entry<String, String> param : params.entrySet()) {
				url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
				separator = '&';
			}
			return url.toString();
		}

		@Override
		protected Map<String, String> getHeaders() {
			return null;
		}
	}

	private static String encode(String value) {
		try {
			// UTF-8 is always available on the JVM, so the IllegalStateException branch only
			// satisfies the checked exception.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
