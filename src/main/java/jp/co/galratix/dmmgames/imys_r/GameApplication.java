package jp.co.galratix.dmmgames.imys_r;

import android.app.Application;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;

/**
 * The app's start: creates the store SDK from the settings file before the launcher runs.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Done in onCreate so the SDK exists before any activity starts.
        DmmGamesStoreSdk.createInstance(this, R.xml.dmm_games_sdk_settings);
    }
}
