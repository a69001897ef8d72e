/*
 * Gson target for Payment API bridge parameters. Items are deserialized directly into the API's
 * item type, so Gson builds them using that type's own field mapping. Every other value is an
 * optional string, and any absent key leaves its field null for the reader to check.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.galratix.games.api.opensocial.DmmGamesPaymentApi;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DmmGamesPaymentApiBridgeParameterJson {

	@SerializedName("appId")
	private String appId;

	@SerializedName("callbackUrl")
	private String callbackUrl;

	@SerializedName("guid")
	private String guid;

	@SerializedName("items")
	private List<DmmGamesPaymentApi.Item> items;

	@SerializedName("message")
	private String message;

	@SerializedName("method")
	private String method;

	@SerializedName("paymentId")
	private String paymentId;

	@SerializedName("selector")
	private String selector;

	public String getAppId() {
		return appId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getGuid() {
		return guid;
	}

	public List<DmmGamesPaymentApi.Item> getItems() {
		return items;
	}

	public String getMessage() {
		return message;
	}

	public String getMethod() {
		return method;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getSelector() {
		return selector;
	}
}
