/*
 * Adapts an immutable okhttp3.Request to Signpost's HttpRequest. Reads go to the current request,
 * and setHeader replaces it with a rebuilt copy carrying the new header. unwrap returns the latest
 * copy, and that is how DmmGamesOAuthHttp obtains the signed request.
 */
package com.galratix.games.oauth.signpost.okhttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import oauth.signpost.http.HttpRequest;

import okhttp3.Headers;
import okhttp3.Request;

public class OkHttpRequestAdapter implements HttpRequest {
	private Request request;

	OkHttpRequestAdapter(Request request) {
		this.request = request;
	}

	@Override
	public synchronized Map<String, String> getAllHeaders() {
		Headers headers = request.headers();
		Map<String, String> map = new HashMap<>();
		for (Pair<? extends String, ? extends String> header : headers) {
			map.put(header.getFirst(), header.getSecond());
		}

		return map;
	}

	@Override
	public String getContentType() {
		return getHeader("Content-Type");
	}

	@Override
	public synchronized String getHeader(String name) {
		return request.header(name);
	}

	@Override
	public InputStream getMessagePayload() throws IOException {
		// No body is offered, so the signer never sees any payload content.
		return null;
	}

	@Override
	public String getMethod() {
		return request.method();
	}

	@Override
	public String getRequestUrl() {
		return request.url().toString();
	}

	@Override
	public synchronized void setHeader(String name, String value) {
		// addHeader appends rather than replaces, so setting a name that already exists keeps both
		// values. The field is swapped under the lock so that header reads see the whole new
		// request.
		Request.Builder builder = request.newBuilder();
		builder.addHeader(name, value);

		this.request = builder.build();
	}

	@Override
	public void setRequestUrl(String url) {
		// The URL cannot be changed through this adapter.
		throw new UnsupportedOperationException("OkHttpRequestAdapter is not supported this method.");
	}

	@Override
	public Request unwrap() {
		return request;
	}
}
