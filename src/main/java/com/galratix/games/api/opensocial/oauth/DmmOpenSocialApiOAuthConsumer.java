/*
 * Signpost OkHttp consumer that signs with DmmOpenSocialApiSigningStrategy and carries a user id
 * beside the token pair; the user id and the token pair together decide whether it counts as
 * three-legged.
 */
package com.galratix.games.api.opensocial.oauth;

import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;
import com.galratix.games.util.StringUtil;

/**
 * DMM OAuth用Signpostカスタマイズクラス。<br>
 * 署名にはDmmOpenSocialApiSigningStrategyを利用する
 */
@SuppressWarnings("SpellCheckingInspection")
public class DmmOpenSocialApiOAuthConsumer extends OkHttpOAuthConsumer implements Cloneable {
	private String userId = null;

	public DmmOpenSocialApiOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
		setSigningStrategy(new DmmOpenSocialApiSigningStrategy());
	}

	public DmmOpenSocialApiOAuthConsumer(String consumerKey, String consumerSecret, String userId) {
		this(consumerKey, consumerSecret);
		this.userId = userId;
	}

	@Override
	public DmmOpenSocialApiOAuthConsumer clone() {
		final String consumerKey = getConsumerKey();
		final String consumerSecret = getConsumerSecret();
		final String token = getToken();
		final String tokenSecret = getTokenSecret();
		final String userId = this.userId;
		// The copy goes through the two-argument constructor, so it gets its own new signing
		// strategy; the token pair is copied only when both halves are non-null.
		final DmmOpenSocialApiOAuthConsumer consumer = new DmmOpenSocialApiOAuthConsumer(consumerKey, consumerSecret);
		if (token != null && tokenSecret != null) {
			consumer.setTokenWithSecret(token, tokenSecret);
		}
		consumer.setUserId(userId);
		return consumer;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * True only when the user id, token and token secret are all non-empty by StringUtil.isEmpty;
	 * for example a consumer with a token pair but no user id is not three-legged.
	 */
	public boolean is3LeggedConsumer() {
		return !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(getToken()) && !StringUtil.isEmpty(getTokenSecret());
	}

	public void setTokenWithSecret(String token, String tokenSecret, String userId) {
		setTokenWithSecret(token, tokenSecret);
		setUserId(userId);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
