package com.galratix.asdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;

/**
 * The legacy SDK's store-app helpers, on the store SDK's (DmmGamesAndroidStoreUtil, the menu).
 */
public final class AppStoreUtil {

	private static final String STORE_APP_PACKAGE_NAME = "com.galratix.app.store";

	private AppStoreUtil() {
	}

	/**
	 * @throws PackageManager.NameNotFoundException when the store app is not installed
	 */
	public static PackageInfo getStoreAppPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// The store SDK's check runs first. The exception carries the package name.
		if (!DmmGamesAndroidStoreUtil.isGamesStoreInstalled(context)) {
			throw new PackageManager.NameNotFoundException(STORE_APP_PACKAGE_NAME);
		}
		// Flags 0 asks for the basic package info only.
		return context.getPackageManager().getPackageInfo(STORE_APP_PACKAGE_NAME, 0);
	}

	/**
	 * A guest upgrades on the account page, which the store SDK's menu opens.
	 */
	public static void callGuestUpGrade(Activity activity) {
		DmmGamesStoreSdk.getInstance().getMenu().openMenuItem(activity, DmmGamesAndroidMenu.Kind.DMM_ACCOUNT_PAGE);
	}
}
