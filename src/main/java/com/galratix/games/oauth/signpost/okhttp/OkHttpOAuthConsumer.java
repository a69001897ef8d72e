/*
 * Signpost OAuth consumer for OkHttp. wrap adapts an okhttp3.Request so that the inherited signing
 * logic can read and add headers. clone copies the key, the secret and any token into a fresh
 * consumer for use by one call.
 */
package com.galratix.games.oauth.signpost.okhttp;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

import okhttp3.Request;

public class OkHttpOAuthConsumer extends AbstractOAuthConsumer implements Cloneable {
	public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	@Override
	public OkHttpOAuthConsumer clone() {
		final String consumerKey = getConsumerKey();
		final String consumerSecret = getConsumerSecret();
		OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(consumerKey, consumerSecret);

		final String token = getToken();
		final String tokenSecret = getTokenSecret();
		// The token is copied only when both the token and its secret are non-null; otherwise the
		// clone holds consumer credentials alone.
		if (token != null && tokenSecret != null) {
			consumer.setTokenWithSecret(token, tokenSecret);
		}

		return consumer;
	}

	public boolean isTokenAndTokenSecretSet() {
		final String token = getToken();
		final String tokenSecret = getTokenSecret();

		return token != null && tokenSecret != null;
	}

	@Override
	protected HttpRequest wrap(Object request) {
		// Anything other than an okhttp3.Request is rejected, including null, because instanceof
		// is false for null.
		if (!(request instanceof Request)) {
			throw new IllegalArgumentException("OkHttpOAuthConsumer expect request of type okhttp3.Request");
		}
		return new OkHttpRequestAdapter((Request) request);
	}
}
