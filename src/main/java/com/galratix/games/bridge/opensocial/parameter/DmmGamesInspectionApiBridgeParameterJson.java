/*
 * Gson target for Inspection API bridge parameters, each an optional string that stays null when
 * its key is absent.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.google.gson.annotations.SerializedName;

public class DmmGamesInspectionApiBridgeParameterJson {

	@SerializedName("appId")
	private String appId;

	@SerializedName("method")
	private String method;

	/**
	 * The JSON key "text" maps to the field textData, so the getter name differs from the key.
	 */
	@SerializedName("text")
	private String textData;

	@SerializedName("textId")
	private String textId;

	public String getAppId() {
		return appId;
	}

	public String getMethod() {
		return method;
	}

	public String getTextData() {
		return textData;
	}

	public String getTextId() {
		return textId;
	}
}
