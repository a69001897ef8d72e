/*
 * Gson target for the Activity API bridge parameters. Every field is an optional string mapped
 * from the JSON key of the same name and stays null when that key is absent, so readers of these
 * getters must handle null.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.google.gson.annotations.SerializedName;

public class DmmGamesActivityApiBridgeParameterJson {

	@SerializedName("appId")
	private String appId;

	@SerializedName("guid")
	private String guid;

	@SerializedName("mobileUrl")
	private String mobileUrl;

	@SerializedName("selector")
	private String selector;

	@SerializedName("title")
	private String title;

	@SerializedName("touchUrl")
	private String touchUrl;

	@SerializedName("url")
	private String url;

	public String getAppId() {
		return appId;
	}

	public String getGuid() {
		return guid;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getSelector() {
		return selector;
	}

	public String getTitle() {
		return title;
	}

	public String getTouchUrl() {
		return touchUrl;
	}

	public String getUrl() {
		return url;
	}
}
