/*
 * Gson target for Thumbnail API bridge parameters, read by the Thumbnail interpreter. pids is a
 * list of strings and the rest are strings, and any absent key leaves its field null.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DmmGamesThumbnailApiBridgeParameterJson {

	@SerializedName("adjustVga")
	private String adjustVga;

	@SerializedName("appId")
	private String appId;

	@SerializedName("pids")
	private List<String> pids;

	@SerializedName("size")
	private String size;

	public String getAdjustVga() {
		return adjustVga;
	}

	public String getAppId() {
		return appId;
	}

	public List<String> getPids() {
		return pids;
	}

	public String getSize() {
		return size;
	}
}
