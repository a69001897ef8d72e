/*
 * Builds an inspection API request from bridge params, runs it and serializes the response into
 * result JSON. After the parent's common setup, app id, HTTP method, text data and text id are
 * copied onto the builder when non-empty. Success output goes through a Gson limited to @Expose
 * fields. Both failure branches write the stack trace to the debug log and serialize the error
 * with the shared unrestricted GSON.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesInspectionApi;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesInspectionApiBridgeParameterJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesInspectionApiBridgeCommandInterpreter extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

    private static final Gson EXPOSE_ENABLED_GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation().create();


    @Override
    public String execute(final DmmOpenSocialApiOAuthConsumer consumer, final Boolean resetToken, final String openSocialEndPoint,
            final JsonObject params, final ExecutorService executorService) {
        String dmmGamesBridgeApiResponseJson;

        try {
            // ビルダを作って基本パラメータを指定
            DmmGamesInspectionApi.Builder builder = new DmmGamesInspectionApi.Builder();
            setCommonParam(builder, consumer, resetToken, openSocialEndPoint);

            // A null params element deserializes to null and is rejected below as a parameter
            // error.
            DmmGamesInspectionApiBridgeParameterJson paramsJson = GSON.fromJson(params, DmmGamesInspectionApiBridgeParameterJson.class);
            if (paramsJson == null) {
                throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
            }

            if (!StringUtil.isEmpty(paramsJson.getAppId())) {
                builder.setAppId(paramsJson.getAppId());
            }
            if (!StringUtil.isEmpty(paramsJson.getMethod())) {
                // The method name goes through Method.valueFrom; whatever that throws for an
                // unknown name is reported by one of the catch blocks.
                builder.setMethod(Method.valueFrom(paramsJson.getMethod()));
            }
            if (!StringUtil.isEmpty(paramsJson.getTextData())) {
                // The params field textData is passed to setData.
                builder.setData(paramsJson.getTextData());
            }
            if (!StringUtil.isEmpty(paramsJson.getTextId())) {
                builder.setTextId(paramsJson.getTextId());
            }

            // DmmGamesInspectionApi実行
            DmmGamesInspectionApi.Request request = builder.build();
            // get() is called immediately, so the method returns only after the response is
            // available.
            DmmGamesInspectionApi.Response response = request.execute(executorService).get();

            // 実行結果がJSONに変換（@Exposeを指定したフィールドのみをシリアライズの対象とするためEXPOSE_ENABLED_GSONを使う）
            DmmGamesOpenSocialApiBridgeResultJson dmmGamesBridgeApiResponse =
                    new DmmGamesOpenSocialApiBridgeResultJson<>(response, response.get());
            dmmGamesBridgeApiResponseJson = EXPOSE_ENABLED_GSON.toJson(dmmGamesBridgeApiResponse);

        } catch (OpenSocialApiIllegalParameterException e) {
            // Builderへの引数チェック時にエラーが発生
            e.printStackTrace(Log.debug());
            // The plain GSON is used here, so the error wrapper is written without the @Expose
            // filter.
            dmmGamesBridgeApiResponseJson = GSON
                    .toJson(new DmmGamesOpenSocialApiBridgeResultJson<Void>(
                            new DmmGamesBridgeParameterException(e.getMessage(), e)));

        } catch (Throwable e) {
            // 実行時エラー
            e.printStackTrace(Log.debug());
            // Any other failure, including the missing-params error thrown above, is logged and
            // wrapped unchanged.
            dmmGamesBridgeApiResponseJson = GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson<Void>(e));
        }

        return dmmGamesBridgeApiResponseJson;
    }
}
