/*
 * Gson target for the Unity callback settings: a "callback" object whose "gameObject" and
 * "methodName" keys name the receiver passed to UnitySendMessage.
 */
package com.galratix.games.android.bridge.helper.unity;

import com.google.gson.annotations.SerializedName;

public class DmmGamesAndroidBridgeUnityParameter {

	@SerializedName("callback")
	private Callback callback;
	
	public Callback getCallback() {
		return callback;
	}
	
	public static class Callback {
		
		@SerializedName("gameObject")
		private String gameObjectName;
		
		@SerializedName("methodName")
		private String methodName;
		
		/**
		 * @return the gameObjectName
		 */
		public String getGameObjectName() {
			return gameObjectName;
		}
		
		/**
		 * @return the methodName
		 */
		public String getMethodName() {
			return methodName;
		}
		
	}
	
}
