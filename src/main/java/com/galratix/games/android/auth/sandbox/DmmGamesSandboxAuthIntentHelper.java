/*
 * Sandbox version of the auth helper: it starts DmmGamesSandboxAuthActivity and turns the
 * activity's result extras into auth data, while init, checkError and logout do nothing.
 * handleActivityResult throws for a cancelled or data-less result. Otherwise it puts the unique ID
 * in the unique-ID and open-ID slots and the secure ID in the secure-ID and access-token slots,
 * tagged with the sandbox auth type.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public class DmmGamesSandboxAuthIntentHelper implements DmmGamesAndroidAuthIntentHelper {

	/** sandbox 時のAuthType */
	private static String AUTH_TYPE_SANDBOX = "sandbox";
	
	/* (非 Javadoc)
	 * @see com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper#init(android.content.Context, com.galratix.games.sdk.setting.DmmGamesSdkSetting)
	 */
	@Override
	public void init(Context context, DmmGamesSdkSetting setting) {
		//サンドボックスモードの場合は初期化処理を実施しない
	}

	/* (非 Javadoc)
	 * @see com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper#getAuthStartIntent(android.content.Context, android.os.Bundle, boolean)
	 */
	@Override
	public Intent getAuthStartIntent(Context context, Bundle bundle, boolean isGeneral) {
		// A null context gives a null Intent here, whereas handleActivityResult throws for one.
		if (context == null) {
			return null;
		}
		Context applicationContext = context.getApplicationContext();

		Intent sandboxIntent = new Intent(context, DmmGamesSandboxAuthActivity.class);

		//渡されたコンテキストがアプリケーションコンテキストなら NEW_TASK を付与する
		if (applicationContext == context) {
			// An application context has no activity task, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK; the reference comparison detects that case.
			sandboxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		return sandboxIntent;
	}
	
	/* (非 Javadoc)
	 * @see com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper#handleActivityResult(android.content.Context, int, android.content.Intent)
	 */
	@Override
	public DmmGamesAndroidAuthData handleActivityResult(Context context, int resultCode, Intent data) throws DmmGamesAndroidAuthFailedException {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}

		if (resultCode == Activity.RESULT_CANCELED) {
			// Cancellation and missing data both throw with an empty message, so the message does
			// not tell them apart.
			throw new DmmGamesAndroidAuthFailedException("");
		} else if (data == null) {
			throw new DmmGamesAndroidAuthFailedException("");
		}

		// getStringExtra returns null for an absent key, and such a null goes straight into the
		// auth data.
		String sandboxUniqueId = data.getStringExtra(DmmGamesSandboxAuthActivity.BUNDLE_KEY_UNIQUE_ID);
		String sandboxSecureId = data.getStringExtra(DmmGamesSandboxAuthActivity.BUNDLE_KEY_SECURE_ID);
		return new DmmGamesAndroidAuthData(sandboxUniqueId, sandboxSecureId, sandboxUniqueId, sandboxSecureId, AUTH_TYPE_SANDBOX);
	}

	/* (非 Javadoc)
	 * @see com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper#checkError(android.content.Context, int, android.content.Intent)
	 */
	@Override
	public DmmGamesAndroidAuthError checkError(Context context, int resultCode, Intent data) {
		//サンドボックスモードの場合はエラーチェックを実施しない
		return null;
	}

	/* (非 Javadoc)
	 * @see com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper#logout()
	 */
	@Override
	public void logout() {
		//サンドボックスモードの場合はログアウト処理はなし
	}
}
