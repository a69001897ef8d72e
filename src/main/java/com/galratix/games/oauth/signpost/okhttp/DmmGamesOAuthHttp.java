/*
 * Adds OAuth signing to DmmGamesHttp requests. Request passes its consumer into each Callable it
 * creates, and the Callable keeps its own clone of that consumer. preProcess then signs the
 * outgoing okhttp3.Request and returns the signed copy from the adapter.
 */
package com.galratix.games.oauth.signpost.okhttp;

import com.galratix.games.http.DmmGamesHttp;

public class DmmGamesOAuthHttp {
	private DmmGamesOAuthHttp() {
	}

	public static abstract class Request<T extends DmmGamesHttp.Response>
			extends DmmGamesHttp.Request<T> {
		protected final OkHttpOAuthConsumer consumer;

		public Request(Class<T> responseType, OkHttpOAuthConsumer consumer) {
			super(responseType);
			this.consumer = consumer;
		}

		@Override
		protected DmmGamesHttp.Callable<T> createCallable() {
			return new Callable<>(this, consumer);
		}
	}

	public static class Callable<T extends DmmGamesHttp.Response>
			extends DmmGamesHttp.Callable<T> {
		private OkHttpOAuthConsumer consumer;

		protected Callable(Request<T> request, OkHttpOAuthConsumer consumer) {
			super(request);

			// Cloning gives each callable its own consumer instance, so signing never touches the
			// request's consumer; a null consumer leaves requests unsigned.
			if (consumer != null) {
				this.consumer = consumer.clone();
			}
		}

		public OkHttpOAuthConsumer getConsumer() {
			return consumer;
		}

		@Override
		protected okhttp3.Request preProcess(okhttp3.Request request) {
			if (consumer == null) {
				return request;
			}

			// Any Throwable thrown during signing falls back to the original, unsigned request.
			try {
				return (okhttp3.Request) consumer.sign(request).unwrap();
			} catch (Throwable ignored) {
				return request;
			}
		}
	}
}
