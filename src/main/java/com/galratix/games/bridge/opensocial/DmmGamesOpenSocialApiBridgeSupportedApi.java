/*
 * Lists the OpenSocial APIs the bridge accepts, pairing each request name with the fully qualified
 * class of its command interpreter. valueFrom maps request text to a constant, and newExecutor
 * loads and creates that class by reflection at call time, so the interpreter classes are named
 * here only as strings.
 */
package com.galratix.games.bridge.opensocial;

import com.galratix.games.bridge.opensocial.error.DmmGamesOpenSocialApiNotImplementationException;
import com.galratix.games.bridge.opensocial.executor.DmmGamesOpenSocialApiBridgeCommandInterpreter;

public enum DmmGamesOpenSocialApiBridgeSupportedApi {

    ACTIVITY("activity", "com.galratix.games.bridge.opensocial.executor.DmmGamesActivityApiBridgeCommandInterpreter"),
    IGNORE_LIST("ignoreList", "com.galratix.games.bridge.opensocial.executor.DmmGamesIgnoreListApiBridgeCommandInterpreter"),
    INSPECTION("inspection", "com.galratix.games.bridge.opensocial.executor.DmmGamesInspectionApiBridgeCommandInterpreter"),
    MAKE_REQUEST("makeRequest", "com.galratix.games.bridge.opensocial.executor.DmmGamesMakeRequestApiBridgeCommandInterpreter"),
    MESSAGE("message", "com.galratix.games.bridge.opensocial.executor.DmmGamesMessageApiBridgeCommandInterpreter"),
    PAYMENT("payment", "com.galratix.games.bridge.opensocial.executor.DmmGamesPaymentApiBridgeCommandInterpreter"),
    PEOPLE("people", "com.galratix.games.bridge.opensocial.executor.DmmGamesPeopleApiBridgeCommandInterpreter"),
    THUMBNAIL("thumbnail", "com.galratix.games.bridge.opensocial.executor.DmmGamesThumbnailApiBridgeCommandInterpreter");


    private final String allowValue;
    private final String className;

    DmmGamesOpenSocialApiBridgeSupportedApi(String allowValue, String className) {
        this.allowValue = allowValue;
        this.className = className;
    }

    public static DmmGamesOpenSocialApiBridgeSupportedApi valueFrom(String string) {
        if (string == null) {
            return null;
        }
        for (DmmGamesOpenSocialApiBridgeSupportedApi element : values()) {
            // Matching ignores case and accepts either the constant name or the request name:
            // "makeRequest", "MAKE_REQUEST" and "makerequest" all give MAKE_REQUEST.
            if (element.name().equalsIgnoreCase(string) || element.allowValue.equalsIgnoreCase(string)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Each call creates a new interpreter instance, which requires the class to have an accessible
     * no-argument constructor.
     */
    public DmmGamesOpenSocialApiBridgeCommandInterpreter newExecutor() {
        try {
            Class<?> clazz = Class.forName(className);
            return (DmmGamesOpenSocialApiBridgeCommandInterpreter) clazz.newInstance();
        } catch (Exception exception) {
            throw new DmmGamesOpenSocialApiNotImplementationException("apiName : \"" + className + "\" is not supported.");
        }
    }
}
