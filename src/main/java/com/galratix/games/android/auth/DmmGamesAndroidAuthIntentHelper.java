package com.galratix.games.android.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * One auth backend. The factory creates it by reflection and calls init before returning it.
 * checkError returns null when there is nothing to report.
 */
public interface DmmGamesAndroidAuthIntentHelper {

	/**
	 * 認証で必要になる初期化処理を実施します。
	 * @param context
	 * @param setting
	 */
	void init(Context context, DmmGamesSdkSetting setting);

	/**
	 * 認証を実装したActivityのIntentを返します。
	 * @param context
	 * @param bundle
	 * @param isGeneral
	 * @return
	 */
	Intent getAuthStartIntent(Context context, Bundle bundle, boolean isGeneral);

	/**
	 * onActivityResult時に呼び出される想定の処理です。
	 */
	DmmGamesAndroidAuthData handleActivityResult(Context context, int resultCode, Intent data) throws DmmGamesAndroidAuthFailedException;
	
	/**
	 * エラーがないかチェックします。 
	 * @param resultCode
	 * @param data
	 */
	DmmGamesAndroidAuthError checkError(Context context, int resultCode, Intent data);
	
	/**
	 * ログアウトを行います
	 */
	void logout();
}
