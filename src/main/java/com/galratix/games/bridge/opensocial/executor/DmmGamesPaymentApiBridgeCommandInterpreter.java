/*
 * Starts a payment through the payment API from bridge params. Common setup comes first. Then app
 * id, guid, payment id and selector go onto the builder, and message, callback URL and item list
 * go into a request model that is attached on every call. The built request is awaited, and the
 * response with its payload is serialized as result JSON. Builder argument errors and other
 * throwables produce error result JSON.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesOpenSocialSelector;
import com.galratix.games.api.opensocial.DmmGamesPaymentApi;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesPaymentApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesPaymentApiBridgeCommandInterpreter extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

    @Override
    public String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService) {
        String dmmGamesBridgeApiResponseJson;

        try {
            // ビルダを作って基本パラメータを指定
            DmmGamesPaymentApi.Builder builder = new DmmGamesPaymentApi.Builder();
            // Consumer, token reset and endpoint are applied before params are parsed, so they
            // take effect even if params is missing.
            setCommonParam(builder, consumer, resetToken, openSocialEndPoint);

            // Gson gives null for a null params element, which the next check turns into a
            // parameter error.
            DmmGamesPaymentApiBridgeParameterJson paramsJson = GSON.fromJson(params, DmmGamesPaymentApiBridgeParameterJson.class);
            if (paramsJson == null) {
                throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
            }

            // オプションパラメータの設定
            if (!StringUtil.isEmpty(paramsJson.getAppId())) {
                builder.setAppId(paramsJson.getAppId());
            }
            if (!StringUtil.isEmpty(paramsJson.getGuid())) {
                builder.setGuid(paramsJson.getGuid());
            }
            if (!StringUtil.isEmpty(paramsJson.getPaymentId())) {
                // The payment id, like the other strings, is copied only when non-empty.
                builder.setPaymentId(paramsJson.getPaymentId());
            }
            if (!StringUtil.isEmpty(paramsJson.getSelector())) {
                builder.setSelector(DmmGamesOpenSocialSelector.valueFrom(paramsJson.getSelector()));
            }

            // リクエストモデル作成
            DmmGamesPaymentApi.Request.Model requestModel = new DmmGamesPaymentApi.Request.Model();
            if (!StringUtil.isEmpty(paramsJson.getMessage())) {
                requestModel.setMessage(paramsJson.getMessage());
            }
            if (!StringUtil.isEmpty(paramsJson.getCallbackUrl())) {
                requestModel.setCallbackUrl(paramsJson.getCallbackUrl());
            }
            if (paramsJson.getItems() != null) {
                // Items are checked only for null, so an empty list still reaches addItems.
                requestModel.addItems(paramsJson.getItems());
            }
            // The request model is always attached, even with no fields set.
            builder.setRequestModel(requestModel);

            // DmmGamesPaymentApi実行
            DmmGamesPaymentApi.Request request = builder.build();
            // The response is awaited on the calling thread; failures while waiting are reported
            // through the Throwable branch.
            DmmGamesPaymentApi.Response response = request.execute(executorService).get();

            // 実行結果がJSONに変換
            DmmGamesOpenSocialApiBridgeResultJson responseJson = new DmmGamesOpenSocialApiBridgeResultJson<>(response, response.get());
            // The shared GSON serializes every non-transient field of the response wrapper and
            // payload.
            dmmGamesBridgeApiResponseJson = GSON.toJson(responseJson);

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
