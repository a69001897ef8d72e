package com.galratix.games.android.util.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A support class for the application of dmm.
 * game reproduced in the DMM.com launcher use.
 */
public class DmmGamesAndroidStoreUtil {

	private static final String DMM_GAMES_STORE_PACKAGE_NAME 					= "com.galratix.app.store";
	private static final String DMM_GAMES_STORE_AUTH_ACTIVITY_NAME 				= "com.galratix.app.store.auth.activity.DmmGameAutoAuthenticationActivity";
	private static final String DMM_GAMES_STORE_MY_GAME_ACTIVITY 				= "com.galratix.app.store.activity.MyAppActivity";
	private static final String DMM_GAMES_STORE_MAIN_ACTIVITY 					= "com.galratix.app.store.activity.MainActivity";
	private static final String DMM_GAMES_STORE_ANNOUNCEMENT_ACTIVITY			= "com.galratix.app.store.activity.AnnouncementListActivity";
	private static final String DMM_GAMES_STORE_KEY_IS_ADULT					 = "extrakeyIsAdult";
	private static final String DMM_GAMES_STORE_INSTALL_PAGE_URL_FORMAT = "https://www.dmm.%s/netgame/app/appstore/download.html";
	/**
	 * The first %s is the domain suffix from getUrlDomain and the second is the content id.
	 */
	private static final String FORMAT_DOWNLOAD_URL_ON_STORE = "https://www.dmm.%s/app/-/appstore/download?action=detail&content_id=%s&is_digital=0";
    private static final String REQUEST_KEY_REFERER_USER_ON_RESULT          	= "loginActivityRefererUserOnResult";
    private static final String DOMAIN_GENERAL                                  = "com";
    /**
     * Adult users are sent to the co.jp domain and all others to com.
     */
    private static final String DOMAIN_ADULT                                    = "co.jp";
    private static final String PLAY_DEVICE_ANDROID                             = "android_app";
    private static final String PLAY_DEVICE_APK_CLOUD                           = "apk_cloud";


    private DmmGamesAndroidStoreUtil(){}

	/**
	 * To obtain the intent to display the game details.
	 * 
	 * @param context
	 * @param isAdult Adults or not. For the presence or absence of the adult certification.
	 * @param contentId Of the game you want to view the details content-id
	 * 
	 * @returnGames details display intent
	 */
	public static Intent getGameDetailIntent( Context context, boolean isAdult, String contentId )
	{
		// Every store intent falls back to the web install page when the store package is absent
		// or the context is null.
		if( isGamesStoreInstalled( context ) == false )
		{
			//未インストールの場合はストアのインストールページへ
			return getGamesStoreInstallPageIntent( isAdult );
		}

		Intent gameDetailIntent = new Intent( Intent.ACTION_VIEW );
        // Locale.ENGLISH keeps the URL formatting independent of the device locale.
        gameDetailIntent.setData(Uri.parse(String.format(Locale.ENGLISH, FORMAT_DOWNLOAD_URL_ON_STORE, getUrlDomain( isAdult ), contentId)));

        // The view intent is pinned to the store activity that handles it, so no app chooser
        // appears for the URL.
        return setGamesStoreComponent(context, gameDetailIntent);
	}

	/**
	 * Obtain the game store of the announcement page intent.
	 *
	 * @param context
	 * @param isAdult Adults or not.
	 * @return Intent
	 */
    public static Intent getGamesStoreAnnouncementIntent(Context context, boolean isAdult) {
        if (isGamesStoreInstalled(context) == false) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_ANNOUNCEMENT_ACTIVITY));
        intent.putExtra(DMM_GAMES_STORE_KEY_IS_ADULT, isAdult);

        return intent;
    }

    /**
     * To obtain authorization intent.
     * 
     * @param context ApplicationContext
     * @param authorizationParams dedicated authorizationparams storage is stored in bundle
     * @param isAdult Adults or not
     * @return Certification intent
     */
    public static Intent getGamesStoreAuthIntent(Context context, Bundle authorizationParams, boolean isAdult) {
        if (isGamesStoreInstalled(context) == false) {
            return getGamesStoreInstallPageIntent(isAdult);
        }

        Intent authIntent = new Intent();
        authIntent.setClassName(DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_AUTH_ACTIVITY_NAME);
        // The ACTION_SEND action and the referer flag are set before the caller's extras, so the
        // caller's bundle can overwrite the flag.
        authIntent.setAction(Intent.ACTION_SEND);
        authIntent.putExtra(REQUEST_KEY_REFERER_USER_ON_RESULT, true);

        if (authorizationParams != null) {
            authIntent.putExtras(authorizationParams);
        }

        return authIntent;
    }

    /**
     * It obtains the installation page intent.
     * 
     * @param isAdult Adults or not.
     * @return game store installation page intent
     */
    public static Intent getGamesStoreInstallPageIntent( boolean isAdult )
    {		
        Intent webViewIntent = new Intent();
        webViewIntent.setAction( Intent.ACTION_VIEW );
        // This intent has no component, so the system browser or a chooser handles the URL.
        webViewIntent.setData(Uri.parse(String.format(DMM_GAMES_STORE_INSTALL_PAGE_URL_FORMAT, getUrlDomain(isAdult))));	
        
        return webViewIntent;
    }

    /**
	 * Obtain the My game the intent store.
	 * 
	 * @param context
	 * @param isAdult Adults or not.
	 * 
	 * @return game store my game intent
	 */
	public static Intent getGamesStoreMyGameIntent( Context context, boolean isAdult )
	{
		if( isGamesStoreInstalled( context ) == false )
		{
			//未インストールの場合はストアのインストールページへ
			return getGamesStoreInstallPageIntent( isAdult );
		}

        Intent myGameIntent = new Intent();
        myGameIntent.setComponent( new ComponentName( DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_MY_GAME_ACTIVITY ) );
        myGameIntent.putExtra( DMM_GAMES_STORE_KEY_IS_ADULT, isAdult );

        return myGameIntent;
	}
	
	/**
	 * Get the game store of the TOPintent.
	 * 
	 * @param context
	 * @param isAdult Adults or not.
	 * 
	 * @return game store TOP intent
	 */
	public static Intent getGamesStoreTopIntent( Context context, boolean isAdult )
	{
		if( isGamesStoreInstalled( context ) == false )
		{
			//未インストールの場合はストアのインストールページへ
			return getGamesStoreInstallPageIntent( isAdult );
		}

        Intent topIntent = new Intent();
        topIntent.setComponent( new ComponentName( DMM_GAMES_STORE_PACKAGE_NAME, DMM_GAMES_STORE_MAIN_ACTIVITY ) );
        // DMM.com閲覧権限の有無  true=ある | false=ない
        topIntent.putExtra( DMM_GAMES_STORE_KEY_IS_ADULT, isAdult );

        return topIntent;
	}

	/**
	 * This method obtains the installation infrastructure.
	 * 
	 * @param context
	 * 
	 * @returnInstalled or not true : installed false : not installed or argument is null.
	 */
	public static boolean isGamesStoreInstalled( Context context )
	{
		if( context == null )
		{
			return false;
		}
		PackageManager pm = context.getPackageManager();

		// This scans every installed application; with package visibility limits on newer Android
		// versions the store might not be listed.
		List<ApplicationInfo> installedApplications = pm.getInstalledApplications( 0 );
		for(ApplicationInfo info : installedApplications)
        {
			if( DMM_GAMES_STORE_PACKAGE_NAME.equals( info.packageName ) == true )
			{
				return true;
			}
		}
		
		return false;
	}

    /**
     * gets the domain of the url.
     * 
     * @param isAdult
     * @return domain
     */
	private static String getUrlDomain(boolean isAdult) {
        return isAdult ? DOMAIN_ADULT : DOMAIN_GENERAL;
	}
	
	/**
	 * To get the reproduction device from the configuration of the intent.
	 * 
	 * @param context
	 * 
	 * @return Playback Device (PLAY_DEVICE_*)
	 */
	public static String getPlayDevice(Context context)
	{
		if (isGamesStoreInstalled(context) == false) {
			return PLAY_DEVICE_ANDROID;
		}
		
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(DMM_GAMES_STORE_PACKAGE_NAME);
		// A launch intent with the LAUNCHER category means a normal store install; anything else
		// is treated as the APK cloud environment.
		if (intent != null && intent.getCategories()!= null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
			return PLAY_DEVICE_ANDROID;
		}
		return PLAY_DEVICE_APK_CLOUD;
	}
	
	/**
	 * A null playDevice yields false.
	 */
	public static Boolean isPlayingApkCloud(String playDevice) {
		return PLAY_DEVICE_APK_CLOUD.equals(playDevice);
	}

    /**
     * launch settings to store the intent.
     * 
     * @param context
     * @param intent
     * @return
     */
	private static Intent setGamesStoreComponent(Context context, Intent intent) {
        try {
            // Returns null for a null intent or context, but returns the intent unchanged if
            // nothing resolves to the store.
            if (intent == null) return null;
            if (context == null) return null;
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos == null) return intent;
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            while (iterator.hasNext()) {
                ResolveInfo rInfo = iterator.next();
                if (rInfo == null) continue;
                if (rInfo.activityInfo == null) continue;
                // The first activity from the store package wins; activities of other packages are
                // skipped.
                if (DMM_GAMES_STORE_PACKAGE_NAME.equals(rInfo.activityInfo.packageName)) {
                    String activityName = rInfo.activityInfo.name;
                    if (activityName == null) continue;
                    intent.setComponent(new ComponentName(DMM_GAMES_STORE_PACKAGE_NAME, activityName));
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return intent;
    }
	
}
