/*
 * Defines the contract for bridge interpreters. Subclasses implement execute to turn a consumer,
 * token-reset flag, endpoint and params into a result JSON string, and use setCommonParam to load
 * the shared builder settings. One Gson instance is shared by subclasses for reading params and
 * writing results.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * OpenSocial用のブリッジAPIコマンドを解釈実行する抽象クラス
 * サブクラス（<code>DmmGamesActivityApiBridgeCommandInterpreter</code>など）にて実装
 */
public abstract class DmmGamesOpenSocialApiBridgeCommandInterpreter {

    /**
     * Gson instances are thread-safe, so this one static instance can serve concurrent calls of
     * every subclass.
     */
    protected static final Gson GSON = new Gson();

    /**
     * ブリッジAPI呼び出しコマンドの実行
     *
     * @param consumer OAuthConsumerのインスタンス
     * @param resetToken トークンをリセットするかどうかのフラグ
     * @param openSocialEndPoint OAuth呼び出し先のエンドポイントのURL
     * @param params ブリッジAPIのparamsに相当する<code>JsonObject</code>のインスタンス
     * @param executorService OAuthから呼び出すWebAPIの実行を行う<code>ExecutorService</code>のインスタンス
     * @return <code>DmmGamesOpenSocialApiBridgeResultJson</code>を返す場合はそれをJsonに変換した文字列。
     *          解釈と実行ができなかった場合はエラーの情報を<code>DmmGamesOpenSocialApiBridgeResultJson</code>に格納してJsonに変換した文字列。
     */
    public abstract String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService);

    // OpenSocial共通で利用する引数を設定する。
    protected static void setCommonParam(final DmmGamesOpenSocialApi.Builder builder, final DmmOpenSocialApiOAuthConsumer consumer,
            final Boolean resetToken, final String endpoint) {
        if (consumer != null) {
            builder.setConsumer(consumer);
        }

        // A null flag counts as false, which also avoids unboxing null. The reset runs after the
        // consumer step, so it acts on the consumer the builder holds at that point.
        if (resetToken != null && resetToken) {
            DmmOpenSocialApiOAuthConsumer oAuthConsumer = builder.getConsumer();
            // A builder with no consumer makes the reset do nothing.
            if (oAuthConsumer != null) {
                oAuthConsumer.setTokenWithSecret(null, null, null);
            }
        }

        // A null or empty endpoint leaves the builder's endpoint unchanged.
        if (!StringUtil.isEmpty(endpoint)) {
            builder.setOpenSocialEndpoint(endpoint);
        }
    }
}
