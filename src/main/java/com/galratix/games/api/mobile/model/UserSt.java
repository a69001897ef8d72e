/*
 * Gson mapping target for the userst response, whose Entry result carries only the security token
 * read from the JSON key "st".
 */
package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * userst のモデルクラス。
 *
 * @see ConfigGet
 * @see UserCheck
 */
public class UserSt extends MobileApiModel<UserSt.Entry> {

  public static class Entry {

    @SerializedName("st")
    private String securityToken;

    public String getSecurityToken() {
      return securityToken;
    }
  }
}
