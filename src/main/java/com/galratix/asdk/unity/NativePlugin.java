/*
 * Bridges calls from a Unity game object to the SDK and the Android platform. The getters turn SDK
 * settings, endpoints and login state into JSON strings and return them directly. The action
 * methods start intents, activities or network requests on UnityPlayer.currentActivity.
 * Asynchronous replies go back through UnityPlayer.UnitySendMessage to the game object named in
 * the constructor; each payload is a Gson-serialised private result class that carries the
 * caller's subjectId so the game can match a reply to its request. Web view listeners are kept in
 * a map keyed by subjectId and registered with DmmSdk when a web view opens; each is unregistered
 * after its single result, on its closing event, or by tearDown.
 */
package com.galratix.asdk.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.store.DmmListener;
import com.galratix.asdk.core.store.GetHomeInfoConnection;
import com.galratix.asdk.core.store.GetHomeInfoEntity;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oauth.signpost.OAuthConsumer;

public class NativePlugin {

    // コールバック用
    private HashMap<String, TaskEventListener> mWebViewEventListeners = new HashMap<String, TaskEventListener>();

    /**
     * Name of the Unity game object that receives every UnitySendMessage callback sent from this
     * class.
     */
    private String mUnityGameObjectName;

    /** フラグ */
    private static boolean staticInitialized;

    public NativePlugin(String unityGameObjectName) {
        mUnityGameObjectName = unityGameObjectName;
    }

    public void setUp() {
    }

    /**
     * Unregisters every listener still waiting for a web view result, then empties the map, so
     * those listeners stop receiving SDK events.
     */
    public void tearDown() {
        for (TaskEventListener taskEventListener : mWebViewEventListeners
                .values()) {
            DmmSdk.unregisterTaskEventListener(taskEventListener);
        }
        mWebViewEventListeners.clear();
    }

    // SdkSettings

    public String getSdkSettingsAsJson() {
        // Collects app settings and the consumer key pair of a freshly created request-API
        // consumer into one object and returns it as JSON; the game reads the string
        // synchronously, so no callback is involved.
        SdkSettings sdkSettings = new SdkSettings();
        sdkSettings.appId = DmmSdk.getSettings().getAppId();
        sdkSettings.gameName = DmmSdk.getSettings().getGameName();
        sdkSettings.developmentMode = DmmSdk.getSettings().getDevelopmentMode();
        OAuthConsumer consumer = DmmSdkCore.newDefaultConsumerForRequestApi();
        sdkSettings.consumerKey = consumer.getConsumerKey();
        sdkSettings.consumerSecret = consumer.getConsumerSecret();
        sdkSettings.environment = DmmSdk.getSettings().getEnvironment();
        sdkSettings.oauthSignaturePublicKey = DmmSdk.getSettings()
                .getOauthSignaturePublicKey();
        return new Gson().toJson(sdkSettings);
    }

    /**
     * Gson serialises these public fields by name, so renaming a field changes the JSON key the
     * Unity side reads.
     */
    private static class SdkSettings {
        public String appId;
        public String gameName;
        public String developmentMode;
        public String consumerKey;
        public String consumerSecret;
        public String environment;
        public String oauthSignaturePublicKey;
    }

    // SocialApiInfo

    public String getSocialApiInfoAsJson() {
        // Combines the adult flag from core settings with the scheme, host and endpoint of the
        // social API config.
        SocialApiInfo socialApiInfo = new SocialApiInfo();
        socialApiInfo.adult = DmmSdkCore.getSettings().isAdult();
        ConfigGet.SocialApi socialApiEndpoints = DmmSdkCore
                .getSocialApiEndpoints();
        socialApiInfo.scheme = socialApiEndpoints.getScheme();
        socialApiInfo.host = socialApiEndpoints.getHost();
        socialApiInfo.endpoint = socialApiEndpoints.getEndpoint();
        return new Gson().toJson(socialApiInfo);
    }

    private static class SocialApiInfo {
        public boolean adult;
        public String scheme;
        public String host;
        public String endpoint;
    }

    // LoginInfo

    public String getLoginInfoAsJson() {
        // Bundles the user id, the unique id (written as exploitId), the OAuth token pair of a
        // fresh request-API consumer and the security token into nested JSON.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.userId = DmmSdkCore.getSettings().getUserId();
        loginInfo.exploitId = DmmSdkCore.getSettings().getUniqueId();

        AccessToken accessToken = new AccessToken();
        OAuthConsumer consumer = DmmSdkCore.newDefaultConsumerForRequestApi();
        accessToken.token = consumer.getToken();
        accessToken.tokenSecret = consumer.getTokenSecret();
        loginInfo.accessToken = accessToken;

        SecurityToken securityToken = new SecurityToken();
        securityToken.token = DmmSdkCore.getSettings().getSt();
        // dateTime records when this JSON was built, not when the security token was issued; Gson
        // writes it in its default date format.
        securityToken.dateTime = new Date();
        loginInfo.securityToken = securityToken;

        return new Gson().toJson(loginInfo);
    }

    /**
     * Nested objects become nested JSON objects, e.g.
     * {"accessToken":{"token":...,"tokenSecret":...}}.
     */
    private static class LoginInfo {
        public String userId;
        public String exploitId;
        public AccessToken accessToken;
        public SecurityToken securityToken;
    }

    private static class AccessToken {
        public String token;
        public String tokenSecret;
    }

    private static class SecurityToken {
        public String token;
        public Date dateTime;
    }

    // CommunityInfo

    public String getCommunityInfoAsJson() {
        CommunityInfo communityInfo = new CommunityInfo();
        // Community counts as available only when the portal community endpoint is non-empty;
        // otherwise title stays null and Gson, which skips nulls by default, leaves it out of the
        // JSON.
        communityInfo.available = !DmmCommonUtil.isEmpty(DmmSdkCore
                .getPortalAppEndpoints().getCommunity());
        if (communityInfo.available) {
            communityInfo.title = DmmSdkCore.getWebViewTitleConfig()
                    .getCommunity();
        }
        return new Gson().toJson(communityInfo);
    }

    private static class CommunityInfo {
        public boolean available;
        public String title;
    }

    // API

    public void openGameStore() {
        // Opens the store app's main screen, or the download page when the store app is not
        // installed; see launchGameStore.
        this.launchGameStore("com.galratix.app.store.activity.MainActivity");
    }

    public void getRecommendedGames(final String subjectId) {
        // Asynchronous: the result arrives later through OnGetRecommendedGamesResult, tagged with
        // subjectId.
        final Activity activity = UnityPlayer.currentActivity;
        HashMap<String, String> params = new HashMap<String, String>();
        // The home-info request is filtered by the adult setting, sent as "1" or "0".
        params.put("is_adult", DmmSdkCore.getSettings().isAdult() ? "1" : "0");
        GetHomeInfoConnection c = new GetHomeInfoConnection(activity, params,
                GetHomeInfoEntity.class, new DmmListener<GetHomeInfoEntity>() {

                    @Override
                    public void onResponse(GetHomeInfoEntity t) {
                        GetHomeInfoEntity.Data data = t.getData();
                        // A response without data sends nothing back, so Unity gets no
                        // OnGetRecommendedGamesResult for that subjectId.
                        if (data == null) {
                            return;
                        }
                        GetRecommendedGamesResult result = new GetRecommendedGamesResult();
                        result.subjectId = subjectId;
                        result.isError = false;
                        result.games = new ArrayList<RecommendedGame>();
                        // Only free recommended entries that are Android apps and are not this app
                        // itself are kept; e.g. of three entries, a browser-only game and one
                        // whose appId equals the SDK appId are dropped, leaving one game.
                        for (GetHomeInfoEntity.FreeApplication freeApplication : data
                                .getFreeRecommended().getList()) {
                            if (freeApplication.isAndroidApp()) {
                                if (!DmmSdk.getSettings().getAppId()
                                        .equals(freeApplication.getAppId())) {
                                    RecommendedGame game = new RecommendedGame();
                                    game.appId = freeApplication.getAppId();
                                    game.title = freeApplication.getTitle();
                                    game.imageUrl = freeApplication
                                            .getImageUrl();
                                    game.isNew = freeApplication.isNew();
                                    game.isAndroidApp = freeApplication
                                            .isAndroidApp();
                                    game.isBrowserGame = freeApplication
                                            .isBrowserGame();
                                    result.games.add(game);
                                }
                            }
                        }
                        UnityPlayer.UnitySendMessage(mUnityGameObjectName,
                                "OnGetRecommendedGamesResult",
                                new Gson().toJson(result));
                    }

                    @Override
                    public void onErrorResponse(DmmApiError e) {
                        // API-level errors here and transport errors from the Volley listener
                        // below both reply with isError true and games left null, so the game sees
                        // one error shape for both.
                        GetRecommendedGamesResult result = new GetRecommendedGamesResult();
                        result.subjectId = subjectId;
                        result.isError = true;
                        UnityPlayer.UnitySendMessage(mUnityGameObjectName,
                                "OnGetRecommendedGamesResult",
                                new Gson().toJson(result));
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GetRecommendedGamesResult result = new GetRecommendedGamesResult();
                        result.subjectId = subjectId;
                        result.isError = true;
                        UnityPlayer.UnitySendMessage(mUnityGameObjectName,
                                "OnGetRecommendedGamesResult",
                                new Gson().toJson(result));
                    }
                });
        // Sends the request; the listeners above run when it completes.
        c.connection();
    }

    /**
     * Reply payload for OnGetRecommendedGamesResult; games is set only on a successful response
     * with data.
     */
    private static class GetRecommendedGamesResult {
        public String subjectId;
        public boolean isError;
        public ArrayList<RecommendedGame> games;
    }

    public void openInformation() {
        // Same store-or-download fallback as openGameStore, targeting the store's announcement
        // list.
        this.launchGameStore("com.galratix.app.store.activity.AnnouncementListActivity");
    }

    public void openRecommendedGame(final String appId) {

        final Activity activity = UnityPlayer.currentActivity;
        final Intent intent = new Intent();

        try {
            // Used only as a presence check: if the store app is not installed it throws
            // NameNotFoundException, and the catch builds a browser intent instead.
            AppStoreUtil.getStoreAppPackageInfo(activity);
            intent.setAction(Intent.ACTION_VIEW);
            // Deep link into the store app, carrying the app id and the adult flag as extras.
            intent.setData(Uri.parse("dmmgamestore://" + "netgame"));
            intent.putExtra("extrakeyAppId", appId);
            intent.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings()
                    .isAdult());
        } catch (PackageManager.NameNotFoundException e) {
            intent.setAction(Intent.ACTION_VIEW);
            // The fallback download page differs for adult and general settings.
            if (DmmSdkCore.getSettings().isAdult()) {
                intent.setData(Uri.parse("http://adult.gamestore.example/app/-/appstore/download/"));
            } else {
                intent.setData(Uri.parse("http://gamestore.example/app/-/appstore/download/"));
            }
        }
        activity.startActivity(intent);
    }

    public void openCommunity() {
        // Does nothing when no community endpoint is configured, matching the available flag of
        // getCommunityInfoAsJson.
        if (DmmCommonUtil.isEmpty(DmmSdkCore.getPortalAppEndpoints()
                .getCommunity())) {
            return;
        }
        final Activity activity = UnityPlayer.currentActivity;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(DmmSdkCore.getPortalAppEndpoints()
                .getCommunity()));
        activity.startActivity(intent);
    }

    public void openMyGames() {
        this.launchGameStore("com.galratix.app.store.activity.MyAppActivity");
    }

    public void openTermsOfService() {
        // Opens the terms page from the portal endpoint config in whichever app handles
        // ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore
                .getPortalAppEndpoints().getRule()));
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public void openWebView(final int page, final String url,
            final String subjectId) {
        // One-shot listener for this web view: it reacts to the first matching event, reports it
        // and removes itself.
        TaskEventListener l = new TaskEventListener() {
            @Override
            public void onEvent(TaskEvent event) {
                // Map the SDK event type to a WebViewEventKind
                int eventKind;
                switch (event.getEventType()) {
                    case 258:
                        eventKind = WebViewEventKind.SUCCEEDED;
                        break;
                    case 259:
                        eventKind = WebViewEventKind.CANCELLED;
                        break;
                    case 260:
                        eventKind = WebViewEventKind.FAILED;
                        break;
                    // This event type ends the session without a result: the listener is removed
                    // and nothing is sent to Unity.
                    case 261:
                        removeWebViewEventListener(subjectId);
                        return;
                    // Any other event type is ignored and the listener stays registered.
                    default:
                        return;
                }
                // Map the SDK class type to the page number used by Unity
                int classType;
                switch (event.getClassType()) {
                    case 257:
                        classType = 1;
                        break;
                    case 258:
                        classType = 5;
                        break;
                    case 259:
                        classType = 6;
                        break;
                    case 260:
                        classType = 4;
                        break;
                    case 261:
                        classType = 2;
                        break;
                    case 262:
                        classType = 3;
                        break;
                    case 263:
                        classType = 7;
                        break;
                    default:
                        return;
                }
                // Events for other pages are ignored; e.g. a listener opened with page 3 only
                // reports events whose class type is 262, since 262 maps to 3 above.
                if (page != classType) {
                    return;
                }
                WebViewEvent webViewEvent = new WebViewEvent();
                webViewEvent.kind = eventKind;
                // A String result fills value; a collection fills values with each element's
                // toString, so the JSON carries only strings; any other type leaves both null.
                Object result = event.getParameters().get("__RESULT");
                if (result instanceof String) {
                    webViewEvent.value = (String) result;
                } else if (result instanceof Collection<?>) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) result;
                    List<String> stringList = new ArrayList<String>();
                    for (Object object : list) {
                        stringList.add(object.toString());
                    }
                    webViewEvent.values = stringList;
                }
                // An exception passed by the SDK is reduced to its message; when none is passed,
                // message is null.
                Exception e = (Exception) event.getParameters().get(
                        "__EXCEPTION");
                webViewEvent.message = e != null ? e.getMessage() : null;
                WebViewResult webViewResult = new WebViewResult();
                webViewResult.subjectId = subjectId;
                webViewResult.webViewEvent = webViewEvent;
                UnityPlayer.UnitySendMessage(mUnityGameObjectName,
                        "OnWebViewResult", new Gson().toJson(webViewResult));
                // Unregisters after the single reply, so this subjectId gets exactly one
                // OnWebViewResult.
                removeWebViewEventListener(subjectId);
            }
        };
        // The listener is stored and registered before the activity is started, so events from the
        // new web view are caught from the start.
        mWebViewEventListeners.put(subjectId, l);
        DmmSdk.registerTaskEventListener(l);
        Context context = UnityPlayer.currentActivity;
        Intent intent = new Intent(context, DmmWebViewActivity.class);
        intent.putExtra(DmmWebViewActivity.EXTRA_PAGE, page);
        // EXTRA_URL is added only when a url is given; page is always sent.
        if (url != null) {
            intent.putExtra(DmmWebViewActivity.EXTRA_URL, url);
        }
        context.startActivity(intent);
    }

    public void openUpgradeDialogForGuest() {
        AppStoreUtil.callGuestUpGrade(UnityPlayer.currentActivity);
    }

    public void showToast(final String message, final String subjectId) {
        final Activity activity = UnityPlayer.currentActivity;
        // Toast and view work is posted with runOnUiThread because these calls may come from a
        // thread other than the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast
                        .makeText(activity, message, Toast.LENGTH_LONG);
                // Wrap the toast view so its removal reports back to Unity; from targetSdk 30 a
                // text toast has no view of its own, so the text gets one.
                final TextView text = new TextView(activity);
                text.setBackgroundResource(android.R.drawable.toast_frame);
                text.setTextColor(Color.WHITE);
                text.setText(message);
                // The anonymous FrameLayout's initializer adopts the toast's own view, or the
                // fallback TextView, and then becomes the toast's view; when the toast hides, the
                // frame detaches from the window and onDetachedFromWindow sends the reply.
                new FrameLayout(activity) {
                    {
                        addView(toast.getView() != null ? toast.getView() : text);
                        toast.setView(this);
                    }

                    @Override
                    public void onDetachedFromWindow() {
                        // super runs first, then one OnShowToastResult is sent per toast, carrying
                        // only the subjectId.
                        super.onDetachedFromWindow();
                        ShowToastResult result = new ShowToastResult();
                        result.subjectId = subjectId;
                        UnityPlayer.UnitySendMessage(mUnityGameObjectName,
                                "OnShowToastResult", new Gson().toJson(result));
                    }
                };
                toast.show();
            }
        });
    }

    /**
     * Restarts the app: the launch intent is scheduled with AlarmManager 100 ms ahead on the wall
     * clock, then System.exit ends the process so the alarm starts a fresh one.
     */
    public void reboot() {
        final Activity activity = UnityPlayer.currentActivity;
        Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                pendingIntent);
        System.exit(0);
    }

    /**
     * Opens the given activity class inside the store app by explicit component and passes the
     * adult flag; if the store app is not installed, the NameNotFoundException path opens the
     * adult or general download page in a browser instead.
     */
    private void launchGameStore(String gamestoreActivity) {
        final Activity activity = UnityPlayer.currentActivity;
        final Intent intent = new Intent();

        try {
            AppStoreUtil.getStoreAppPackageInfo(activity);
            intent.setComponent(new ComponentName("com.galratix.app.store",
                    gamestoreActivity));
            intent.putExtra("extrakeyIsAdult", DmmSdkCore.getSettings()
                    .isAdult());
        } catch (PackageManager.NameNotFoundException e) {
            intent.setAction(Intent.ACTION_VIEW);
            if (DmmSdkCore.getSettings().isAdult()) {
                intent.setData(Uri.parse("http://adult.gamestore.example/app/-/appstore/download/"));
            } else {
                intent.setData(Uri.parse("http://gamestore.example/app/-/appstore/download/"));
            }
        }
        activity.startActivity(intent);
    }

    private void removeWebViewEventListener(String subjectId) {
        // Returns quietly when the subjectId has no listener, so a second removal, e.g. after a
        // result and then the closing event, does nothing.
        if (!mWebViewEventListeners.containsKey(subjectId)) {
            return;
        }
        DmmSdk.unregisterTaskEventListener(mWebViewEventListeners
                .get(subjectId));
        mWebViewEventListeners.remove(subjectId);
    }

    private static class RecommendedGame {
        public String appId;
        public String title;
        public String imageUrl;
        public boolean isNew;
        public boolean isAndroidApp;
        public boolean isBrowserGame;
    }

    /**
     * Payload for OnWebViewResult, pairing the subjectId with the event details.
     */
    private static class WebViewResult {
        public String subjectId;
        public WebViewEvent webViewEvent;
    }

    private static class WebViewEvent {
        /**
         * Package-private fields are still serialised, because Gson reads fields by reflection
         * regardless of access.
         */
        int kind;
        String value;
        List<String> values;
        String message;
    }

    /**
     * Values sent as kind in the OnWebViewResult JSON.
     */
    private static class WebViewEventKind {
        public static final int SUCCEEDED = 1;
        public static final int FAILED = 2;
        public static final int CANCELLED = 3;
    }

    private static class ShowToastResult {
        public String subjectId;
    }

}
