/*
 * Adds the setters through which the factory and the caller inject the site config, setting, SDK
 * version and auth ids into a menu before items are opened.
 */
package com.galratix.games.android.menu.internal;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public interface DmmGamesAndroidInternalMenu extends DmmGamesAndroidMenu {
    void setConfigGet(ConfigGet.Entry configGet);

    void setSdkVersion(String sdkVersion);

    void setSetting(DmmGamesSdkSetting setting);

    void setAuthData(String uniqueId, String secureId);

}
