/*
 * Holds the SDK session state shared by subclasses: user ids, access token, two OAuth consumers,
 * the server config, the API endpoint and one single-thread executor. The constructor runs a fixed
 * sequence. It sets the HTTP user agent, logs the settings, detects the play device, turns off
 * standalone auth on the APK cloud device and stores the settings. It then picks the store web
 * endpoint, sends the init usage log, builds the consumers, selects the sandbox or production
 * endpoint and creates the auth intent helper. Later callers fill in the ids and tokens through
 * setters and supply the config with setConfigEntry. Logout confirms with a dialog, wipes the
 * session and then ends the process.
 */
package com.galratix.games.android.sdk.basement;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentFactory;
import com.galratix.games.android.auth.DmmGamesAndroidAuthIntentHelper;
import com.galratix.games.android.log.DmmGamesLogUserId;
import com.galratix.games.android.sdk.endpoint.ApiEndpoint;
import com.galratix.games.android.sdk.endpoint.ApiEndpointRegistry;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.api.mobile.MobileApi;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiOAuthConsumer;
import com.galratix.games.api.store.StoreWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;
import com.galratix.games.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DmmGamesSdkBasement {
	/**
	 * Three placeholders: module version, API level and device model, e.g. version 2.2.0 on API 33
	 * gives "DMM GAMES Android SDK/2.2.0 (Android API 33) (Model : X)".
	 */
	private static final String USER_AGENT_FORMAT = "DMM GAMES Android SDK/%s (Android API %s) (Model : %s)";
	protected String uniqueId;
	protected String secureId;
	protected String userId;
	protected String openId;
	protected String accessToken;
	protected DmmOpenSocialApiOAuthConsumer consumer;
	protected DmmOpenSocialApiOAuthConsumer consumerWithoutOAuthToken;
	protected DmmGamesSdkSetting settings;
	protected ConfigGet.Entry configEntry;
	protected ApiEndpoint endpoint;
	protected ExecutorService executor;
	protected String sdkType;
	protected String playDevice;
	protected DmmGamesAndroidAuthIntentHelper intentHelper;

	/**
	 * settings must not be null, because its getters are called directly here before it is stored
	 * in the field.
	 */
	public DmmGamesSdkBasement(Context context, DmmGamesSdkSetting settings, String sdkType) {

		setDefaultUserAgent();

		Log.debug().println("########## SDK Version : " + settings.getSdkVersion() + " ##########");

		printDebugSettings(settings);

		this.playDevice = DmmGamesAndroidStoreUtil.getPlayDevice(context);
		Log.debug().println("########## Play Device : " + playDevice + " ##########");

		// Standalone auth is switched off before the init log is sent, so that log reports false
		// for the APK cloud device.
		if (DmmGamesAndroidStoreUtil.isPlayingApkCloud(playDevice)) {
			settings.setStandaloneAuthEnable(false);
		}

		// setStoreWebApiEndpoint and isSandbox read this field, so it must be assigned before
		// either is called.
		this.settings = settings;

		setStoreWebApiEndpoint();

		String playerDmmGamesId = DmmGamesLogUserId.getUserIdForLog(context);

		UsageLogSender.sendInitLog(
				playerDmmGamesId,
				settings.getAppId(),
				settings.getConsumerKey(),
				settings.getSdkVersion(),
				sdkType,
				isSandbox(),
				settings.getEnvironment().name(),
				settings.isStandaloneAuthEnable(),
				playDevice
				);

		// OAuthトークン未設定のConsumerを複製して保持しておく
		consumer = new DmmOpenSocialApiOAuthConsumer(settings.getConsumerKey(), settings.getConsumerSecret());
		// Cloned while consumer still holds only the key and secret. Tokens set later on consumer,
		// and cleared again in clearUserData, are meant for consumer alone.
		consumerWithoutOAuthToken = consumer.clone();
		// Only the SANDBOX development mode selects the sandbox endpoint; every other mode selects
		// production. MobileApi receives this same instance, which setConfigEntry later updates.
		endpoint = (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) ? ApiEndpointRegistry.SANDBOX
				.newInstance() : ApiEndpointRegistry.PRODUCTION.newInstance();
		MobileApi.setEndpoint(endpoint);
		DmmGamesMakeRequestApi.setOauthSignaturePublicKey(settings.getOauthSignaturePublicKey());
		// Single-thread, so tasks submitted through getExecutor run one at a time in submission
		// order.
		executor = Executors.newSingleThreadExecutor();
		this.sdkType = sdkType;
		intentHelper = DmmGamesAndroidAuthIntentFactory.getIntentHelper(context, getSettings());
	}

	/**
	 * デフォルトのUserAgent設定を行う
	 */
	private void setDefaultUserAgent() {
		// On any failure the user agent still gets the module version, with the API level and
		// model left empty.
		try {
			String androidVersion = convertToAscii(Integer.toString(android.os.Build.VERSION.SDK_INT));
			String model = convertToAscii(android.os.Build.MODEL);
			String userAgent = String.format(Locale.ENGLISH, USER_AGENT_FORMAT, getModuleVersion(), androidVersion,
					model);

			// Converted once more, as a whole, after formatting, because the format also inserts
			// the module version.
			userAgent = convertToAscii(userAgent);
			DmmGamesHttp.setUserAgent(userAgent);

		} catch (Throwable e) {
			e.printStackTrace(Log.err());
			DmmGamesHttp.setUserAgent(String.format(Locale.ENGLISH, USER_AGENT_FORMAT, getModuleVersion(), "", ""));
		}
	}

	/**
	 * Null gives "". Characters outside US-ASCII become '?' through getBytes' replacement, so
	 * "Pixé" turns into "Pix?".
	 */
	private String convertToAscii(String text) {
		if (text == null) {
			return "";
		}

		byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
		return new String(ascii, StandardCharsets.US_ASCII);
	}

	/**
	 * Hard-coded to the same value as BuildConfig.MODULE_VERSION; it is used only to build the
	 * user agent.
	 */
	protected String getModuleVersion() {
		return "2.2.0";
	}

	/**
	 * True only with non-empty unique and secure ids and a 3-legged consumer; clearUserData nulls
	 * both ids, so after logout this returns false.
	 */
	public boolean isInitialized() {
		return !StringUtil.isEmpty(uniqueId) && !StringUtil.isEmpty(secureId) && consumer.is3LeggedConsumer();
	}

	public boolean isSandbox() {
		return settings.getDevelopmentMode() == DevelopmentMode.SANDBOX;
	}

	public boolean isAdult() {
		if (configEntry == null) {
			return false;
		} else {
			return (configEntry.getSite() == ConfigGet.Site.ADULT);
		}
	}

	public String getDmmGamesId() {
		return getGamesId();
	}

	public String getGamesId() {
		return userId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public String getSecureId() {
		return secureId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setSecureId(String secureId) {
		this.secureId = secureId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public DmmOpenSocialApiOAuthConsumer getConsumer() {
		return consumer;
	}

	public DmmOpenSocialApiOAuthConsumer getConsumerWithoutOAuthToken() {
		return consumerWithoutOAuthToken;
	}

	public ConfigGet.Entry getConfig() {
		return configEntry;
	}

	public String getPlayDevice() {
		return playDevice;
	}

	/**
	 * configEntry must not be null, since getSocialApi is called on it. The social API endpoint is
	 * rebuilt on the shared endpoint instance each time.
	 */
	public void setConfigEntry(ConfigGet.Entry configEntry) {
		this.configEntry = configEntry;
		this.endpoint.createSocialApiEndpoint(configEntry.getSocialApi());
	}

	public DmmGamesSdkSetting getSettings() {
		return settings;
	}

	public ApiEndpoint getEndpoint() {
		return endpoint;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public DmmGamesAndroidAuthIntentHelper getIntentHelper() {
		return intentHelper;
	}

	/**
	 * The consumer secret is always masked. Development mode and environment must be non-null,
	 * because name() is called on each.
	 */
	protected void printDebugSettings(DmmGamesSdkSetting setting) {
		if (setting == null) {
			Log.debug().println("##### Setting is null #####");
			return;
		}
		Log.debug().println("##############");
		StringBuilder sb = new StringBuilder();
		sb.append("Settings {\n").append("\tappId = \"").append(setting.getAppId()).append("\"\n")
				.append("\tconsumerKey = \"").append(setting.getConsumerKey()).append("\"\n")
				.append("\tconsumerSecret = \"").append("********").append("\"\n")
				.append("\tdevelopmentMode = \"").append(setting.getDevelopmentMode().name()).append("\"\n")
				.append("\tenvironment = \"").append(setting.getEnvironment().name()).append("\"\n")
				.append("\tgameName = \"").append(setting.getGameName()).append("\"\n")
				.append("\tmainActivityName = \"").append(setting.getMainActivityName()).append("\"\n")
				.append("\toauthSignaturePublicKey = \"").append(setting.getOauthSignaturePublicKey()).append("\"\n")
				.append("\twebViewTimeoutMillis = \"").append(setting.getWebViewTimeoutMillis()).append("\"\n")
				.append("}");

		Log.debug().println(sb.toString());
		Log.debug().println("##############");
	}

	/**
	 * Returns true only when the logout dialog is shown or posted, which needs an initialized
	 * session with standalone auth enabled. Otherwise it returns false, after showing a toast on
	 * the APK cloud device.
	 */
	protected boolean logout(Activity activity) {
		if (isInitialized() && settings.isStandaloneAuthEnable()) {
			if (!ThreadUtil.isUIThread()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLogoutDialog(activity);
					}
				});
			} else {
				showLogoutDialog(activity);
			}
			return true;
		}
		if (DmmGamesAndroidStoreUtil.isPlayingApkCloud(playDevice)) {
			// The application context is taken on the calling thread and then used by the toast,
			// whichever thread it runs on.
			final Context context = activity.getApplicationContext();
			if (!ThreadUtil.isUIThread()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFeatureNotAvailableMessage(context);
					}
				});
			} else {
				showFeatureNotAvailableMessage(context);
			}
		}
		return false;
	}

	private void showFeatureNotAvailableMessage(final Context context) {
		Toast.makeText(context, R.string.error_feature_not_available, Toast.LENGTH_SHORT).show();
	}

	/**
	 * "No" does nothing. "Yes" sends the logout event, logs out through the intent helper and
	 * clears user data; if any of these throws, the process is left running.
	 */
	private void showLogoutDialog(final Activity activity) {
		new SimpleAlertDialog(activity.getString(R.string.logout_dialog_title), "",
				activity.getString(R.string.logout_dialog_button_no), () -> {
				}, activity.getString(R.string.logout_dialog_button_yes), () -> {
					try {
						UsageLogSender.sendEvent(EventKind.LOGOUT, "");
						intentHelper.logout();
						clearUserData();
					} catch (Throwable e) {
						e.printStackTrace(Log.debug());
						return;
					}
					// After a 1000 ms delay the whole app process is killed, so the logout ends
					// the game rather than returning to it.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}, 1000L);
				}).show(activity);
	}

	/**
	 * Wipes every user id and token and sets the consumer's token to nulls, which makes
	 * isInitialized return false.
	 */
	private void clearUserData() {
		uniqueId = null;
		secureId = null;
		userId = null;
		openId = null;
		accessToken = null;
		DmmGamesMakeRequestApi.setSecurityToken(null);
		consumer.setTokenWithSecret(null, null, null);
	}

	/**
	 * STAGING, STAGING2 and DEVELOPMENT each map to their store endpoint; any other environment,
	 * null included, keeps PRODUCTION.
	 */
	protected void setStoreWebApiEndpoint() {
		StoreWebApiEndpoint.Endpoint endpoint = StoreWebApiEndpoint.Endpoint.PRODUCTION;
		Environment environment = settings.getEnvironment();
		if (environment == Environment.STAGING) {
			endpoint = StoreWebApiEndpoint.Endpoint.STAGING;
		} else if (environment == Environment.STAGING2) {
			endpoint = StoreWebApiEndpoint.Endpoint.STAGING2;
		} else if (environment == Environment.DEVELOPMENT) {
			endpoint = StoreWebApiEndpoint.Endpoint.DEVELOP;
		}
		StoreWebApiEndpoint.setEndpoint(endpoint);
	}

}
