/*
 * Builds a Thumbnail API request from a JSON parameter object, executes it on the given executor
 * and returns the result serialized to JSON. Shared OAuth and endpoint settings go on the builder
 * first, then each request value the caller actually supplied, and the call waits for the
 * response. Failures come back as JSON error results instead of propagating.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesThumbnailApi;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesThumbnailApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesThumbnailApiBridgeCommandInterpreter
	extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

	@Override
	public String execute(
		DmmOpenSocialApiOAuthConsumer consumer,
		Boolean resetToken,
		String openSocialEndPoint,
		JsonObject params,
		ExecutorService executorService
	) {
		try {
			final DmmGamesThumbnailApi.Builder builder = new DmmGamesThumbnailApi.Builder();
			setCommonParam(builder, consumer, resetToken, openSocialEndPoint);
			// params
			final DmmGamesThumbnailApiBridgeParameterJson paramsJson
				= GSON.fromJson(params, DmmGamesThumbnailApiBridgeParameterJson.class);
			// A null params object or JSON null gives null here; the thrown exception ends in the
			// Throwable handler as an error result.
			if (paramsJson == null) {
				throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
			}
			// appId
			if (!StringUtil.isEmpty(paramsJson.getAppId())) {
				builder.setAppId(paramsJson.getAppId());
			}
			// size
			if (!StringUtil.isEmpty(paramsJson.getSize())) {
				builder.setSize(paramsJson.getSize());
			}
			// adjust_vga
			if (!StringUtil.isEmpty(paramsJson.getAdjustVga())) {
				builder.setAdjustVga(paramsJson.getAdjustVga());
			}
			// pids
			if (paramsJson.getPids() != null) {
				builder.addPids(paramsJson.getPids());
			}

			// ビルド
			final DmmGamesThumbnailApi.Request request = builder.build();

			// Blocks until the executor completes the request; an interruption or execution
			// failure falls to the Throwable handler.
			final DmmGamesThumbnailApi.Response response = request.execute(executorService).get();

			// 処理結果
			final DmmGamesOpenSocialApiBridgeResultJson<DmmGamesThumbnailApi.Response.Model> resultJson
				= new DmmGamesOpenSocialApiBridgeResultJson<DmmGamesThumbnailApi.Response.Model>(
					response,
					response.get()
				);
			return GSON.toJson(resultJson);
		} catch (OpenSocialApiIllegalParameterException e) {
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson<DmmGamesThumbnailApi.Response.Model>(
				new DmmGamesBridgeParameterException(e.getMessage(), e)
			));
		} catch (Throwable throwable) {
			// 例外処理
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson<DmmGamesThumbnailApi.Response.Model>(
				throwable
			));
		}
	}
}
