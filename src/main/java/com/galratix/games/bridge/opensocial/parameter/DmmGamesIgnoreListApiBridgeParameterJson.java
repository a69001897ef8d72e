/*
 * Gson target for Ignore List API bridge parameters. count and startIndex are boxed Integers, so
 * an absent key stays null and a caller can tell a value that was not given apart from zero.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.google.gson.annotations.SerializedName;

public class DmmGamesIgnoreListApiBridgeParameterJson {

	@SerializedName("count")
	private Integer count;

	@SerializedName("guid")
	private String guid;

	@SerializedName("pid")
	private String pid;

	@SerializedName("selector")
	private String selector;

	@SerializedName("startIndex")
	private Integer startIndex;

	public Integer getCount() {
		return count;
	}

	public String getGuid() {
		return guid;
	}

	public String getPid() {
		return pid;
	}

	public String getSelector() {
		return selector;
	}

	public Integer getStartIndex() {
		return startIndex;
	}
}
