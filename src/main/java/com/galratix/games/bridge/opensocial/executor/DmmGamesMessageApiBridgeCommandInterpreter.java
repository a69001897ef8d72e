/*
 * Sends a message through the message API from bridge params. Guid and message collection id
 * configure the builder. Urls, recipients, title and message body fill a request model that is
 * attached on every call. Only the response is wrapped, with no payload type, before
 * serialization. Argument errors and other failures become error result JSON instead.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesMessageApi;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesMessageApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesMessageApiBridgeCommandInterpreter extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

    @Override
    public String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService) {
        String dmmGamesBridgeApiResponseJson;

        try {
            // ビルダを作って基本パラメータを指定
            DmmGamesMessageApi.Builder builder = new DmmGamesMessageApi.Builder();
            setCommonParam(builder, consumer, resetToken, openSocialEndPoint);

            // A null params element becomes null here and is rejected as a parameter error.
            DmmGamesMessageApiBridgeParameterJson paramsJson = GSON.fromJson(params, DmmGamesMessageApiBridgeParameterJson.class);
            if (paramsJson == null) {
                throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
            }

            // オプションパラメータの設定
            if (!StringUtil.isEmpty(paramsJson.getGuid())) {
                builder.setGuid(paramsJson.getGuid());
            }
            if (!StringUtil.isEmpty(paramsJson.getMsgCollId())) {
                builder.setMsgCollId(paramsJson.getMsgCollId());
            }

            // リクエストモデル作成
            DmmGamesMessageApi.Request.Model messageRequestModel = new DmmGamesMessageApi.Request.Model();
            if (paramsJson.getUrls() != null) {
                // Lists are checked only for null, so an empty urls or recipients list still
                // reaches addUrls or addRecipients.
                messageRequestModel.addUrls(paramsJson.getUrls());
            }
            if (paramsJson.getRecipients() != null) {
                messageRequestModel.addRecipients(paramsJson.getRecipients());
            }
            if (!StringUtil.isEmpty(paramsJson.getTitle())) {
                messageRequestModel.setTitle(paramsJson.getTitle());
            }
            if (!StringUtil.isEmpty(paramsJson.getMessage())) {
                // The params field message becomes the model's body.
                messageRequestModel.setBody(paramsJson.getMessage());
            }
            // The model is set unconditionally, even when every field above was skipped.
            builder.setMessageModel(messageRequestModel);

            // DmmGamesMessageApi実行
            DmmGamesMessageApi.Request request = builder.build();
            // get() blocks until the response is available; exceptions from it fall to the
            // Throwable branch.
            DmmGamesMessageApi.Response response = request.execute(executorService).get();

            // 実行結果がJSONに変換
            DmmGamesOpenSocialApiBridgeResultJson<Void> dmmGamesBridgeApiResponse = new DmmGamesOpenSocialApiBridgeResultJson<Void>(response);
            // The result is typed Void and built from the response alone, so no payload object is
            // serialized on success.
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
