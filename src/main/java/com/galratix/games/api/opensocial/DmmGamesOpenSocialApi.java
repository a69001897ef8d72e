/*
 * Holds the shared pieces for the OpenSocial API calls: a static default consumer and base
 * endpoint, a generic Builder, Request, Response and Callable. A Builder copies the default
 * consumer when it is created, and build() calls buildInternal then validate. Request copies the
 * builder's settings and another consumer clone, takes its base URL when it is constructed, joins
 * base URL, getUrlPath and an optional query in getUrl, and sends getBodyModel as JSON. Callable
 * adds an xoauth_requestor_id parameter when the consumer has a user id, and Response parses the
 * JSON body with Gson, logging failures instead of throwing; so setDefaultConsumer and setEndpoint
 * must run before builders and requests are created.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;
import com.galratix.games.oauth.signpost.okhttp.DmmGamesOAuthHttp;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;
import com.galratix.games.util.StringUtil;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpParameters;

import okhttp3.ResponseBody;

/**
 * <H3>概要</H3> DMMゲームのOpenSocialAPIを実行するクラス。
 *
 */
public final class DmmGamesOpenSocialApi {

    /**
     * デフォルトエンドポイント
     */
    private static String baseUrl;

    /**
     * デフォルトOAuth情報
     */
    private static DmmOpenSocialApiOAuthConsumer defaultConsumer;

    /**
     * デフォルトコンシューマーを設定する。
     *
     * @param consumer
     *            コンシューマー情報
     */
    public static void setDefaultConsumer(
            DmmOpenSocialApiOAuthConsumer consumer) {
        // Read only by the Builder field initializer, so builders created earlier keep their own
        // clone or null.
        defaultConsumer = consumer;
    }

    /**
     * エンドポイントを設定する。
     *
     * @param endpoint
     *            エンドポイント文字列実装
     */
    public static void setEndpoint(final DmmGamesOpenSocialApiEndpoint endpoint) {
        // Read when each Request is constructed, not when it is sent; requests built earlier keep
        // the old value.
        baseUrl = endpoint.getOpenSocialApiEndpoint();
    }

    /**
     * <H3>概要</H3>
     * APIコールが共通でアクセスすると思われるコンテキストを設定するすべてのビルダーが実装するクラス
     *
     *
     * @param <T>
     *            生成するリクエストクラス
     * @param <B>
     *            実装ビルダークラス
     */
    public abstract static class Builder<T extends Request, B extends Builder<T, B>> {

        /**
         * セレクター
         */
        private DmmGamesOpenSocialSelector selector;

        /**
         * Copied into each Request at construction, so headers added afterwards do not reach
         * requests that already exist.
         */
        private Map<String, String> requestHeader = new HashMap<>();

        /**
         * 実行したユーザーのuseridもしくは、myid
         */
        private String guid;

        /**
         * APPID
         */
        private String appId;

        /**
         * 個別のOpenSocialApiエンドポイントを指定したい場合に設定する。
         */
        private String osapiEndpoint;

        /**
         * OAuthコンシューマー
         */
        private DmmOpenSocialApiOAuthConsumer consumer = defaultConsumer != null ? defaultConsumer
                .clone() : null;

        /**
         * コンストラクタ
         */
        public Builder() {

        }

        /**
         * 現在設定されているAPPIDを返す。
         *
         * @return
         *      APPID
         */
        protected String getAppId() {
            return appId;
        }

        /**
         * 現在利用しているOAuthコンシューマーを返す。
         *
         * @return
         *      OAuth Consumer
         */
        public DmmOpenSocialApiOAuthConsumer getConsumer() {
            return consumer;
        }

        /**
         * 現在設定されたGUIDを返す。
         *
         * @return
         *      GUID
         */
        protected String getGuid() {
            return guid;
        }

        /**
         * 現在設定されたセレクタを返す。
         *
         * @return
         *      セレクタ
         */
        protected DmmGamesOpenSocialSelector getSelector() {
            return selector;
        }

        /**
         * APIリクエストを生成する。
         *
         * @return
         *      APIリクエスト
         */
        protected abstract T buildInternal();

        /**
         * AppIdの設定を行う。
         *
         * @param appId
         *            appId文字列
         * @return 自身
         */
        protected B setAppId(final String appId) {
            // The unchecked cast is correct when B is the concrete builder itself, as each
            // subclass declares.
            this.appId = appId;
            return (B) this;
        }

        /**
         * <H4>概要</H4>
         * OAuthの参照コンシューマーを設定する。
         * この参照コンシューマーをクローンし
         * 自身に持つ。
         *
         *
         * 即ちこのビルダーを使用して作られたAPIは
         * 設定されたコンシューマに対する情報操作はできない。
         *
         * @param consumer
         * @return 自身
         */
        public B setConsumer(final DmmOpenSocialApiOAuthConsumer consumer) {
            // The argument is cloned at once, so a null argument throws NullPointerException and
            // later changes to it do not reach this builder.
            this.consumer = consumer.clone();
            return (B) this;
        }

        /**
         * <H4>概要</H4>
         * UserIdの設定を行う。
         *
         * @param guid
         *            GUID文字列
         * @return 自身
         */
        protected B setGuid(final String guid) {
            this.guid = guid;
            return (B) this;
        }

        /**
         * 個別のOpenSocialApiエンドポイントを指定したい場合に設定する。
         *
         * @param endpoint
         *            エンドポイント
         * @return 自身
         */
        public B setOpenSocialEndpoint(final String endpoint) {
            // When StringUtil.isEmpty says this is empty, the Request falls back to the static
            // base URL.
            this.osapiEndpoint = endpoint;
            return (B) this;
        }

        /**
         * <H4>概要</H4>
         * セレクタの設定を行う。
         *
         * @param selector
         *            拡張セレクタ
         * @return 自身
         */
        protected B setSelector(final DmmGamesOpenSocialSelector selector) {
            this.selector = selector;
            return (B) this;
        }

        /**
         * ヘッダを追加する。
         * 
         * @param key
         *      キー
         * @param value
         *      値
         */
        protected B addHeader(String key, String value) {
            // A later call with the same key replaces the earlier value.
            requestHeader.put(key, value);
            return (B) this;
        }
        
        /**
         * <H4>概要</H4>
         * APIリクエストを作成する。
         *
         * @return APIリクエスト要素
         */
        public T build() {
            // The subclass constructor runs before validate, so it must not depend on the checks
            // having passed.
            T req = buildInternal();
            req.validate();
            return req;
        }

        /**
         * コンシューマとして自身に設定されたコンシューマのクローンを返す。
         *
         * @return
         *      コンシューマのクローン
         */
        protected DmmOpenSocialApiOAuthConsumer cloneConsumer() {
            // Each Request gets its own clone, so token changes made during a call do not leak
            // back into the builder or into other requests.
            DmmOpenSocialApiOAuthConsumer consumer = getConsumer();
            if (consumer == null) {
                return null;
            } else {
                return consumer.clone();
            }
        }

    }

    /**
     * <H3>概要</H3>
     * DMMゲームのOpenSocialAPIのレスポンスコンテナが必要な場合にこのクラスを継承する。
     *
     *
     * @param <T>
     */
    public static class Response<T> extends DmmGamesHttp.Response {

        /**
         * LIBRARYに利用しているGson
         */
        private static final Gson gson = new Gson();

        /**
         * 解析クラス
         */
        private final Class<T> clazz;

        /**
         * 解析後の要素
         */
        private T body;

        /**
         * 解析元文字列
         */
        private String rawBody;

        /**
         * コンストラクタ
         *
         * @param clazz
         *            解析クラス
         */
        protected Response(final Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * JSONを解析した結果を返す。
         */
        public T get() {
            return body;
        }

        /**
         * 生の形式のレスポンスを返す。
         */
        public String getRawBody() {
            return rawBody;
        }

        /**
         * JSON形式のレスポンスを解析する。
         */
        @Override
        protected void parse(final ResponseBody body) throws Throwable {
            // The body stream is read once here; the text stays available through getRawBody even
            // when parsing fails.
            rawBody = body.string();
            Log.debug().println("Response Body Raw String : " + rawBody);
            try {
                // On a parse failure the stack trace goes to the debug log and body stays null, so
                // get() returns null instead of an exception reaching the caller.
                this.body = gson.fromJson(rawBody, clazz);
            } catch(Throwable th) {
                th.printStackTrace(Log.debug());
            }
        }
    }

    /**
     * 実際の通信処理を実行するCallable
     *
     * @param <T>
     */
    public static class Callable<T extends DmmGamesHttp.Response> extends
            DmmGamesOAuthHttp.Callable<T> {

        /**
         * コンストラクタ
         *
         * @param request
         *            APIリクエスト
         */
        public Callable(final Request<T> request,
                final OkHttpOAuthConsumer consumer) {
            super(request, consumer);
        }

        /*
         * 送信前にUserIdが設定されている場合はxoauth_requestor_idを付与する。
         */
        @Override
        protected okhttp3.Request preProcess(final okhttp3.Request request) {
            OkHttpOAuthConsumer consumer = getConsumer();
            if (consumer instanceof DmmOpenSocialApiOAuthConsumer) {
                DmmOpenSocialApiOAuthConsumer oauth = (DmmOpenSocialApiOAuthConsumer) consumer;
                // The parameter is added only when the consumer is the OpenSocial type and has a
                // user id; other consumers pass through unchanged.
                if (null != oauth.getUserId()) {
                    HttpParameters parameter = new HttpParameters();
                    parameter.put("xoauth_requestor_id", oauth.getUserId());
                    consumer.setAdditionalParameters(parameter);
                }
            }
            return super.preProcess(request);
        }
    }

    /**
     * <H3>概要</H3>
     * DMMゲームのOpenSocialAPIのリクエストが必要な場合はこのクラスを継承する。
     *
     *
     * @param <T>
     *            レスポンスコンテナクラス
     */
    public static abstract class Request<T extends DmmGamesHttp.Response>
            extends DmmGamesOAuthHttp.Request<T> {

        /**
         * json解析器.
         */
        private static final Gson gson = new GsonBuilder().setPrettyPrinting()
                .create();

        /**
         * GUIDを自身に保持する。
         */
        private final String guid;

        /**
         * セレクタを自身に保持する。
         */
        private final DmmGamesOpenSocialSelector selector;

        /**
         * APPID
         */
        private final String appId;

        /**
         * リクエストヘッダ
         */
        private final Map<String, String> requestHeader = new HashMap<>();

        private final String baseUrl;

        /**
         * コンストラクタ
         */
        protected Request(final Class<T> clazz, final Builder builder) {
            // cloneConsumer returns null when the builder has no consumer, which validate then
            // rejects.
            super(clazz, builder.cloneConsumer());
            guid = builder.guid;
            selector = builder.selector;
            appId = builder.appId;
            requestHeader.putAll(builder.requestHeader);
            // osapiEndpointの指定がない場合に未指定設定時に使用するデフォルトの OpenSocialApiエンドポイント を使用する。
            baseUrl = StringUtil.isEmpty(builder.osapiEndpoint) ? DmmGamesOpenSocialApi.baseUrl
                    : builder.osapiEndpoint;
        }

        @Override
        protected Callable<T> createCallable() {
            // Subclasses needing different send behaviour, such as the makeRequest retry, override
            // this.
            return new Callable<T>(this, consumer);
        }

        protected String getAppId() {
            return appId;
        }

        @Override
        protected byte[] getBody() {
            // No body model means no body bytes at all, which is the default for requests that do
            // not override getBodyModel.
            Object bodyObject = getBodyModel();
            if (null == bodyObject) {
                return null;
            }
            // Gson leaves out null fields by default, so unset model fields do not appear in the
            // JSON.
            String json = gson.toJson(bodyObject);
            Log.debug().println("body : " + json);
            return json.getBytes(Charset.forName("utf-8"));
        }

        /**
         * Bodyにセットするモデルを表す。 デフォルトでは{@code null}を示す。
         *
         *
         * @return Bodyにセットするモデル
         */
        protected Object getBodyModel() {
            return null;
        }

        /**
         * 保持したGUIDを返す。
         *
         * @return
         *      GUID
         */
        protected String getGuid() {
            return guid;
        }

        /**
         * リクエストパラメータ（エンコード済み）を返す。 この値がnullまたは空であった場合、URLの末尾に'?'が付与されない。
         *
         * @return
         *      リクエストパラメータ
         */
        protected String getQuery() {
            return null;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            // Returns the map itself, not a copy.
            return requestHeader;
        }

        /**
         * リクエストに付与するセレクタを返す。
         *
         * @return
         *      セレクタ
         */
        protected DmmGamesOpenSocialSelector getSelector() {
            return selector;
        }

        @Override
        protected String getUrl() {
            // 使い回ししないので毎回チェック。
            validate();
            // For base URL B, path /messages/1/2 and query a=1 the result is B/messages/1/2?a=1.
            String url = baseUrl + getUrlPath();
            String query = getQuery();
            // A null or empty query adds no '?'.
            if (null != query && query.length() > 0) {
                return url + "?" + query;
            }
            return url;
        }

        /**
         * 固有のURLパスを表す。 この値はベースURLの後ろにそのまま連結されるため、
         * 頭に/を付加すること。
         *
         * @return このURLを表す文字列
         */
        protected abstract String getUrlPath();

        /**
         * リクエスト発行直前にリクエスト制限をチェックする。 制約が破られている場合は、制約不正を示す例外をスローすること。
         */
        protected void validate() {
            // The consumer check is shared by all subclasses, which call super.validate() before
            // their own checks.
            if (null == consumer) {
                throw new OpenSocialApiIllegalParameterException(
                        "OAuth Consumer must be set.");
            }
        }
    }

    /**
     * コンストラクタ
     */
    private DmmGamesOpenSocialApi() {
    }
}
