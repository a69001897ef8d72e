/*
 * Maps bridge params onto an ignore-list API request, runs it and returns the response as result
 * JSON. After the parent's common setup, guid, pid and selector are copied when non-empty, and
 * count and startIndex when non-null. The request is then built and awaited. The payload from
 * response.get() travels with the response into the result. Builder argument errors and any other
 * throwable become error result JSON.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesIgnoreListApi;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialSelector;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesIgnoreListApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesIgnoreListApiBridgeCommandInterpreter extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

    @Override
    public String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService) {
        String dmmGamesBridgeApiResponseJson;

        // Parameter errors raised by the builder are caught first and rewrapped as a bridge
        // parameter error; everything else falls to the Throwable branch.
        try {
            // ビルダを作って基本パラメータを指定
            DmmGamesIgnoreListApi.Builder builder = new DmmGamesIgnoreListApi.Builder();
            // Consumer, token reset and endpoint go on the builder before any per-API field, as in
            // the sibling interpreters.
            setCommonParam(builder, consumer, resetToken, openSocialEndPoint);

            // A null params element deserializes to null and is rejected just below.
            DmmGamesIgnoreListApiBridgeParameterJson paramsJson = GSON.fromJson(params, DmmGamesIgnoreListApiBridgeParameterJson.class);
            if (paramsJson == null) {
                throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
            }

            // オプションパラメータの設定
            if (!StringUtil.isEmpty(paramsJson.getGuid())) {
                builder.setGuid(paramsJson.getGuid());
            }
            if (!StringUtil.isEmpty(paramsJson.getPid())) {
                builder.setPid(paramsJson.getPid());
            }
            if (!StringUtil.isEmpty(paramsJson.getSelector())) {
                builder.setSelector(DmmGamesOpenSocialSelector.valueFrom(paramsJson.getSelector()));
            }
            // Numbers use a null check rather than isEmpty, so an explicit 0 for count or
            // startIndex is still sent; only an absent field keeps the builder default.
            if (paramsJson.getCount() != null) {
                builder.setCount(paramsJson.getCount());
            }
            if (paramsJson.getStartIndex() != null) {
                builder.setStartIndex(paramsJson.getStartIndex());
            }

            // DmmGamesIgnoreListApi実行
            DmmGamesIgnoreListApi.Request request = builder.build();
            // The response is awaited on the calling thread before any result is built.
            DmmGamesIgnoreListApi.Response response = request.execute(executorService).get();

            response.get().getItems();

            // 実行結果がJSONに変換
            DmmGamesOpenSocialApiBridgeResultJson responseJson =
                    new DmmGamesOpenSocialApiBridgeResultJson<>(response, response.get());
            // The plain GSON writes every non-transient field of the result, not only @Expose
            // ones.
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
