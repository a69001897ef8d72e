package com.galratix.asdk.core;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.api.mobile.model.ConfigGet;

import oauth.signpost.OAuthConsumer;

/**
 * The legacy SDK's state, read from the store SDK (DmmGamesStoreSdk) and the config it fetched at
 * start (ConfigGet). Valid once the start-up chain has run.
 */
public final class DmmSdkCore {

	private DmmSdkCore() {
	}

	public static DmmSdkSettings getSettings() {
		// Each call wraps the store SDK afresh, so the values reflect its current state.
		return new DmmSdkSettings(DmmGamesStoreSdk.getInstance());
	}

	/**
	 * A copy of the SDK's consumer: key and secret, and the user's token once logged in.
	 */
	public static OAuthConsumer newDefaultConsumerForRequestApi() {
		return DmmGamesStoreSdk.getInstance().getConsumer().clone();
	}

	public static ConfigGet.SocialApi getSocialApiEndpoints() {
		// The config is read on every call and nothing is cached here.
		return DmmGamesStoreSdk.getInstance().getConfig().getSocialApi();
	}

	public static ConfigGet.PortalApp getPortalAppEndpoints() {
		return DmmGamesStoreSdk.getInstance().getConfig().getPortalApp();
	}

	public static ConfigGet.Titles getWebViewTitleConfig() {
		return DmmGamesStoreSdk.getInstance().getConfig().getTitles();
	}

	public static ConfigGet.WebViewUrls getWebViewUrlConfig() {
		return DmmGamesStoreSdk.getInstance().getConfig().getWebView();
	}
}
