/*
 * Wraps a GET call that reads an ignore list. A Builder collects GUID, selector, an optional pid
 * and optional paging values, and the Request turns them into a path and a query string. Count and
 * start index use -1 as unset, and only positive values ever reach the query. The Response maps
 * the JSON into a Model whose entry element may be one object or an array; getItems turns either
 * form into a list on first call and caches it.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.Method;

import java.util.ArrayList;
import java.util.List;

/** 「IgnoreList API」用のラッパクラスが格納されたクラス。 */
public class DmmGamesIgnoreListApi {

  /** クエリパラメータのキーを表す列挙型。 */
  private enum QueryKey {
    /**
     * Each constant holds the literal query parameter name written into the URL.
     */
    COUNT("count"),
    START_INDEX("startIndex"),
    ;

    private final String value;

    private QueryKey(String value) {
      this.value = value;
    }
  }

  public static class Builder extends DmmGamesOpenSocialApi.Builder<Request, Builder> {

    private int count;
    private String pid;
    private int startIndex;

    /**
     * -1 marks count and start index as unset; the request adds only values above 0 to the query.
     */
    public Builder() {
      this.count = -1;
      this.startIndex = -1;
    }

    @Override
    protected Request buildInternal() {
      return new Request(this);
    }

    public int getCount() {
      return this.count;
    }

    @Override
    public String getGuid() {
      return super.getGuid();
    }

    public String getPid() {
      return this.pid;
    }

    @Override
    public DmmGamesOpenSocialSelector getSelector() {
      return super.getSelector();
    }

    public int getStartIndex() {
      return this.startIndex;
    }

    /**
     * Ignores zero and negative input and keeps the previous value, so setCount(0) after
     * setCount(20) leaves 20.
     */
    public Builder setCount(int count) {
      if (count > 0) {
        this.count = count;
      }
      return this;
    }

    @Override
    public Builder setGuid(String guid) {
      return super.setGuid(guid);
    }

    /**
     * Optional; when null the path ends at the selector.
     */
    public Builder setPid(String pid) {
      this.pid = pid;
      return this;
    }

    @Override
    public Builder setSelector(DmmGamesOpenSocialSelector selector) {
      return super.setSelector(selector);
    }

    /**
     * Same rule as setCount: values of 0 or below are ignored.
     */
    public Builder setStartIndex(int startIndex) {
      if (startIndex > 0) {
        this.startIndex = startIndex;
      }
      return this;
    }
  }

  public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

    private int count;
    private String pid;
    private int startIndex;

    /**
     * Copies plain values from the builder, so changing the builder after build does not alter
     * this request.
     */
    private Request(Builder builder) {
      super(Response.class, builder);
      this.count = builder.count;
      this.startIndex = builder.startIndex;
      this.pid = builder.pid;
    }

    /**
     * Returns null rather than an empty string when count is unset, which getQuery uses to skip
     * the parameter.
     */
    private String getCountQuery() {
      if (this.count > 0) {
        return QueryKey.COUNT.value + "=" + this.count;
      }
      return null;
    }

    private String getOffsetQuery() {
      if (this.startIndex > 0) {
        return QueryKey.START_INDEX.value + "=" + this.startIndex;
      }
      return null;
    }

    @Override
    protected Method getHttpMethod() {
      return Method.GET;
    }

    @Override
    protected String getQuery() {
      String queryCount = getCountQuery();
      String queryStartIndex = getOffsetQuery();

      StringBuilder query = new StringBuilder();
      if (queryCount != null) {
        query.append(queryCount).append('&');
      }
      if (queryStartIndex != null) {
        query.append(queryStartIndex).append('&');
      }
      if (query.length() > 0) {
        query.setLength(query.length() - 1);
        return query.toString();
      }
      return null;
    }

    @Override
    protected String getUrlPath() {
      // Example: GUID "g1", selector string "s1" and pid "p9" give /ignorelist/g1/s1/p9; a null
      // pid leaves /ignorelist/g1/s1.
      String pid = this.pid == null ? "" : "/" + this.pid;
      return "/ignorelist" + "/" + getGuid() + "/" + getSelector().getStringValue() + pid;
    }

    @Override
    protected void validate() {
      // Only GUID and selector are required here; pid and paging stay optional, and no token check
      // is added beyond the base checks.
      super.validate();
      if (getGuid() == null) {
        throw new OpenSocialApiIllegalParameterException("Guid must be set.");
      }
      if (getSelector() == null) {
        throw new OpenSocialApiIllegalParameterException("Selector must be set.");
      }
    }
  }

  public static class Response extends DmmGamesOpenSocialApi.Response<Response.Model> {

    public static class Model {

      public static class Item {

        @SerializedName("id")
        private String id;

        /** 遊び相手無効リストの一覧ID。 */
        @SerializedName("ignorelistId")
        private String ignorelistId;

        /** ユーザーID。 */
        public String getId() {
          return id;
        }

        public String getIgnorelistId() {
          return ignorelistId;
        }
      }

      /**
       * Shared by all Model instances to convert each raw entry element into an Item.
       */
      private static final Gson gson = new Gson();

      /**
       * Returned directly by getItems when the JSON supplied it; otherwise getItems builds and
       * caches it from the entry element.
       */
      @SerializedName("items")
      private List<Item> items;

      @SerializedName("itemsPerPage")
      private Integer itemsPerPage;

      /**
       * Kept as a raw element because the entry value may be a single object or an array.
       */
      @SerializedName("entry")
      private JsonElement rawEntries;

      @SerializedName("startIndex")
      private Integer startIndex;

      @SerializedName("totalResults")
      private Integer totalResults;

      public Model() {}

      public List<Item> getItems() {
        // Returning the cached list first means conversion from entry runs at most once per Model.
        if (items != null) {
          return items;
        }

        if (rawEntries == null) {
          return null;
        }

        // 要素が存在する場合は内部リストにキャッシュ
        // 1. entryの内容をJsonArrayへ変換する(1要素も配列として処理するため)
        JsonArray rawItems;
        // A lone object is wrapped in a one-element array; a primitive or JSON null instead yields
        // an empty list, which is cached.
        if (rawEntries.isJsonObject()) {
          rawItems = new JsonArray();
          rawItems.add(rawEntries);
        } else if (rawEntries.isJsonArray()) {
          rawItems = rawEntries.getAsJsonArray();
        } else {
          items = new ArrayList<Item>();
          return items;
        }

        // 2. リスト化処理を実行して内部リストにキャッシュ
        items = new ArrayList<Item>();
        // Each element is mapped to an Item by Gson using the Item field annotations, and the
        // finished list replaces rawEntries as the cached source.
        for (JsonElement rawItem : rawItems) {
          Item item = gson.fromJson(rawItem, Item.class);
          items.add(item);
        }

        // 3. rawEntriesはもう必要ないため参照を破棄
        rawEntries = null;

        // Because rawEntries was cleared, later calls return this list through the first check.
        return items;
      }

      public Integer getItemsPerPage() {
        return itemsPerPage;
      }

      public Integer getStartIndex() {
        return startIndex;
      }

      public Integer getTotalResults() {
        return totalResults;
      }
    }

    /**
     * Passes Model.class so the base response knows the type to map the JSON into.
     */
    public Response() {
      super(Model.class);
    }
  }

  private DmmGamesIgnoreListApi() {}
}
