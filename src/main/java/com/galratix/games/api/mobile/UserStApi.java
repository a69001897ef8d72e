/*
 * Defines the User.St mobile API call, which sends a single exploit_id command parameter and
 * parses the reply into a UserSt object. The outer class only holds the nested Request and
 * Response types and cannot be instantiated.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.UserSt;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザーの状態を取得する。
 */
public class UserStApi {
	private UserStApi() {}

	public static class Response extends MobileApi.Response<UserSt> {

		public Response() {
			super(UserSt.class);
		}
	}

	public static class Request extends MobileApi.Request<Response> {

		private final String exploitId;

		public Request(final OkHttpOAuthConsumer consumer, final String exploitId) {
			super(Response.class, consumer);
			this.exploitId = exploitId;
		}

		@Override
		protected String getCommand() {
			return "User.St";
		}

		@Override
		protected Map<String, String> getCommandParameter() {
			Map<String, String> params = new HashMap<>();
			params.put("exploit_id", this.exploitId);
			return params;
		}
	}
}
