/*
 * Static entry point that opens a menu screen from a JSON request and reports failures as JSON
 * result strings rather than exceptions. setMenu must run before openMenu, because the menu lives
 * in a static field shared by every call. Until then, each openMenu answers with an illegal-state
 * error result. The request is parsed into a menu kind, and the activity comes from the engine
 * helper selected by the game engine parameter. A successful result carries the menu's SDK
 * version.
 */
package com.galratix.games.android.bridge.menu.store;

import android.app.Activity;

import com.galratix.games.android.bridge.helper.error.DmmGamesAndroidBridgeIllegalStateException;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.menu.store.parameter.DmmGamesAndroidBridgeMenuParameter;
import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.bridge.error.DmmGamesBridgeException;
import com.galratix.games.bridge.error.DmmGamesBridgeFatalException;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DmmGamesAndroidMenuBridge {

    private static final Gson GSON = new Gson();

    private static DmmGamesAndroidMenu menu = null;

    public static String openMenu(DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter, JsonObject json) {

        try {

            DmmGamesAndroidBridgeMenuParameter parameter;
            try {
                // Any parse failure becomes a JSON format error, so that error type takes priority
                // over the missing-menu check below.
                parameter = GSON.fromJson(json, DmmGamesAndroidBridgeMenuParameter.class);
            } catch (Throwable t) {
                throw new DmmGamesBridgeJsonFormatException("Illegal Format(Parameter json)", t);
            }

            if (menu == null) {
                throw new DmmGamesAndroidBridgeIllegalStateException("Menu Object is not initialized.");
            }

            Activity activity = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParameter).getCurrentActivity();
            DmmGamesAndroidMenu.Kind kind = parameter.getAndroidMenuKind();
            // A null kind is reported as a parameter error rather than handed to openMenuItem.
            if (kind == null) {
                throw new DmmGamesBridgeParameterException("Unsupported Menu Kind.");
            }
            menu.openMenuItem(activity, kind);

            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(true, menu.getSdkVersion()));

        } catch (DmmGamesBridgeException e) {
            // Bridge errors keep their own type; the version falls back to the literal "2.2.0"
            // when no menu has been set.
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(e, menu != null ? menu.getSdkVersion() : "2.2.0"));
        } catch (Throwable t) {
            // Every other Throwable is wrapped in a fatal bridge exception so that the caller
            // still gets a JSON result.
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(new DmmGamesBridgeFatalException(t), menu != null ? menu.getSdkVersion() : "2.2.0"));
        }

    }

    /**
     * Replaces the shared menu for all later calls; passing null makes openMenu report the
     * illegal-state error again.
     */
    public static void setMenu(DmmGamesAndroidMenu menu) {
        DmmGamesAndroidMenuBridge.menu = menu;
    }

}
