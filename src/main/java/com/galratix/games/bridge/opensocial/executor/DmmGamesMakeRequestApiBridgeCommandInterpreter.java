/*
 * Forwards a bridge command to the make-request API. After common setup, URL, signature public key
 * and a list of key/value post entries from params are placed on the builder. The request is built
 * and awaited on the executor. The response and its payload become result JSON, while builder
 * argument errors and other throwables become error result JSON.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesMakeRequestApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesMakeRequestApiBridgeCommandInterpreter extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

    @Override
    public String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService) {
        String dmmGamesBridgeApiResponseJson;

        try {
            // ビルダを作って基本パラメータを指定
            DmmGamesMakeRequestApi.Builder builder = new DmmGamesMakeRequestApi.Builder();
            setCommonParam(builder, consumer, resetToken, openSocialEndPoint);

            // Gson yields null for a null params element, which is turned into a parameter error
            // just below.
            DmmGamesMakeRequestApiBridgeParameterJson paramsJson = GSON.fromJson(params, DmmGamesMakeRequestApiBridgeParameterJson.class);
            if (paramsJson == null) {
                throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
            }

            // オプションパラメータの設定
            if (!StringUtil.isEmpty(paramsJson.getUrl())) {
                builder.setUrl(paramsJson.getUrl());
            }
            if (!StringUtil.isEmpty(paramsJson.getSignaturePublicKey())) {
                // The signature public key is optional; when it is null or empty the builder keeps
                // its own setting.
                builder.setOAuthSignaturePublicKey(paramsJson.getSignaturePublicKey());
            }
            if (paramsJson.getParams() != null) {
                for (DmmGamesMakeRequestApiBridgeParameterJson.Param p : paramsJson.getParams()) {
                    // An entry needs a non-empty key and a non-null value, and an empty value is
                    // kept. For [{key:"a",value:""},{key:"",value:"x"}], only ("a","") is added,
                    // in list order.
                    if (!StringUtil.isEmpty(p.getKey()) && p.getValue() != null) {
                        builder.addPostData(p.getKey(), p.getValue());
                    }
                }
            }

            // DmmGamesMakeRequestApi実行
            DmmGamesMakeRequestApi.Request request = builder.build();
            // The calling thread waits here for the response; exceptions from the wait reach the
            // Throwable branch.
            DmmGamesMakeRequestApi.Response response = request.execute(executorService).get();

            // 実行結果がJSONに変換
            DmmGamesOpenSocialApiBridgeResultJson dmmGamesBridgeApiResponse = new DmmGamesOpenSocialApiBridgeResultJson<>(response, response.get());
            // The shared GSON writes all non-transient fields of the result and its payload.
            dmmGamesBridgeApiResponseJson = GSON.toJson(dmmGamesBridgeApiResponse);

        } catch (OpenSocialApiIllegalParameterException e) {
            // Builderへの引数チェック時にエラーが発生
            dmmGamesBridgeApiResponseJson = GSON
                    .toJson(new DmmGamesOpenSocialApiBridgeResultJson<Void>(
                            new DmmGamesBridgeParameterException(e.getMessage(), e)));

        } catch (Throwable e) {
            // 実行時エラー
            dmmGamesBridgeApiResponseJson = GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson<Void>(e));
        }

        return dmmGamesBridgeApiResponseJson;
    }
}
