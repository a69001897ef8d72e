/*
 * Parses the bridge's game-engine JSON, which holds the engine name under "gameEngineName" and its
 * settings under "gameEngineParameter". Both valueFrom overloads wrap any Gson failure, and a null
 * result, in DmmGamesBridgeJsonFormatException, so callers get either a parsed object or that
 * exception.
 */
package com.galratix.games.android.bridge.helper.factory;

import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DmmGamesAndroidBridgeGameEngineParameter {

	private static final Gson GSON = new Gson();

	@SerializedName(value = "gameEngineName")
	private String gameEngine;

	@SerializedName(value = "gameEngineParameter")
	private JsonObject gameEngineParameter;

	public static DmmGamesAndroidBridgeGameEngineParameter valueFrom(JsonObject json) {
		DmmGamesAndroidBridgeGameEngineParameter param = null;
		try {
			param = GSON.fromJson(json, DmmGamesAndroidBridgeGameEngineParameter.class);
		} catch (Throwable t) {
			throw new DmmGamesBridgeJsonFormatException("Parameter : \"gameEngine\" is invalid.", t);
		}
		// Gson returns null rather than throwing for a null JsonObject or a null or empty string,
		// and this second check catches that case.
		if (param == null) {
			throw new DmmGamesBridgeJsonFormatException("Parameter : \"gameEngine\" is invalid.");
		}
		return param;
	}

	public static DmmGamesAndroidBridgeGameEngineParameter valueFrom(String jsonString) {
		DmmGamesAndroidBridgeGameEngineParameter param = null;
		try {
			param = GSON.fromJson(jsonString, DmmGamesAndroidBridgeGameEngineParameter.class);
		} catch (Throwable t) {
			throw new DmmGamesBridgeJsonFormatException("Parameter : \"gameEngine\" is invalid.", t);
		}
		if (param == null) {
			throw new DmmGamesBridgeJsonFormatException("Parameter : \"gameEngine\" is invalid.");
		}
		return param;
	}

	public String getGameEngine() {
		return gameEngine;
	}

	public DmmGamesAndroidBridgeGameEngineKind getGameEngineKind() {
		// Maps the raw name to an engine kind. gameEngine is null when its key was missing from
		// the JSON.
		return DmmGamesAndroidBridgeGameEngineKind.valueFrom(gameEngine);
	}

	public JsonObject getGameEngineParameter() {
		return gameEngineParameter;
	}
}
