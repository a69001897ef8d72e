/*
 * Gson mapping target for the config response: the inherited envelope carries an Entry as its
 * result, and Entry groups maintenance state, portal app strings, the site, social API connection
 * data, titles and web view URLs as nested objects filled from the JSON keys in the annotations.
 * The site arrives as a raw string and is turned into the Site enum only when it is read. All
 * other getters return the parsed values unchanged, which is null for any object or string key
 * that was absent.
 */
package com.galratix.games.api.mobile.model;

import com.google.gson.annotations.SerializedName;

/** config 取得 API のモデルクラス。 */
public class ConfigGet extends MobileApiModel<ConfigGet.Entry> {
  /**
   * Result payload of the config response; Gson fills its private fields by reflection, so there
   * are no setters.
   */
  public static class Entry {

    @SerializedName("mente")
    private Maintenance maintenance;

    @SerializedName("portalapp")
    private PortalApp portalApp;

    /**
     * Stored as the raw JSON string; getSite converts it to the enum on every call.
     */
    @SerializedName("site")
    private String site;

    @SerializedName("social_api")
    private SocialApi socialApi;

    @SerializedName("title")
    private Titles titles;

    @SerializedName("webview")
    private WebViewUrls webView;

    public Maintenance getMaintenance() {
      return maintenance;
    }

    public PortalApp getPortalApp() {
      return portalApp;
    }

    /**
     * For example "adult" gives ADULT, while null or an unlisted value gives GENERAL, so this
     * never returns null.
     */
    public Site getSite() {
      return Site.valueFrom(site);
    }

    public SocialApi getSocialApi() {
      return socialApi;
    }

    public Titles getTitles() {
      return titles;
    }

    public WebViewUrls getWebView() {
      return webView;
    }
  }

  /** メンテナンス状態を含むオブジェクト。 */
  public static class Maintenance {

    /** メンテナンス中かどうかを表すフラグ。 */
    @SerializedName("flag")
    private int flag;

    /** メンテナンス内容を説明するテキスト。 */
    @SerializedName("message")
    private String message;

    /**
     * Returns 0 when the key "flag" is missing, since an unset int field keeps its default of 0.
     */
    public int getFlag() {
      return flag;
    }

    public String getMessage() {
      return message;
    }
  }

  /** ポータルアプリの情報を含むオブジェクト。 */
  public static class PortalApp {

    @SerializedName("community")
    private String community;

    @SerializedName("rule")
    private String rule;

    public String getCommunity() {
      return community;
    }

    public String getRule() {
      return rule;
    }
  }

  /** 対象サイトを表す列挙型。 */
  public enum Site {
    ADULT,
    GENERAL;

    /**
     * Matches the constant names case-insensitively, so "General" and "GENERAL" both give GENERAL;
     * null or unmatched input also falls back to GENERAL.
     */
    public static Site valueFrom(String value) {
      if (value == null) {
        return GENERAL;
      }
      for (Site site : Site.values()) {
        if (site.name().equalsIgnoreCase(value)) {
          return site;
        }
      }
      return GENERAL;
    }
  }

  /** Social APIの接続先情報を含むオブジェクト。 */
  public static class SocialApi {

    /** Social APIのエンドポイント。 */
    @SerializedName("endpoint")
    private String endpoint;

    /** Social APIのホスト。 */
    @SerializedName("host")
    private String host;

    /** Social APIへ接続する際に使用するスキーマ。 */
    @SerializedName("scheme")
    private String scheme;

    public String getEndpoint() {
      return endpoint;
    }

    public String getHost() {
      return host;
    }

    public String getScheme() {
      return scheme;
    }
  }

  /** タイトルを含むオブジェクト。 */
  public static class Titles {

    @SerializedName("community")
    private String community;

    @SerializedName("inquiry")
    private String inquiry;

    @SerializedName("invite")
    private String invite;

    @SerializedName("mygame")
    private String myGame;

    @SerializedName("notification")
    private String notification;

    @SerializedName("point")
    private String point;

    @SerializedName("profile")
    private String profile;

    @SerializedName("rule")
    private String rule;

    @SerializedName("setting")
    private String setting;

    @SerializedName("support")
    private String support;

    public String getCommunity() {
      return community;
    }

    public String getInquiry() {
      return inquiry;
    }

    public String getInvite() {
      return invite;
    }

    public String getMyGame() {
      return myGame;
    }

    public String getNotification() {
      return notification;
    }

    public String getPoint() {
      return point;
    }

    public String getProfile() {
      return profile;
    }

    public String getRule() {
      return rule;
    }

    public String getSetting() {
      return setting;
    }

    public String getSupport() {
      return support;
    }
  }

  /** WebViewで開くURLを含むオブジェクト。 */
  public static class WebViewUrls {

    @SerializedName("inquiry")
    private String inquiry;

    @SerializedName("invite")
    private String invite;

    @SerializedName("point")
    private String point;

    @SerializedName("profile")
    private String profile;

    @SerializedName("setting")
    private String setting;

    @SerializedName("support")
    private String support;

    public String getInquiry() {
      return inquiry;
    }

    public String getInvite() {
      return invite;
    }

    public String getPoint() {
      return point;
    }

    public String getProfile() {
      return profile;
    }

    public String getSetting() {
      return setting;
    }

    public String getSupport() {
      return support;
    }
  }
}
