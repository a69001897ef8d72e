/*
 * Sends requests to another URL through a configured makeRequest endpoint and unwraps the JSON
 * reply. Static setters hold the endpoint, signature public key, security token and unique id, and
 * every builder, request and callable in this class shares them. Builder collects the target URL
 * and post data, and Request packs everything into the query string of a GET to the endpoint.
 * Callable runs each call under one class-wide lock; on HTTP 500 it fetches a fresh user record
 * through UserStApi, stores that record's security token and sends once more. Response takes the
 * inner JSON object out of the reply and maps it onto Model, so setEndpoint must run before any
 * request builds its URL.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.api.mobile.UserStApi;
import com.galratix.games.api.mobile.model.UserSt;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

/**
 * makeRequest apiを実行する。
 *
 */
public class DmmGamesMakeRequestApi {

    /**
     * makeRequestエンドポイント
     */
    private static String url;

    /**
     * makeRequestエンドポイントを設定する。
     *
     * @param endpoint
     */
    public static void setEndpoint(
            final DmmGamesOpenSocialApiMakeRequestEndpoint endpoint) {
        // Stored statically and used by every Request as the prefix of its URL; while it is null,
        // getUrl fails because a StringBuilder cannot be created from null.
        url = endpoint.getMakeRequestEndpoint();
    }

    /**
     * oauthSignaturePublicKey
     *
     * @param oauthSignaturePublicKey oauthSignaturePublicKey
     */
    public static void setOauthSignaturePublicKey(String oauthSignaturePublicKey) {
        // Read by the Builder field initializer when each Builder is created, so a new key reaches
        // only builders created after this call.
        DmmGamesMakeRequestApi.oauthSignaturePublicKey = oauthSignaturePublicKey;
    }

    /**
     * securityToken
     *
     * @param securityToken securityToken
     */
    public static void setSecurityToken(String securityToken) {
        // Every later getUrl appends this as the st parameter; Callable also overwrites it after
        // fetching a new user record.
        DmmGamesMakeRequestApi.securityToken = securityToken;
    }

    /**
     * securityToken
     *
     * @return securityToken
     */
    public static String getSecurityToken() {
        return securityToken;
    }

    /**
     * uniqueId
     *
     * @param uniqueId uniqueId
     */
    public static void setUniqueId(String uniqueId) {
        // Used only as the id for the UserStApi request on the 500 retry path.
        DmmGamesMakeRequestApi.uniqueId = uniqueId;
    }

    /**
     * oauthSignaturePublicKey
     */
    private static String oauthSignaturePublicKey;

    /**
     * securityToken
     */
    private static String securityToken;

    /**
     * uniqueId
     */
    private static String uniqueId;

    /**
     * 活性リクエスト制御用ロックオブジェクト
     */
    private static final Object LOCK_OBJECT = new Object();

    /**
     * 実際の通信処理を実行するCallable
     */
    protected static class Callable extends
            DmmGamesOpenSocialApi.Callable<Response> {

        /**
         * コンストラクタ
         *
         * @param request makeRequestリクエスト
         * @param consumer OAuthコンシューマー
         */
        public Callable(final Request request,
                final OkHttpOAuthConsumer consumer) {
            super(request, consumer);
        }

        /*
         * 500が返った場合はStを取り直して再実行する。
         */
        @Override
        public Response call() throws Exception {
            // Holding one static lock for the whole call makes makeRequest calls through this
            // Callable run one at a time, so a token refresh and its resend are not interleaved
            // with another thread's request that reads the static token.
            synchronized (LOCK_OBJECT) {
                // OAuthクリアしてでもStを取り直す場合にスレッドを生成する。
                // これのシャットダウンは途中でthrowされるかもしれないのでfinallyで実行する。
                ExecutorService executorService = null;
                try {
                    // First attempt, signed and sent by the base class chain.
                    Response response = super.call();
                    // Only status 500 starts the refresh; every other status, including other
                    // errors, is returned after one attempt.
                    if (response.getHttpStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                        // oauthの情報をクローンして
                        OkHttpOAuthConsumer cloneConsumer = getConsumer()
                                .clone();
                        // oauthをクリアして
                        cloneConsumer.setTokenWithSecret(null, null);

                        // リクエスト作成
                        UserStApi.Request apiRequest = new UserStApi.Request(
                                cloneConsumer, uniqueId);

                        // 呼び出しごとに生成し、finallyでシャットダウンする。
                        executorService = Executors.newSingleThreadExecutor();
                        // 呼び出す。
                        try {
                            // Blocks on the single-thread executor until the user call finishes,
                            // then unwraps its parsed model; anything thrown by execute or either
                            // get lands in the catch below.
                            UserSt userSt = apiRequest.execute(executorService)
                                    .get().get();
                            // The token changes only when both the record and its result exist;
                            // otherwise the old token is kept and the request is still resent.
                            if (null != userSt && null != userSt.getResult()) {
                                setSecurityToken(userSt.getResult()
                                        .getSecurityToken());
                            }
                        } catch (Throwable e) {
                            // A refresh failure is attached to the first 500 response, which is
                            // returned without a resend.
                            response.setThrowable(e);
                            return response;
                        }

                        // ここが本当のリクエストの実行
                        response = super.call();
                    }
                    // After a retry the second response is returned whatever its status, so there
                    // is at most one resend per call.
                    return response;
                } finally {
                    // The executor exists only on the 500 path; shutting it down in finally
                    // releases its thread on the early return and on exceptions too.
                    if (null != executorService) {
                        executorService.shutdown();
                    }
                }
            }
        }
    }

    /**
     * makeRequestレスポンス
     */
    public static class Response extends DmmGamesOpenSocialApi.Response<Response.Model> {
        /**
         * GSON変換クラスキャッシュ
         */
        private static final Gson gson = new Gson();

        /**
         * リクエスト結果格納
         */
        private String rawBody;

        /**
         * レスポンスモデル
         */
        private Model model;

        /**
         * コンストラクタ
         */
        public Response() {
            super(Model.class);
        }

        /**
         * レスポンスモデル情報を解析し返す。
         */
        @Override
        public Model get() {
            // Returns the model filled by this class's parse, not the base class body; it stays
            // null unless the status was 200 and the reply held two '{' characters.
            return model;
        }

        /**
         * 生の形式のレスポンスを返す。
         */
        @Override
        public String getRawBody() {
            return rawBody;
        }

        /**
         * レスポンスJSONをMODELに格納する。
         */
        @Override
        protected void parse(ResponseBody body) throws Throwable {
            // The raw text is kept for every status, so getRawBody works even when no model is
            // parsed.
            rawBody = body.string();
            Log.debug().println("RAW BODY : " + rawBody);
            if (getHttpStatus() == HttpURLConnection.HTTP_OK) {
                // 2つ目の'{'から末尾1文字を除いた部分をMODELとして解析する。
                String input;
                int index = rawBody.indexOf('{');
                if (index < 0) { // 見つからなかったらあきらめる。
                    return;
                }
                // For a reply such as {"k":{"rc":200,"body":"x"}} index is 0, innerIndex points at
                // the second '{', the substring becomes {"rc":200,"body":"x"}} and removing the
                // final character leaves {"rc":200,"body":"x"}.
                int innerIndex = rawBody.indexOf('{', index + 1);
                if (innerIndex < 0) { // 見つからなかったらあきらめる。
                    return;
                }
                input = rawBody.substring(innerIndex);
                // An input of length 0 cannot occur here, because innerIndex always points at a
                // '{', so length() - 1 is at least 0.
                input = input.substring(0, input.length() - 1);

                Log.debug().println("PARSE : " + input);
                // Gson fills body, headers and rc from their serialized names; a parse exception
                // is not caught here and leaves parse.
                model = gson.fromJson(input, Model.class);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void setThrowable(Throwable throwable) {
            // Redeclaring it in this package lets the Callable above call it when a token refresh
            // fails; it only delegates.
            super.setThrowable(throwable);
        }

        /**
         * レスポンスを格納するモデル
         */
        public static class Model {

            /**
             * レスポンスBODY
             */
            @SerializedName("body")
            private String body;

            /**
             * レスポンスヘッダ
             */
            @SerializedName("headers")
            private Map<String, String> headers;

            /**
             * レスポンスステータス
             */
            @SerializedName("rc")
            private int statusCode;

            /**
             * レスポンスBODYを返す。
             * @return
             *      レスポンスBODY
             */
            public String getBody() {
                return body;
            }

            /**
             * レスポンスヘッダを返す。
             * @return
             *      レスポンスヘッダ
             */
            public Map<String, String> getHeaders() {
                return headers;
            }

            /**
             * レスポンスステータスを返す。
             * @return
             *      レスポンスステータスを返す。
             */
            public int getStatusCode() {
                // This is the rc value from the parsed JSON, separate from getHttpStatus() of the
                // outer makeRequest call.
                return statusCode;
            }
        }
    }

    /**
     * makeRequest api 実行用リクエスト
     */
    public static class Request extends DmmGamesOpenSocialApi.Request<Response> {

        /**
         * 公開鍵
         */
        private final String signaturePublicKey;

        /**
         * リクエスト先URL
         */
        private final String targetUrl;

        /**
         * リクエスト先に対する送信パラメータ
         */
        private final Map<String, String> postData;

        /**
         * コンストラクタ
         *
         * @param builder
         *            APIリクエストビルダー
         */
        public Request(Builder builder) {
            // The base constructor stores a clone of the builder's consumer, and copying postData
            // below means later builder changes do not reach this request.
            super(Response.class, builder);

            this.signaturePublicKey = builder.signaturePublicKey;
            this.targetUrl = builder.url;
            this.postData = new HashMap<>(builder.postData);
        }

        /**
         * パラメータをEncode
         *
         * @param originalValue
         *            対象文字列
         * @return Encode後文字列
         */
        private static String encodeParamValue(String originalValue) {
            // Null becomes an empty string, so a missing token, secret or URL yields an empty
            // parameter rather than the text "null".
            if (null == originalValue) {
                return "";
            }
            String result = "";
            try {
                // Form encoding turns spaces into '+' and escapes reserved characters, for example
                // "a b&c" becomes "a+b%26c"; if the charset is rejected the empty result is
                // returned.
                result = URLEncoder.encode(originalValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * postDataをEncode
         *
         * @param originalMap
         *            postData値
         * @return Encode後のpostData値
         */
        private static String encodePostParam(Map<String, String> originalMap) {
            if (null == originalMap) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            // Each key and value is encoded as form data, and then the whole string is encoded
            // once more as the postData parameter, so an '=' or '&' inside a key or value stays
            // in it. A null value is sent as the text "null". HashMap iteration order makes the
            // parameter order unspecified.
            for (String key : originalMap.keySet()) {
                builder.append(encodeParamValue(key)).append('=')
                        .append(encodeParamValue(String.valueOf(originalMap.get(key))))
                        .append('&');
            }
            // Removes the trailing '&'; an empty map leaves the builder empty, so the method
            // returns an empty string.
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
            // For a map {a: "x y"} the joined text is a=x+y, and this second encoding produces
            // a%3Dx%2By for the postData parameter.
            return encodeParamValue(builder.toString());
        }

        @Override
        protected com.galratix.games.api.opensocial.DmmGamesOpenSocialApi.Callable<Response> createCallable() {
            // Uses this class's Callable so calls get the lock and the retry on 500 rather than
            // the plain base behaviour.
            return new Callable(this, consumer);
        }

        @Override
        protected Method getHttpMethod() {
            // The call to the endpoint is always GET; the method used on the target is carried in
            // the httpMethod parameter instead.
            return Method.GET;
        }

        @Override
        protected String getUrl() {
            // Starts from the static endpoint and does not use the base getUrl, so the base URL,
            // getUrlPath and the per-call validate are not involved; build() still validates once.
            StringBuilder builder = new StringBuilder(DmmGamesMakeRequestApi.url);
            builder.append("?url=").append(encodeParamValue(targetUrl));
            builder.append("&httpMethod=").append(
                    postData.size() != 0 ? "POST" : "GET");
            builder.append("&headers=").append(
                    encodeParamValue("application/x-www-form-urlencoded"));
            builder.append("&postData=").append(encodePostParam(postData));
            // Fixed parameters end with the request token taken from this request's consumer
            // clone, sent empty when the token is null.
            builder.append(
                    "&authz=signed"
                            + "&contentType=JSON"
                            + "&numEntries=3"
                            + "&getSummaries=false"
                            + "&signOwner=true"
                            + "&signViewer=true"
                            + "&container=dmm"
                            + "&bypassSpecCache="
                            + "&getFullHeaders=false"
                            + "&OAUTH_REQUEST_TOKEN=")
                    .append(encodeParamValue(consumer.getToken()));
            builder.append("&OAUTH_REQUEST_TOKEN_SECRET=").append(
                    encodeParamValue(consumer.getTokenSecret()));
            // The parameter is omitted entirely when no key is set on the builder or statically.
            if (null != signaturePublicKey) {
                builder.append("&OAUTH_SIGNATURE_PUBLICKEY=").append(
                        encodeParamValue(signaturePublicKey));
            }
            // Read from the static field each time getUrl runs, so it reflects the latest stored
            // token.
            builder.append("&st=").append(DmmGamesMakeRequestApi.securityToken);
            return builder.toString();
        }

        @Override
        protected String getUrlPath() {
            // getUrl is overridden above and never uses this path.
            return null;
        }

        @Override
        protected void validate() {
            // Only the base consumer check runs; target URL and post data are not checked.
            super.validate();
        }
    }

    /**
     * makeRequest api 実行用リクエストビルダー
     */
    public static class Builder extends
            DmmGamesOpenSocialApi.Builder<Request, Builder> {

        /**
         * URL
         */
        private String url;

        /**
         * 送信パラメータ
         */
        private Map<String, String> postData = new HashMap<>();

        /**
         * 署名公開キー
         */
        private String signaturePublicKey = oauthSignaturePublicKey;

        /**
         * {@inheritDoc}
         */
        @Override
        protected Request buildInternal() {
            // build() in the base builder calls this and then validate on the result.
            return new Request(this);
        }

        /**
         * 送信パラメータを追加
         *
         * @param key
         *            キー
         * @param value
         *            値
         * @return
         *      自身
         */
        public Builder addPostData(String key, String value) {
            // A null key is ignored; a null value is kept and later sent as the text "null".
            if (null == key) {
                return this;
            }
            postData.put(key, value);
            return this;
        }

        /**
         * すべての送信パラメータを追加
         *
         * @param postData
         *            すべての送信パラメータ
         * @return
         *      自身
         */
        public Builder addPostData(Map<String, String> postData) {
            // Unlike the single-entry form this has no null guard, so a null map makes
            // HashMap.putAll throw NullPointerException, and null keys inside it are copied as
            // they are.
            this.postData.putAll(postData);
            return this;
        }

        /**
         * すべての送信パラメータを取得
         *
         * @return
         *      すべての送信パラメータ
         */
        public Map<String, String> getPostData() {
            // Returns a copy, so editing the result does not change the builder.
            return new HashMap<>(postData);
        }

        /**
         * 署名公開キーを取得
         *
         * @return
         *      署名公開キー
         */
        public String getSignaturePublicKey() {
            return signaturePublicKey;
        }

        /**
         * URLを取得
         *
         * @return
         *      URL
         */
        public String getUrl() {
            return url;
        }

        /**
         * 署名公開キーを設定
         *
         * @param signaturePublicKey
         *            設定したい署名公開キー
         * @return
         *      自身
         */
        public Builder setOAuthSignaturePublicKey(String signaturePublicKey) {
            // Replaces the default captured from the static key when the builder was made; null
            // drops the OAUTH_SIGNATURE_PUBLICKEY parameter.
            this.signaturePublicKey = signaturePublicKey;
            return this;
        }

        /**
         * URLを設定
         *
         * @param url
         *            設定したいURL
         * @return
         *      自身
         */
        public Builder setUrl(String url) {
            // The target address, later encoded into the url parameter of the endpoint call.
            this.url = url;
            return this;
        }
    }
}
