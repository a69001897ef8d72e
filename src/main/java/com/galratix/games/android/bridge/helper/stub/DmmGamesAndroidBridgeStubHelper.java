/*
 * Bridge helper for games without an engine, which sends callbacks by reflection. setJsonParameter
 * parses the callback's class and method names. sendCallback then loads that class, makes a new
 * instance with its no-argument constructor and calls the named one-String method with the JSON
 * text. The activity sits in a static field that every instance shares, and setCurrentActivity
 * must set it before getApplicationContext is called.
 */
package com.galratix.games.android.bridge.helper.stub;

import android.app.Activity;
import android.content.Context;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.stub.DmmGamesAndroidBridgeStubParameter.Callback;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

/**
 * ゲームエンジンを使用しないゲーム向けのブリッジヘルパークラス
 */
public class DmmGamesAndroidBridgeStubHelper implements DmmGamesAndroidBridgeHelper {
    private static final Gson GSON = new Gson();
    private static Activity currentActivity;
    private DmmGamesAndroidBridgeStubParameter parameter;

    @Override
    public Context getApplicationContext() {
        return currentActivity.getApplicationContext();
    }

    @Override
    public Callback getCallbackTarget() {
        if (parameter == null) {
            return null;
        }

        return parameter.getCallback();
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void sendCallback(Object callbackObject, String jsonString) {
        Callback callback = getCallbackTarget();
        // A Callback passed in takes priority over the stored one. Any other object, null
        // included, falls back to the parameter's callback.
        if (callbackObject instanceof Callback) {
            callback = (Callback) callbackObject;
        }

        if (callback == null) {
            return;
        }

        Method method = callback.getMethod();
        if (method == null) {
            return;
        }

        try {
            Class<?> targetClass = Class.forName(callback.getClassName());
            // A new target object is made on every call. Any failure in loading, construction or
            // the call is printed and not rethrown.
            method.invoke(targetClass.newInstance(), jsonString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setJsonParameter(JsonObject json) {
        // A null JSON keeps the earlier parameter instead of clearing it.
        if (json == null) {
            return;
        }
        try {
            parameter = GSON.fromJson(json, DmmGamesAndroidBridgeStubParameter.class);
        } catch (Exception e) {
            throw new DmmGamesBridgeParameterException("Stub bridge parameter type is incorrect.", e);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
