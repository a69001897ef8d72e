/*
 * Turns a JSON parameter object into a People API request, runs it on the given executor and
 * returns the outcome as a JSON string. Shared OAuth and endpoint settings go on the builder
 * first, then only the optional values the caller supplied, and the calling thread waits for the
 * response. Any failure, including missing params or a rejected parameter, comes back as a JSON
 * error result instead of being thrown.
 */
package com.galratix.games.bridge.opensocial.executor;

import com.galratix.games.api.opensocial.DmmGamesOpenSocialSelector;
import com.galratix.games.api.opensocial.DmmGamesPeopleApi;
import com.galratix.games.api.opensocial.error.OpenSocialApiIllegalParameterException;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.galratix.games.bridge.opensocial.DmmGamesOpenSocialApiBridgeResultJson;
import com.galratix.games.bridge.opensocial.parameter.DmmGamesPeopleApiBridgeParameterJson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutorService;

public class DmmGamesPeopleApiBridgeCommandInterpreter
	extends DmmGamesOpenSocialApiBridgeCommandInterpreter {

	@Override
	public String execute(
		DmmOpenSocialApiOAuthConsumer consumer,
		Boolean resetToken,
		String openSocialEndPoint,
		JsonObject params,
		ExecutorService executorService
	) {
		// リクエスト
		try {
			final DmmGamesPeopleApi.Builder builder = new DmmGamesPeopleApi.Builder();
			// Common settings (consumer, token reset flag, endpoint) go on the builder before any
			// request-specific values.
			setCommonParam(builder, consumer, resetToken, openSocialEndPoint);
			// params
			final DmmGamesPeopleApiBridgeParameterJson paramsJson
				= GSON.fromJson(params, DmmGamesPeopleApiBridgeParameterJson.class);
			// Gson gives null when params is null or JSON null; the exception thrown here is
			// caught by the Throwable handler below and returned as an error result.
			if (paramsJson == null) {
				throw new DmmGamesBridgeParameterException("\"params\" parameter must be set.");
			}
			// guid
			if (!StringUtil.isEmpty(paramsJson.getGuid())) {
				builder.setGuid(paramsJson.getGuid());
			}
			// selector
			if (!StringUtil.isEmpty(paramsJson.getSelector())) {
				// Selector text is converted before it reaches the builder, so any exception from
				// valueFrom falls to the handlers below.
				builder.setSelector(DmmGamesOpenSocialSelector.valueFrom(paramsJson.getSelector()));
			}
			// count
			if (paramsJson.getCount() != null) {
				builder.setCount(paramsJson.getCount());
			}
			// startIndex
			if (paramsJson.getStartIndex() != null) {
				builder.setStartIndex(paramsJson.getStartIndex());
			}
			// filter
			if (paramsJson.getFilter() != null) {
				builder.setFilter(paramsJson.getFilter().getFilter());
			}
			// fields
			if (paramsJson.getFields() != null && paramsJson.getFields().size() > 0) {
				builder.addFields(paramsJson.getFields());
			}

			// ビルド
			final DmmGamesPeopleApi.Request request = builder.build();

			// get() blocks until the executor finishes the request; an interruption or execution
			// failure goes to the Throwable handler.
			final DmmGamesPeopleApi.Response response = request.execute(executorService).get();
			response.get().getItems();
			// 処理結果
			final DmmGamesOpenSocialApiBridgeResultJson<DmmGamesPeopleApi.Response.Model> resultJson
				= new DmmGamesOpenSocialApiBridgeResultJson<DmmGamesPeopleApi.Response.Model>(
					response,
					response.get()
				);
			return GSON.toJson(resultJson);
		} catch (OpenSocialApiIllegalParameterException e) {
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson<DmmGamesPeopleApi.Response.Model>(
				new DmmGamesBridgeParameterException(e.getMessage(), e)
			));
		} catch (Throwable throwable) {
			// 例外処理
			return GSON.toJson(new DmmGamesOpenSocialApiBridgeResultJson<DmmGamesPeopleApi.Response.Model>(
				throwable
			));
		}
	}
}
