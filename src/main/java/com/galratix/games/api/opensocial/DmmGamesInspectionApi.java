/*
 * Wraps inspection text calls whose HTTP method is chosen on the Builder and defaults to GET. The
 * method decides the request shape: POST and PUT send an Item carrying only the data text as the
 * body, every method except POST appends the text ID to the path, and validate demands matching
 * inputs plus a token pair for anything but GET. The Response maps the entry element, one object
 * or an array, into a lazily built list of Items.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalConsumerStateException;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.Method;

import java.util.ArrayList;
import java.util.List;

/** 「Inspection API」用のラッパクラスが格納されたクラス。 */
public class DmmGamesInspectionApi {

  public static class Builder extends DmmGamesOpenSocialApi.Builder<Request, Builder> {

    private String data;
    private Method method;
    private String textId;

    /**
     * GET is the default and setMethod ignores null, so a built request always has a non-null
     * method.
     */
    public Builder() {
      this.method = Method.GET;
    }

    @Override
    protected Request buildInternal() {
      return new Request(this);
    }

    @Override
    public String getAppId() {
      return super.getAppId();
    }

    public String getData() {
      return data;
    }

    public Method getMethod() {
      return method;
    }

    public String getTextId() {
      return textId;
    }

    @Override
    public Builder setAppId(String appId) {
      return super.setAppId(appId);
    }

    public Builder setData(String data) {
      this.data = data;
      return this;
    }

    /**
     * A null argument is ignored and the previous method kept.
     */
    public Builder setMethod(Method method) {
      if (method != null) {
        this.method = method;
      }
      return this;
    }

    public Builder setTextId(String textId) {
      this.textId = textId;
      return this;
    }
  }

  public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

    private String data;
    private Method method;
    private String textId;

    /**
     * Reads the builder through its getters, fixing the method, data and text ID at build time.
     */
    private Request(Builder builder) {
      super(Response.class, builder);
      method = builder.getMethod();
      data = builder.getData();
      textId = builder.getTextId();
    }

    /**
     * Only POST and PUT carry a body; any other method sends none.
     */
    private boolean bodyRequired() {
      return method == Method.POST || method == Method.PUT;
    }

    /**
     * POST leaves the text ID out of the path; every other method includes it.
     */
    private boolean textIdRequired() {
      return method != Method.POST;
    }

    @Override
    protected Object getBodyModel() {
      if (!bodyRequired()) {
        return null;
      }

      // Reuses the response Item class as the body with only its data field set; its other fields
      // stay null.
      Response.Model.Item item = new Response.Model.Item();
      item.setData(data);
      return item;
    }

    @Override
    protected Method getHttpMethod() {
      return method;
    }

    @Override
    protected String getUrlPath() {
      // Example: app ID "a1" and text ID "t1" give /inspection/a1/t1 for GET or PUT and
      // /inspection/a1 for POST.
      String inspectionTextId = textIdRequired() ? "/" + textId : "";
      return "/inspection" + "/" + getAppId() + inspectionTextId;
    }

    @Override
    protected void validate() {
      super.validate();
      if (getAppId() == null) {
        throw new OpenSocialApiIllegalParameterException("APP ID must be set.");
      }
      // GET alone may run without the token and token secret; any other method needs both.
      if (method != Method.GET && !consumer.isTokenAndTokenSecretSet()) {
        throw new OpenSocialApiIllegalConsumerStateException(
            "This Method does not support execution without Token or Token Secret.");
      }
      // These checks follow the same method rules as the path and body, so a request passing
      // validation never puts "null" into the path or sends a body without data.
      if (textIdRequired() && textId == null) {
        throw new OpenSocialApiIllegalParameterException("Text ID must be set.");
      }
      if (bodyRequired() && data == null) {
        throw new OpenSocialApiIllegalParameterException("Text data must be set.");
      }
    }
  }

  public static class Response extends DmmGamesOpenSocialApi.Response<Response.Model> {

    public static class Model {

      public static class Item {

        @SerializedName("appId")
        private String appId;

        @SerializedName("authorId")
        private String authorId;

        @SerializedName("ctime")
        private String ctime;

        @SerializedName("data")
        private String data;

        @SerializedName("mtime")
        private String mtime;

        @SerializedName("ownerId")
        private String ownerId;

        @SerializedName("status")
        private String status;

        @SerializedName("textId")
        private String textId;

        public String getAppId() {
          return appId;
        }

        public String getAuthorId() {
          return authorId;
        }

        public String getCtime() {
          return ctime;
        }

        public String getData() {
          return data;
        }

        public String getMtime() {
          return mtime;
        }

        public String getOwnerId() {
          return ownerId;
        }

        public String getStatus() {
          return status;
        }

        public String getTextId() {
          return textId;
        }

        public Item setData(String data) {
          this.data = data;
          return this;
        }
      }

      private List<Item> items;

      /**
       * Holds entry as a raw element because it may arrive as one object or an array.
       */
      @Expose
      @SerializedName("entry")
      private JsonElement rawEntries ;

      /**
       * Marked transient so Gson skips it while mapping the response; each Model creates its own
       * converter in the constructor.
       */
      private final transient Gson gson;

      public Model() {
        gson = new Gson();
      }

      public List<Item> getItems() {
        // Converts only while items is null and entry was present, then caches the list; with no
        // entry the result is null, and a primitive entry gives an empty list.
        if (items == null && rawEntries != null) {
          // 1要素のオブジェクトも配列として処理する
          JsonArray rawItems;
          if (rawEntries.isJsonObject()) {
            rawItems = new JsonArray();
            rawItems.add(rawEntries);
          } else if (rawEntries.isJsonArray()) {
            rawItems = (JsonArray) rawEntries;
          } else {
            items = new ArrayList<Item>();
            return items;
          }
          items = new ArrayList<Item>();
          for (JsonElement rawItem : rawItems) {
            Item item = gson.fromJson(rawItem, Item.class);
            items.add(item);
          }
        }
        return items;
      }
    }

    /**
     * Passes Model.class so the base response maps the JSON into Model.
     */
    public Response() {
      super(Model.class);
    }
  }

  private DmmGamesInspectionApi() {}
}
