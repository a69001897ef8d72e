/*
 * Gson target for Message API bridge parameters. Recipients arrive as a list of strings, and urls
 * are deserialized straight into the API's own request URL model, so Gson builds those objects
 * directly from the JSON array. Any absent key leaves its field null.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.galratix.games.api.opensocial.DmmGamesMessageApi;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DmmGamesMessageApiBridgeParameterJson {

	@SerializedName("guid")
	private String guid;

	@SerializedName("message")
	private String message;

	@SerializedName("msgCollId")
	private String msgCollId;

	@SerializedName("recipients")
	private List<String> recipients;

	@SerializedName("title")
	private String title;

	@SerializedName("urls")
	private List<DmmGamesMessageApi.Request.Model.Url> urls;

	public String getGuid() {
		return guid;
	}

	public String getMessage() {
		return message;
	}

	public String getMsgCollId() {
		return msgCollId;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public String getTitle() {
		return title;
	}

	public List<DmmGamesMessageApi.Request.Model.Url> getUrls() {
		return urls;
	}
}
