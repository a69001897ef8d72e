/*
 * Wraps a POST call that posts an activity. Callers fill a Builder with GUID, selector, app ID and
 * a Model holding a title and URLs, then build a Request whose body object is that Model. The URL
 * path is assembled from the GUID, the selector string and the app ID. validate rejects a null in
 * any of these, a null Model, or a consumer lacking either the token or the token secret. The
 * Response does no JSON parsing and keeps the body as one raw string.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalConsumerStateException;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;

import okhttp3.ResponseBody;

/** 「Activities API」用のラッパクラスが格納されたクラス。 */
public class DmmGamesActivityApi {

  /**
   * Unlike the JSON-mapped responses, keeps the body text unparsed for the caller.
   */
  public static class Response extends DmmGamesHttp.Response {

    private String rawBody;

    public String getRawBody() {
      return rawBody;
    }

    /**
     * Reads the whole body with ResponseBody.string, which consumes it, so callers must use
     * getRawBody instead of reading the body again.
     */
    @Override
    protected void parse(ResponseBody responseBody) throws Throwable {
      // レスポンスボディからStringを取り出す
      this.rawBody = responseBody.string();
    }
  }

  /**
   * The overrides below only delegate to the base builder's accessors for this API's required
   * fields; the model is the one field held here.
   */
  public static class Builder extends DmmGamesOpenSocialApi.Builder<Request, Builder> {

    private Request.Model model;

    public Builder() {}

    @Override
    protected Request buildInternal() {
      return new Request(this);
    }

    @Override
    public String getAppId() {
      return super.getAppId();
    }

    @Override
    public String getGuid() {
      return super.getGuid();
    }

    public Request.Model getModel() {
      return model;
    }

    @Override
    public DmmGamesOpenSocialSelector getSelector() {
      return super.getSelector();
    }

    @Override
    public Builder setAppId(String appId) {
      return super.setAppId(appId);
    }

    @Override
    public Builder setGuid(String guid) {
      return super.setGuid(guid);
    }

    /**
     * Accepts null without complaint; a null model is rejected when the request is validated.
     */
    public Builder setModel(Request.Model model) {
      this.model = model;
      return this;
    }

    @Override
    public Builder setSelector(DmmGamesOpenSocialSelector selector) {
      return super.setSelector(selector);
    }
  }

  public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

    private final Model model;

    /**
     * Copies the model reference, so later changes to that same Model object still show up in this
     * request's body.
     */
    private Request(Builder builder) {
      super(Response.class, builder);
      this.model = builder.model;
    }

    @Override
    protected Object getBodyModel() {
      return model;
    }

    @Override
    protected Method getHttpMethod() {
      return Method.POST;
    }

    @Override
    protected String getUrlPath() {
      // Example: GUID "g1", a selector whose string value is "s1" and app ID "a1" give
      // /activities/g1/s1/a1; a null selector would throw here, which validate guards against.
      return "/activities"
          + "/"
          + getGuid()
          + "/"
          + getSelector().getStringValue()
          + "/"
          + getAppId();
    }

    @Override
    protected void validate() {
      // Runs the base checks first, then this API's own: every path part must be set, the consumer
      // must hold both token and token secret, and an activity model is required.
      super.validate();
      if (getGuid() == null) {
        throw new OpenSocialApiIllegalParameterException("Guid must be set.");
      }
      if (getSelector() == null) {
        throw new OpenSocialApiIllegalParameterException("Selector must be set.");
      }
      if (getAppId() == null) {
        throw new OpenSocialApiIllegalParameterException("App ID must be set.");
      }
      if (!consumer.isTokenAndTokenSecretSet()) {
        throw new OpenSocialApiIllegalConsumerStateException(
            "This API does not support execution without Token or Token Secret.");
      }
      if (model == null) {
        throw new OpenSocialApiIllegalParameterException("Activity data must be set.");
      }
    }

    public static class Model {

      @SerializedName("mobileUrl")
      private String mobileUrl;

      @SerializedName("title")
      private String title;

      @SerializedName("touchUrl")
      private String touchUrl;

      @SerializedName("url")
      private String url;

      public String getMobileUrl() {
        return mobileUrl;
      }

      public String getTitle() {
        return title;
      }

      public String getTouchUrl() {
        return touchUrl;
      }

      public String getUrl() {
        return url;
      }

      public Model setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
        return this;
      }

      public Model setTitle(String title) {
        this.title = title;
        return this;
      }

      public Model setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
        return this;
      }

      public Model setUrl(String url) {
        this.url = url;
        return this;
      }
    }
  }

  private DmmGamesActivityApi() {}
}
