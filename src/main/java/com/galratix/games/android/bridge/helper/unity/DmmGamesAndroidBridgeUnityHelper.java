/*
 * Connects the bridge helper contract to the Unity runtime. The current activity comes from
 * UnityPlayer's static field, and callbacks reach a named game object and method through
 * UnitySendMessage. setJsonParameter stores the default callback target parsed from JSON. Until it
 * has run, getCallbackTarget returns null, and sendCallback delivers nothing unless the caller
 * passes its own Callback.
 */
package com.galratix.games.android.bridge.helper.unity;

import android.app.Activity;
import android.content.Context;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galratix.games.util.StringUtil;
import com.unity3d.player.UnityPlayer;

public class DmmGamesAndroidBridgeUnityHelper implements DmmGamesAndroidBridgeHelper {

    private static final Gson GSON = new Gson();

    private DmmGamesAndroidBridgeUnityParameter parameter;

    @Override
    public Context getApplicationContext() {
        return getCurrentActivity().getApplicationContext();
    }

    @Override
    public DmmGamesAndroidBridgeUnityParameter.Callback getCallbackTarget() {
        return parameter == null ? null : parameter.getCallback();
    }

    @Override
    public Activity getCurrentActivity() {
        // Any Throwable raised while reading the Unity field is swallowed, and the method returns
        // null.
        try {
            return UnityPlayer.currentActivity;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public void sendCallback(Object callbackTarget, String jsonStr) {
        // A Callback passed by the caller overrides the stored default; any other object, null
        // included, falls back to the stored one.
        DmmGamesAndroidBridgeUnityParameter.Callback targetCallback = getCallbackTarget();
        if (callbackTarget instanceof DmmGamesAndroidBridgeUnityParameter.Callback) {
            targetCallback = (DmmGamesAndroidBridgeUnityParameter.Callback) callbackTarget;
        }
        // Both names must be non-empty, otherwise the message is dropped without an error.
        if (targetCallback != null && !StringUtil.isEmpty(targetCallback.getGameObjectName()) && !StringUtil.isEmpty(targetCallback.getMethodName())) {
            UnityPlayer.UnitySendMessage(targetCallback.getGameObjectName(), targetCallback.getMethodName(), jsonStr);
        }
    }

    @Override
    public void setJsonParameter(JsonObject json) {
        // A null json keeps whatever parameter was stored before.
        if (json == null) {
            return;
        }
        try {
            // Replaces the stored parameter wholesale, so a later call without a "callback" key
            // clears the default target.
            this.parameter = GSON.fromJson(json, DmmGamesAndroidBridgeUnityParameter.class);
        } catch (Exception e) {
            throw new DmmGamesBridgeParameterException("Unity bridge parameter type is incorrect.", e);
        }
    }

}
