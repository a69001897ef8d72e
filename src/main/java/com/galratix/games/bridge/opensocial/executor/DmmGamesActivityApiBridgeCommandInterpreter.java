/*
 * Turns a bridge command's params into an activity API request, runs it and returns the outcome as
 * a result JSON string. The parent's setCommonParam loads consumer, token reset and endpoint onto
 * the builder first. Then optional app id, guid and selector go on the builder, and title and URLs
 * go on a request model. The response body travels raw and, when it parses as JSON, also as an
 * object. Anything thrown inside the try becomes an error result JSON instead of leaving the
 * method.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesActivityApi;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialSelector;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesActivityApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesActivityApiBridgeCommandInterpreter extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

    @Override
    public String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService) {
        String dmmGamesBridgeApiResponseJson;

        // The OpenSocialApiIllegalParameterException branch must stay ahead of the Throwable
        // branch. It rewraps builder argument errors as DmmGamesBridgeParameterException, while
        // any other throwable is wrapped as it is.
        try {
            // ビルダを作って基本パラメータを指定
            DmmGamesActivityApi.Builder builder = new DmmGamesActivityApi.Builder();
            // Common setup runs before params are read, so a token reset asked for by resetToken
            // happens even when params turns out to be missing.
            setCommonParam(builder, consumer, resetToken, openSocialEndPoint);

            // Gson returns null for a null params element; the check below turns that into a
            // parameter error, which the catch blocks report as result JSON.
            DmmGamesActivityApiBridgeParameterJson paramsJson = GSON.fromJson(params, DmmGamesActivityApiBridgeParameterJson.class);
            if (paramsJson == null) {
                throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
            }

            // オプションパラメータの設定
            if (!StringUtil.isEmpty(paramsJson.getAppId())) {
                // Only non-empty values reach the builder; a null or "" field leaves the builder's
                // own default in place.
                builder.setAppId(paramsJson.getAppId());
            }
            if (!StringUtil.isEmpty(paramsJson.getGuid())) {
                builder.setGuid(paramsJson.getGuid());
            }
            if (!StringUtil.isEmpty(paramsJson.getSelector())) {
                // The selector text is converted through DmmGamesOpenSocialSelector.valueFrom;
                // whatever that throws is reported by the catch blocks.
                builder.setSelector(DmmGamesOpenSocialSelector.valueFrom(paramsJson.getSelector()));
            }

            // リクエストモデルの作成
            DmmGamesActivityApi.Request.Model model = new DmmGamesActivityApi.Request.Model();
            if (!StringUtil.isEmpty(paramsJson.getTitle())) {
                model.setTitle(paramsJson.getTitle());
            }
            if (!StringUtil.isEmpty(paramsJson.getUrl())) {
                model.setUrl(paramsJson.getUrl());
            }
            if (!StringUtil.isEmpty(paramsJson.getMobileUrl())) {
                model.setMobileUrl(paramsJson.getMobileUrl());
            }
            if (!StringUtil.isEmpty(paramsJson.getTouchUrl())) {
                model.setTouchUrl(paramsJson.getTouchUrl());
            }
            // The model is attached unconditionally, so the request carries a model object even
            // when every field was skipped.
            builder.setModel(model);

            // DmmGamesActivityApi実行
            DmmGamesActivityApi.Request request = builder.build();
            // get() is called at once, so this thread waits for the response; any exception raised
            // while waiting ends in the Throwable branch.
            DmmGamesActivityApi.Response response = request.execute(executorService).get();

            // 実行結果がJSONに変換
            // The body goes along raw and, when it is a JSON object, also as the response model.
            JsonObject responseModel = null;
            try {
                // A null raw body gives a null model here without an exception, so the result then
                // holds only the raw body.
                responseModel = GSON.fromJson(response.getRawBody(), JsonObject.class);
            } catch (JsonParseException e) {
                // A body that is not a JSON object goes along raw only.
            }
            // responseModel may still be null at this point; the raw body is passed in either
            // case.
            DmmGamesOpenSocialApiBridgeResultJson<JsonObject> responseJson = new DmmGamesOpenSocialApiBridgeResultJson<JsonObject>(response, response.getRawBody(), responseModel);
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
