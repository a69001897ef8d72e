/*
 * Defines the Config.Get mobile API call. The request sends the play device as play_device in the
 * command parameters, and the response body is parsed into a ConfigGet object. The outer class
 * only groups the two nested types and cannot be instantiated.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 制御情報を取得する。
 */
public class ConfigGetApi {

	private ConfigGetApi() {}

	public static class Response extends MobileApi.Response<ConfigGet> {

		public Response() {
			super(ConfigGet.class);
		}
	}

	public static class Request extends MobileApi.Request<Response> {

		private String playDevice;

		public Request(OkHttpOAuthConsumer consumer, String playDevice) {
			super(Response.class, consumer);
			this.playDevice = playDevice;
		}

		@Override
		protected String getCommand() {
			return "Config.Get";
		}

		@Override
		protected Map<String, String> getCommandParameter() {
			Map<String, String> params = new HashMap<>();
			params.put("play_device", playDevice);
			return params;
		}
	}
}
