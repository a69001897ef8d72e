/*
 * Holds OAuth credentials plus a player ID read through Gson, and builds a consumer from them. The
 * token is attached only when the token, its secret and the player ID are all non-empty; otherwise
 * the consumer carries just the consumer key and secret.
 */
package com.galratix.games.bridge.opensocial.oauth;

import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.basement.DmmGamesOAuthModel;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.util.StringUtil;

public class DmmGamesOpenSocialOAuthModel
	extends DmmGamesOAuthModel {

	/** プレイヤーID */
	@SerializedName("userId")
	private String userId;

	@Override
	public DmmOpenSocialApiOAuthConsumer createConsumer() {
		final DmmOpenSocialApiOAuthConsumer consumer = new DmmOpenSocialApiOAuthConsumer(
			getConsumerKey(),
			getConsumerSecret()
		);
		final String consumerToken = getConsumerToken();
		final String consumerTokenSecret = getConsumerTokenSecret();
		if (!StringUtil.isEmpty(consumerToken)
			&& !StringUtil.isEmpty(consumerTokenSecret)
			&& !StringUtil.isEmpty(this.userId)) {
			consumer.setTokenWithSecret(
				consumerToken,
				consumerTokenSecret,
				this.userId
			);
		}
		return consumer;
	}

	/** プレイヤーIDを取得する */
	public String getUserId() {
		return this.userId;
	}
}
