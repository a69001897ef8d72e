/*
 * Sends each request with OkHttp on an executor thread and returns a typed response object.
 * Request supplies the method, URL, body and headers. Callable builds and sends the OkHttp request
 * with that request's timeouts, and the response class parses the body while it is open. Status,
 * headers and any caught throwable are stored on the response for the caller to inspect.
 */
package com.galratix.games.http;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * HTTP layer on OkHttp that every server call goes through. A request is run by its Callable;
 * the Future never fails: I/O failures are kept as the network error, any other as the error.
 */
public final class DmmGamesHttp {
	private static final String DEFAULT_CONTENT_TYPE = "application/json; charset=utf-8";
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * Read by every later call on any thread. When null, the request's own User-Agent header, or
	 * OkHttp's default, is sent.
	 */
	private static volatile String userAgent;

	private DmmGamesHttp() {
	}

	public static void setUserAgent(String userAgent) {
		DmmGamesHttp.userAgent = userAgent;
	}

	public static abstract class Response {
		private int httpStatus;
		private Map<String, List<String>> responseHeaders = Collections.emptyMap();
		private Throwable error;
		private Throwable networkError;

		/**
		 * Runs for every status, after the status and headers are set.
		 */
		protected abstract void parse(ResponseBody body) throws Throwable;

		public int getHttpStatus() {
			return httpStatus;
		}

		public Map<String, List<String>> getResponseHeaders() {
			return responseHeaders;
		}

		public Throwable getError() {
			return error;
		}

		public Throwable getNetworkError() {
			return networkError;
		}

		/**
		 * A caught I/O failure, such as a timeout, becomes the network error; anything else, such
		 * as a JSON parse error, becomes the error. Only one of the two is set per call.
		 */
		protected void setThrowable(Throwable throwable) {
			if (throwable instanceof IOException) {
				networkError = throwable;
			} else {
				error = throwable;
			}
		}
	}

	public static abstract class Request<T extends Response> {
		private final Class<T> responseClass;
		private long connectionTimeoutMillis = 10_000;
		private long readTimeoutMillis = 10_000;

		protected Request(Class<T> responseClass) {
			this.responseClass = responseClass;
		}

		protected abstract Method getHttpMethod();

		protected abstract String getUrl();

		protected abstract byte[] getBody();

		protected abstract Map<String, String> getRequestHeaders();

		protected String getContentType() {
			return DEFAULT_CONTENT_TYPE;
		}

		protected Callable<T> createCallable() {
			return new Callable<>(this);
		}

		public void setConnectionTimeout(long millis) {
			connectionTimeoutMillis = millis;
		}

		public void setReadTimeoutMillis(long millis) {
			readTimeoutMillis = millis;
		}

		public Future<T> execute(ExecutorService executor) {
			return executor.submit(createCallable());
		}
	}

	public static class Callable<T extends Response> implements java.util.concurrent.Callable<T> {
		private final Request<T> request;

		protected Callable(Request<T> request) {
			this.request = request;
		}

		/**
		 * Lets a subclass change the request just before it is sent, e.g. to sign it.
		 */
		protected okhttp3.Request preProcess(okhttp3.Request request) {
			return request;
		}

		@Override
		public T call() throws Exception {
			// Built by reflection before the try, so every response class needs a no-argument
			// constructor reachable here.
			final T response = request.responseClass.getDeclaredConstructor().newInstance();
			try {
				final Method method = request.getHttpMethod();
				final okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
				final Map<String, String> headers = request.getRequestHeaders();
				if (headers != null) {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						builder.header(header.getKey(), header.getValue());
					}
				}
				// Set after the request's own headers, and header() replaces a value, so the
				// shared agent overrides any User-Agent the request gives.
				if (userAgent != null) {
					builder.header("User-Agent", userAgent);
				}
				RequestBody body = null;
				final byte[] bytes = request.getBody();
				// A body is attached only where the method has one. Without bytes, an empty body
				// is sent only if the method requires one; otherwise the body stays null.
				if (method.hasRequestBody() && (bytes != null || method.isRequestBodyRequired())) {
					body = RequestBody.create(bytes != null ? bytes : new byte[0], MediaType.parse(request.getContentType()));
				}
				// OkHttp throws IllegalArgumentException for a verb and body that do not fit
				// together, and the catch below keeps it as the error.
				builder.method(method.name(), body);

				final OkHttpClient client = CLIENT.newBuilder()
						.connectTimeout(request.connectionTimeoutMillis, TimeUnit.MILLISECONDS)
						.readTimeout(request.readTimeoutMillis, TimeUnit.MILLISECONDS)
						.build();
				try (okhttp3.Response httpResponse = client.newCall(preProcess(builder.build())).execute()) {
					// Private members are not reachable through the type variable T, so the
					// response is viewed as a Response to set its status and headers.
					final Response base = response;
					base.httpStatus = httpResponse.code();
					// OkHttp's multimap holds lower-case header names, so look up keys such as
					// "content-type".
					base.responseHeaders = httpResponse.headers().toMultimap();
					// The body is closed when this block ends, so parse must read all it needs
					// before returning.
					response.parse(httpResponse.body());
				}
			} catch (Throwable t) {
				response.setThrowable(t);
			}
			return response;
		}
	}
}
