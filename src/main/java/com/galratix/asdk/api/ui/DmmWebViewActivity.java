package com.galratix.asdk.api.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.model.ConfigGet;

import java.util.HashMap;

/**
 * Opens a page of the legacy SDK in the store SDK's web view (DmmGamesWebViewActivity) and reports
 * how it ended as task events: the result (succeeded, cancelled or failed), then the close.
 * Extras: PAGE, the game's page number (1 to 7), and URL, which replaces the page's own URL from
 * the config (page 7 has none).
 */
public class DmmWebViewActivity extends Activity {

	public static final String EXTRA_PAGE = "PAGE";
	public static final String EXTRA_URL = "URL";

	public static final int PAGE_POINT = 1;
	public static final int PAGE_INQUIRY = 2;
	public static final int PAGE_SUPPORT = 3;
	public static final int PAGE_SETTING = 4;
	public static final int PAGE_INVITE = 5;
	public static final int PAGE_PROFILE = 6;
	public static final int PAGE_URL = 7;

	/** The class type of each page's events, indexed by page number. */
	private static final int[] CLASS_TYPES = {0, 257, 261, 262, 260, 258, 259, 263};

	private static final int EVENT_SUCCEEDED = 258;
	private static final int EVENT_CANCELLED = 259;
	private static final int EVENT_FAILED = 260;
	private static final int EVENT_CLOSED = 261;

	private static final int REQUEST_WEB_VIEW = 1;

	private int classType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or out-of-range page falls back to PAGE_URL, which keeps CLASS_TYPES[page] in
		// bounds.
		int page = getIntent().getIntExtra(EXTRA_PAGE, PAGE_URL);
		if (page < PAGE_POINT || page > PAGE_URL) {
			page = PAGE_URL;
		}
		// Set before the saved-state return, so a recreated activity still reports under the right
		// class type.
		classType = CLASS_TYPES[page];
		// On recreation the web view has already been started. Starting it again would open a
		// second page, and the result still arrives in onActivityResult.
		if (savedInstanceState != null) {
			return;
		}

		ConfigGet.WebViewUrls urls = DmmSdkCore.getWebViewUrlConfig();
		ConfigGet.Titles titles = DmmSdkCore.getWebViewTitleConfig();
		String url = null;
		String title = null;
		// PAGE_URL has no case, so its url and title stay null unless EXTRA_URL is given.
		switch (page) {
		case PAGE_POINT:
			url = urls.getPoint();
			title = titles.getPoint();
			break;
		case PAGE_INQUIRY:
			url = urls.getInquiry();
			title = titles.getInquiry();
			break;
		case PAGE_SUPPORT:
			url = urls.getSupport();
			title = titles.getSupport();
			break;
		case PAGE_SETTING:
			url = urls.getSetting();
			title = titles.getSetting();
			break;
		case PAGE_INVITE:
			url = urls.getInvite();
			title = titles.getInvite();
			break;
		case PAGE_PROFILE:
			url = urls.getProfile();
			title = titles.getProfile();
			break;
		}
		// EXTRA_URL replaces only the URL. The title stays the page's own, or null for PAGE_URL.
		if (getIntent().getStringExtra(EXTRA_URL) != null) {
			url = getIntent().getStringExtra(EXTRA_URL);
		}

		DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
		Intent intent = new Intent(this, DmmGamesWebViewActivity.class);
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_URL, url);
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_PAGE_TITLE, title);
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_DEVELOPMENT_MODE, sdk.getSettings().getDevelopmentMode().name());
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_UNIQUE_ID, sdk.getUniqueId());
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_SECURE_ID, sdk.getSecureId());
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_TIMEOUT_MILLIS, sdk.getSettings().getWebViewTimeoutMillis());
		intent.putExtra(DmmGamesWebViewActivity.BUNDLE_KEY_SDK_VERSION, DmmGamesStoreSdk.getSdkVersion());
		startActivityForResult(intent, REQUEST_WEB_VIEW);
	}

	/**
	 * The page closes itself with response_code "ok" (succeeded, "result" is the result), "error"
	 * (failed, "message" tells why) or anything else (cancelled, as are the close button and back).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		int eventType;
		if (resultCode == RESULT_OK) {
			eventType = EVENT_SUCCEEDED;
			if (data != null && data.getStringExtra("result") != null) {
				// "result" is optional, and without it the event carries no parameters.
				parameters.put("__RESULT", data.getStringExtra("result"));
			}
		} else if (data != null && "error".equals(data.getStringExtra("response_code"))) {
			eventType = EVENT_FAILED;
			// A missing message gives an Exception with a null message.
			parameters.put("__EXCEPTION", new Exception(data.getStringExtra("message")));
		} else {
			eventType = EVENT_CANCELLED;
		}
		// The result event always comes before the close event, and both carry the same class
		// type.
		DmmSdk.sendTaskEvent(new TaskEvent(classType, eventType, parameters));
		DmmSdk.sendTaskEvent(new TaskEvent(classType, EVENT_CLOSED, new HashMap<String, Object>()));
		finish();
	}
}
