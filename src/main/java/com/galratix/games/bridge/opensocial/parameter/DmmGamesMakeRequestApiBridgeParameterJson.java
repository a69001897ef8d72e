package com.galratix.games.bridge.opensocial.parameter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for makeRequest parameters. "params" is a list of key/value pairs sent as POST data.
 */
public class DmmGamesMakeRequestApiBridgeParameterJson {

	@SerializedName("url")
	private String url;

	@SerializedName("signaturePublicKey")
	private String signaturePublicKey;

	/**
	 * Null when the JSON has no "params"; the list keeps the JSON's order and any repeated keys.
	 */
	@SerializedName("params")
	private List<Param> params;

	public String getUrl() {
		return url;
	}

	public String getSignaturePublicKey() {
		return signaturePublicKey;
	}

	public List<Param> getParams() {
		return params;
	}

	public static class Param {

		@SerializedName("key")
		private String key;

		@SerializedName("value")
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}
}
