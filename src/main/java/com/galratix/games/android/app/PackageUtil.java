/*
 * Reads the version code of the app that owns a Context and decides whether a given version code
 * is newer. getPackageInfo looks up the Context's own package. getCurrentVersionCode accepts that
 * result only when the requested name matches it. isAbleToUpdate compares the two codes, and any
 * lookup failure becomes UNDEFINED_VERSION_CODE.
 */
package com.galratix.games.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class PackageUtil {

	/**
	 * Returned for a null name, a failed lookup or a name other than the Context's own package;
	 * isAbleToUpdate answers false for it.
	 */
	public static final int UNDEFINED_VERSION_CODE = -1;

	private PackageUtil(){};

	public static int getCurrentVersionCode(Context context, String packageName) {
		if(packageName == null){
			return UNDEFINED_VERSION_CODE;
		}

		PackageInfo packageInfo = getPackageInfo(context);

		if(packageInfo == null) {
			return UNDEFINED_VERSION_CODE;
		}

		// Case is ignored, so the package name written in a different case still yields the
		// version code.
		if(!packageName.equalsIgnoreCase(packageInfo.packageName)){
			return UNDEFINED_VERSION_CODE;
		}
		return packageInfo.versionCode;
	}

	public static PackageInfo getPackageInfo(Context context) {
		String packageName;
		PackageManager packageManager;

		if(context == null) {
			return null;
		}

		packageName = context.getPackageName();
		packageManager = context.getPackageManager();

		if(packageManager == null) {
			return null;
		}

		try {
			// Flags 0 asks for the basic fields only; a NameNotFoundException is printed and the
			// method returns null.
			return packageManager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isAbleToUpdate(Context context, int newVersionCode, String packageName) {
		int currentVersionCode;
		currentVersionCode = getCurrentVersionCode(context, packageName);
		if(currentVersionCode == UNDEFINED_VERSION_CODE) {
			return false;
		} else if (currentVersionCode < newVersionCode) {
			return true;
		}
		return false;
	}
}
