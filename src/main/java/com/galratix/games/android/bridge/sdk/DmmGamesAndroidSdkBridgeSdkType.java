/*
 * Registry of optional SDK bridges, each constant pairing a class name with the name used in
 * requests. Each constant tries to load its class once, when the enum is initialised. A class that
 * cannot be loaded marks only its own constant as not loaded, instead of failing enum
 * initialisation. valueFrom matches request names without regard to case, and getInterpreter
 * creates a fresh instance on every call.
 */
package com.galratix.games.android.bridge.sdk;

import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkNotSupportException;

public enum DmmGamesAndroidSdkBridgeSdkType {

    DMM_GAMES_STORE_SDK("com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridge", "AndroidStoreSdk"),
    DMM_GAMES_LINK_ID_SDK("com.galratix.games.android.bridge.sdk.link.id.DmmGamesLinkIdSdkBridge", "LinkIdSdk"),
    DMM_GAMES_STANDALONE_EXTENSION_SDK("com.galratix.games.android.bridge.sdk.standalone.extension.DmmGamesStandaloneExtensionSdkBridge", "StandaloneExtensionSdk"),
    ;

    private final String sdkTypeName;

    private final Class<? extends DmmGamesAndroidSdkBridgeCommandInterpreter> clazz;

    private final boolean isLoaded;

    private DmmGamesAndroidSdkBridgeSdkType(String className, String sdkTypeName) {
        this.sdkTypeName = sdkTypeName;

        Class<? extends DmmGamesAndroidSdkBridgeCommandInterpreter> tmpClass = null;
        boolean isLoaded = false;
        // Catching Throwable also covers linkage errors, so a missing SDK module leaves clazz null
        // and isLoaded false.
        try {
            tmpClass = (Class<? extends DmmGamesAndroidSdkBridgeCommandInterpreter>)Class.forName(className);
            isLoaded = true;
        } catch (Throwable ignored) {
        }

        this.clazz = tmpClass;
        this.isLoaded = isLoaded;
    }

    public static DmmGamesAndroidSdkBridgeSdkType valueFrom(String raw) {

        if (raw == null) {
            return null;
        }

        for (DmmGamesAndroidSdkBridgeSdkType sdkType : values()) {
            // Case-insensitive match: for example, "androidstoresdk" resolves to
            // DMM_GAMES_STORE_SDK.
            if (raw.equalsIgnoreCase(sdkType.sdkTypeName)) {
                return sdkType;
            }
        }
        return null;
    }

    public DmmGamesAndroidSdkBridgeCommandInterpreter getInterpreter() {

        // Error messages use the constant's name, not the request text.
        if (!isLoaded) {
            throw new DmmGamesAndroidSdkNotSupportException("sdkType : " + name() + " is not supported.");
        }

        try {
            // Uses the no-argument constructor, so every call returns a new interpreter. A failure
            // to instantiate is reported as not supported, with the cause attached.
            return clazz.newInstance();
        } catch (Throwable t) {
            throw new DmmGamesAndroidSdkNotSupportException("sdkType : " + name() + " is not supported.", t);
        }

    }

}
