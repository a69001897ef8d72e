/*
 * Immutable holder for one authentication result: two identifiers, an open ID, an access token and
 * the auth type, fixed by the constructor and only read afterwards.
 */
package com.galratix.games.android.auth;

public class DmmGamesAndroidAuthData {

	private final String uniqueId;

	private final String secureId;

	private final String openId;

	private final String accessToken;

	private final String authType;

	/**
	 * The sandbox helper fills openId with its unique ID and accessToken with its secure ID.
	 */
	public DmmGamesAndroidAuthData(String uniqueId,
			String secureId,
			String openId,
			String accessToken,
			String authType) {
		this.uniqueId = uniqueId;
		this.secureId = secureId;
		this.openId = openId;
		this.accessToken = accessToken;
		this.authType = authType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAuthType() {
		return authType;
	}

	public String getOpenId() {
		return openId;
	}

	public String getSecureId() {
		return secureId;
	}

	public String getUniqueId() {
		return uniqueId;
	}
}
