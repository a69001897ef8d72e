/*
 * Gson mapping target for the user check response: its Entry result carries the OAuth token pair,
 * the security token from key "st" and the user ID, and ERROR_USER_NOT_FOUND names one error
 * number to compare with the inherited error number.
 */
package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * user_check のモデルクラス。
 *
 * @see ConfigGet
 * @see UserSt
 */
public class UserCheck extends MobileApiModel<UserCheck.Entry> {
  /** エラーコード - ユーザ情報が取得できなかった。 */
  public static final int ERROR_USER_NOT_FOUND = 2000;

  public static class Entry {

    @SerializedName("oauth_token")
    private String oauthToken;

    @SerializedName("oauth_token_secret")
    private String oauthTokenSecret;

    @SerializedName("st")
    private String securityToken;

    @SerializedName("user_id")
    private String userId;

    public String getOAuthToken() {
      return oauthToken;
    }

    public String getOAuthTokenSecret() {
      return oauthTokenSecret;
    }

    public String getSecurityToken() {
      return securityToken;
    }

    public String getUserId() {
      return userId;
    }
  }
}
