/*
 * Contract a bridge uses to take JSON parameters, reach the Android context and activity, and send
 * JSON-string callbacks to a target.
 */
package com.galratix.games.android.bridge.helper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;

public interface DmmGamesAndroidBridgeHelper {
	public void setJsonParameter(JsonObject json);
	public Context getApplicationContext();
	public Activity getCurrentActivity();
	public Object getCallbackTarget();
	public void sendCallback(Object callbackTarget, String jsonString);
}
