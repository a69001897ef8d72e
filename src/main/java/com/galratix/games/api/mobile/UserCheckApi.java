/*
 * Defines the User.Check mobile API call. The request sends exploit_id and play_device as command
 * parameters, and the response is parsed into a UserCheck object. Both values are fixed at
 * construction, and a null consumer makes the constructor throw through the base class's check.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザーの利用条件をチェックする。
 */
public class UserCheckApi {

	private UserCheckApi() {}

	public static class Response extends MobileApi.Response<UserCheck> {

		public Response() {
			super(UserCheck.class);
		}
	}

	public static class Request extends MobileApi.Request<Response> {

		private final String exploitId;
		private final String playDevice;

		public Request(final OkHttpOAuthConsumer consumer, final String exploitId,
					   final String playDevice) {
			super(Response.class, consumer);
			this.exploitId = exploitId;
			this.playDevice = playDevice;
		}

		@Override
		protected String getCommand() {
			return "User.Check";
		}

		@Override
		protected Map<String, String> getCommandParameter() {
			Map<String, String> params = new HashMap<>();
			params.put("exploit_id", this.exploitId);
			params.put("play_device", this.playDevice);
			return params;
		}
	}
}
