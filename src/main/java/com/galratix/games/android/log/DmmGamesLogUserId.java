/*
 * Supplies the user id for logs: a random UUID is made on first use, saved in a private
 * SharedPreferences file, and read back on every later call. The saved value therefore stays the
 * same until the app's data is cleared.
 */
package com.galratix.games.android.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * ログに出力するUserIdを取得するユーティリティクラス.
 */
public class DmmGamesLogUserId {
    
    /**
     * The preferences file is named after this class with ".uuid" appended, so no other
     * component's keys share it.
     */
    private static final String PREFERENCE_NAME = DmmGamesLogUserId.class.getName() + ".uuid";
    private static final String PREFERENCE_KEY_UUID = "UUID";
    
    private DmmGamesLogUserId() { }
    
    /**
     * Generates UUID.
     * @return UUID String
     */
    private static String generateUUID() {
        final UUID uuid = java.util.UUID.randomUUID();
        return uuid.toString();
    }
    
    /**
     * Returns saved UUID.
     * @param context Context
     * @return saved UUID String
     */
    private static String getSavedUUID(final Context context) {
        String result = null;
        if (context == null) {
            return result;
        }
        
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME
                                                                        , Context.MODE_PRIVATE);
        if (preferences == null) {
            return result;
        }
        // The null default marks "no id saved yet", which getUserIdForLog uses to decide whether
        // to create one.
        result = preferences.getString(PREFERENCE_KEY_UUID, null);
        return result;
    }
    
    /**
     * Save UUID.
     * @param context Context
     * @param uuid UUID String
     */
    private static void saveUUID(final Context context, final String uuid) {
        if (context == null || uuid == null) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME
                                                                        , Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        final SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate second call already reads this UUID.
        editor.putString(PREFERENCE_KEY_UUID, uuid).apply();
    }
    
    /**
     * ログに出力するuserId取得
     * @param context Context
     * @return user id for Log
     */
    public static String getUserIdForLog(final Context context) {
        // With a null context nothing is read or saved, so each such call returns a freshly
        // generated, different UUID.
        String result = getSavedUUID(context);
        
        if (null == result) {
            result = generateUUID();
            saveUUID(context, result);
        }
        return result;
    }
    
    
}
