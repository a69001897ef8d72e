/*
 * Base for store web API requests: subclasses give the method, the URL and extra headers through
 * getHeaders, and getRequestHeaders adds open-id and Bearer Authorization headers when those
 * values were given. When the method carries a body, it also adds the app id and a hex HMAC-SHA256
 * of the body under the fixed app key.
 */
package com.galratix.games.api.store;

import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("WeakerAccess")
public class AbstractStoreWebApi {
	public static abstract class Request<T extends DmmGamesHttp.Response> extends DmmGamesHttp.Request<T> {
		/**
		 * These bytes are both sent as the request body and hashed for the auth key header; null
		 * means no body and no hash.
		 */
		private final byte[] body;
		private final String openId;
		private final String accessToken;

		public Request(Class<T> classOfResponse) {
			super(classOfResponse);
			body = null;
			openId = null;
			accessToken = null;
		}

		public Request(Class<T> classOfResponse, byte[] body) {
			super(classOfResponse);
			this.body = body;
			openId = null;
			accessToken = null;
		}

		public Request(Class<T> classOfResponse, byte[] body, String openId, String accessToken) {
			super(classOfResponse);
			this.body = body;
			this.openId = openId;
			this.accessToken = accessToken;
		}

		/**
		 * リクエストボディのHMAC-SHA256値を16進文字列で返す。ボディが無い場合はnull
		 */
		private String getHash() {
			if (body == null) {
				return null;
			}

			final SecretKeySpec secretKey = new SecretKeySpec(APP_KEY, HASH_ALGORITHM);

			try {
				final Mac mac = Mac.getInstance(HASH_ALGORITHM);
				mac.init(secretKey);
				final byte[] raw = mac.doFinal(body);

				// HMAC-SHA256 yields 32 bytes, so the hex string is 64 characters; masking with
				// 0xFF keeps negative bytes positive, e.g. byte -1 becomes ff and 10 becomes 0a.
				final StringBuilder hex = new StringBuilder(2 * raw.length);
				for (final byte b : raw) {
					hex.append(String.format("%02x", b & 0xFF));
				}

				return hex.toString();

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace(Log.err());
			} catch (InvalidKeyException e) {
				e.printStackTrace(Log.err());
			}
			// Reached only when the algorithm or key is rejected; the logged failure then makes
			// getRequestHeaders leave out the app id and auth key headers.
			return null;
		}

		@Override
		public final byte[] getBody() {
			return body;
		}

		protected abstract Map<String, String> getHeaders();

		@Override
		protected final Map<String, String> getRequestHeaders() {
			Map<String, String> headers = getHeaders();
			if (openId != null) {
				// The subclass may return null, so a map is created only once a header must be
				// added; with no open id, token or hash the result stays null.
				if (headers == null) headers = new HashMap<>();
				headers.put(HEADER_KEY_OPEN_ID, openId);
			}
			if (accessToken != null) {
				if (headers == null) headers = new HashMap<>();
				headers.put(HEADER_KEY_AUTHORIZATION, String.format(HEADER_VALUE_AUTHORIZATION_FORMAT, accessToken));
			}

			if (!getHttpMethod().hasRequestBody()) {
				return headers;
			}

			final String hash = getHash();
			if (hash == null) {
				return headers;
			}

			if (headers == null) headers = new HashMap<>();
			headers.put(HEADER_KEY_APP_ID, APP_ID);
			headers.put(HEADER_KEY_AUTH_CODE, hash);
			return headers;
		}
	}

	private static final String HEADER_KEY_AUTHORIZATION = "Authorization";
	private static final String HEADER_VALUE_AUTHORIZATION_FORMAT = "Bearer %s";

	private static final String HEADER_KEY_APP_ID = "STORE-API-AUTH-ID";
	private static final String HEADER_KEY_AUTH_CODE = "STORE-API-AUTH-KEY";
	private static final String HEADER_KEY_OPEN_ID = "open-id";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String HASH_ALGORITHM = "HmacSHA256";
	private static final byte[] APP_KEY = "YOUR_APP_KEY".getBytes(StandardCharsets.UTF_8);
}
