/*
 * Turns the result of the store app's login activity into auth data for the SDK.
 * getAuthStartIntent builds the launch intent through the store utility. When the activity
 * returns, handleActivityResult reads the ID and token extras under the RESULT_KEY constants and
 * packs them into DmmGamesAndroidAuthData, or throws if the result was cancelled. In this class
 * init does nothing, checkError returns null and logout throws, so callers cannot use any of these
 * three for state or errors.
 */
package com.galratix.games.android.auth.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public class DmmGamesStoreAuthIntentHelper implements DmmGamesAndroidAuthIntentHelper {
	public  static final String RESULT_KEY_ERROR_MESSAGE = "loginErrorMessageFromPortalApp";
	public  static final String RESULT_KEY_EXPLOIT_ID = "exploitIdFromPortalApp";
	public  static final String RESULT_KEY_SECURE_ID = "secureIdFromPortalApp";
	public  static final String RESULT_KEY_OPEN_ID = "com.galratix.app.store.dmmOpenId";
	public  static final String RESULT_KEY_ACCESS_TOKEN = "com.galratix.app.store.dmmAccessToken";

	public  static final String RESULT_KEY_AUTH_TYPE = "authType";

	// 認証タイプ
	private static String AUTH_TYPE_STORE = "store";

	@Override
	public void init(Context context, DmmGamesSdkSetting settings) {
		/* do nothing. */
	}

	/**
	 * ログアウトする
	 */
	@Override
	public void logout() {
		throw new UnsupportedOperationException("Logout function is not available.");
	}

	@Override
	public Intent getAuthStartIntent(Context context, Bundle auth, boolean isGeneral) {
		// The store utility gets the negation of isGeneral, so passing isGeneral as true hands it
		// false.
		return DmmGamesAndroidStoreUtil.getGamesStoreAuthIntent(context, auth, !isGeneral);
	}

	@Override
	public DmmGamesAndroidAuthData handleActivityResult(Context context, int resultCode, Intent data) throws DmmGamesAndroidAuthFailedException {
		// Both arguments are checked before any extra is read, so a null context or intent fails
		// here instead of later.
		if (context == null){
			throw new IllegalArgumentException();
		}
		if (data == null){
			throw new IllegalArgumentException();
		}
		// A cancelled result counts as a failure, and its message is taken from the error-message
		// extra. That message is null when the store app set none.
		if (resultCode == Activity.RESULT_CANCELED){
			String errorMessage = data.getStringExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_ERROR_MESSAGE);
			throw new DmmGamesAndroidAuthFailedException(errorMessage);
		}

		String exploitId = data.getStringExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_EXPLOIT_ID);
		String secureId = data.getStringExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_SECURE_ID);
		String openId = data.getStringExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_OPEN_ID);
		String accessToken = data.getStringExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_ACCESS_TOKEN);
		// Only the auth type gets a default, and the other four values stay null when their extras
		// are missing.
		String authType = getAuthType(data.getStringExtra(DmmGamesStoreAuthIntentHelper.RESULT_KEY_AUTH_TYPE));

		return new DmmGamesAndroidAuthData(exploitId, secureId, openId, accessToken, authType);
	}

	@Override
	public DmmGamesAndroidAuthError checkError(Context context, int resultCode, Intent data) {
		return null;
	}

	/**
	 * 認証タイプを取得（nullのときはAUTH_TYPE_STORE固定値にする）
	 */
	protected String getAuthType(String authType) {
		// For example, null gives "store", while any non-null value, an empty string included, is
		// returned unchanged.
		return null == authType ? AUTH_TYPE_STORE : authType;
	}
}
