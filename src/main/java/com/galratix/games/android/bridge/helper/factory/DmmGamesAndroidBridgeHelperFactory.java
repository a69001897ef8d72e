/*
 * Builds the bridge helper for the game engine that a parameter names. When the parameter gives no
 * engine kind, it throws an exception that quotes the raw engine name. Otherwise the chosen helper
 * gets the engine's JSON parameter before it is returned, and each call makes a new helper.
 */
package com.galratix.games.android.bridge.helper.factory;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.error.DmmGamesAndroidBridgeGameEngineNotSupportException;
import com.galratix.games.android.bridge.helper.stub.DmmGamesAndroidBridgeStubHelper;
import com.galratix.games.android.bridge.helper.unity.DmmGamesAndroidBridgeUnityHelper;

/**
 * Gives the bridge helper of the game engine that a parameter names, with its JSON parameter set.
 */
public class DmmGamesAndroidBridgeHelperFactory {

	private DmmGamesAndroidBridgeHelperFactory() {
	}

	public static DmmGamesAndroidBridgeHelper getHelper(DmmGamesAndroidBridgeGameEngineParameter parameter) {
		final DmmGamesAndroidBridgeGameEngineKind kind = parameter.getGameEngineKind();
		if (kind == null) {
			throw new DmmGamesAndroidBridgeGameEngineNotSupportException("gameEngine : " + parameter.getGameEngine() + " is not supported.");
		}
		final DmmGamesAndroidBridgeHelper helper;
		switch (kind) {
			case UNITY:
				helper = new DmmGamesAndroidBridgeUnityHelper();
				break;
			// Every resolved kind except UNITY lands here, so a new kind gets the stub helper
			// unless it gains its own case.
			default:
				helper = new DmmGamesAndroidBridgeStubHelper();
				break;
		}
		helper.setJsonParameter(parameter.getGameEngineParameter());
		return helper;
	}
}
