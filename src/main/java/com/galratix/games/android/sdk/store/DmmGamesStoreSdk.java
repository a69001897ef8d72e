/*
 * Holds the single SDK instance that games create once and then read through getInstance. It is
 * built on the shared basement and adds AiADSdk event reporting and payment screen launch.
 * Construction picks a real or empty AiADSdk from the settings and play device, initialises it,
 * and registers a callback so user ids found in the web view trigger a signup event. The main
 * activity later stores auth data and the menu on this instance and asks it to send the login
 * event. Payment and spend calls depend on those values being set first.
 */
package com.galratix.games.android.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.marketing.AiADSdk;
import com.galratix.games.android.marketing.impl.AiADSdkForProductionRelease;
import com.galratix.games.android.marketing.impl.EmptyAiADSdk;
import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasement;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.sdk.store.internal.BuildConfig;
import com.galratix.games.android.sdk.store.internal.R;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.webview.DmmGamesSetUserIdCallback;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.opensocial.DmmGamesPaymentApi;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.legacy.DmmGamesGamesSdkLegacySettings;

import java.util.List;

/**
 * DmmGames Store SDKの公開API群です。
 * {@link #createInstance}で生成したインスタンスは{@link #getInstance}で取得できます。
 */

public class DmmGamesStoreSdk extends DmmGamesSdkBasement {

    /**
     * Stays null until the main activity calls setMenu after a successful authentication.
     */
    private DmmGamesAndroidMenu menu;

    /**
     * AiAD SDKを管理するためのインスタンス
     */
    private final AiADSdk aiADSdk;

    /**
     * SdkのInstance参照
     */
    private static volatile DmmGamesStoreSdk instance;

    /**
     * WebViewでユーザーIDが取得された際に呼ばれるコールバック
     */
    private DmmGamesSetUserIdCallback setUserIdCallback = new DmmGamesSetUserIdCallback() {
        @Override
        public void onSetUserId(final String userId) {

            if (aiADSdk == null) {
                return;
            }

            // Forwards the web view's user id as a signup event; whether anything is sent depends
            // on the real or empty implementation chosen at construction.
            aiADSdk.signup(userId);
        }
    };

    private DmmGamesStoreSdk(final Context context, final int gamesId) throws Throwable {
        // Legacy path: settings are built from the games id and module version, and the SDK type
        // is the NATIVE enum name, which getSdkVersion puts in front of the settings version.
        this(context, new DmmGamesGamesSdkLegacySettings(context, gamesId, BuildConfig.MODULE_VERSION), UsageLogSender.Type.NATIVE.name());
    }

    private DmmGamesStoreSdk(final Context context, final DmmGamesSdkSetting settings, final String sdkType) {
        super(context, settings, sdkType);
        // The AiADSdk is chosen and initialised with the application context, which outlives the
        // passed context, before the callback that uses it is registered.
        aiADSdk = createAiADSdk(settings, DmmGamesAndroidStoreUtil.isPlayingApkCloud(playDevice));
        aiADSdk.init(context.getApplicationContext(), settings);
        // The registration is static, so web view activities opened afterwards report user ids to
        // this instance.
        DmmGamesWebViewActivity.setSetUserIdCallback(setUserIdCallback);
    }

    public static String getSdkVersion() {

        // Falls back to the module version while no instance or settings exist; otherwise it gives
        // the SDK type, a space, then the settings' version.
        return getInstance() == null
                || getInstance().getSettings() == null ? BuildConfig.MODULE_VERSION : getInstance().sdkType + " " + getInstance().getSettings().getSdkVersion();
    }

    private static AiADSdk createAiADSdk(final DmmGamesSdkSetting settings, final boolean isPlayingOnApkCloud) {

        // Play on the APK cloud always gets the empty implementation; otherwise the real one is
        // used only when isEnableAiADSdk accepts the settings.
        return isPlayingOnApkCloud ? new EmptyAiADSdk() : (isEnableAiADSdk(settings)
                ? new AiADSdkForProductionRelease()
                : new EmptyAiADSdk());
    }

    /**
     * DmmGamesStore SDKの利用を開始するために必要な初期設定を行います。
     *
     * @param context 呼び出し元のcontextを指定します。
     * @param gamesId ゲームごとに固有の値を指定します。
     */
    public static synchronized void createInstance(final Context context, final int gamesId) {
        // A second call returns quietly and keeps the first instance, even if the games id
        // differs.
        if (instance != null) {

            return;
        }

        // Any failure, checked or not, is wrapped. Because instance is assigned only on success,
        // it stays null and a later call can try again.
        try {
            instance = new DmmGamesStoreSdk(context, gamesId);
        } catch (final Throwable t) {
            throw new DmmGamesStoreSdkInitializeException(t);
        }
    }

    /**
     * 設定オブジェクトを指定して初期設定を行います。
     *
     * @param context Context
     * @param settings DmmGamesSdkSetting
     * @param sdkType SDKの種別
     */
    public static synchronized void createInstance(final Context context, final DmmGamesSdkSetting settings, final String sdkType) {

        // Same once-only rule as the games id overload: the first instance wins and later settings
        // are ignored.
        if (instance != null) {
            return;
        }

        try {
            instance = new DmmGamesStoreSdk(context,
                                            settings,
                                            sdkType);
        } catch (final Throwable t) {
            throw new DmmGamesStoreSdkInitializeException(t);
        }
    }

    /**
     * Formats ids for debug output. Null gives "[ ]", null entries are skipped, and each id keeps
     * a trailing separator; for example [1, null, 2] gives "[ 1, 2, ]".
     */
    public static String getEventIdsString(final List<Long> list) {

        if (list == null) {
            return "[ ]";
        }

        StringBuilder str = new StringBuilder("[ ");
        for (Long l : list) {

            if (l == null) {
                continue;
            }

            str.append(l).append(", ");
        }

        str.append(']');

        return str.toString();
    }

    public static DmmGamesStoreSdk getInstance() {

        return instance;
    }

    private static boolean isEnableAiADSdk(final DmmGamesSdkSetting settings) {

        // Sandbox never enables it. Otherwise the first boot, boot, signup and spend id lists must
        // all be non-empty; login ids are not checked.
        if (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            return false;
        }

        return isNotEmptyEventIds(settings.getFirstBootEventIds())
                && isNotEmptyEventIds(settings.getBootEventIds())
                && isNotEmptyEventIds(settings.getSignupEventIds())
                && isNotEmptyEventIds(settings.getSpendEventIds());
    }

    private static boolean isNotEmptyEventIds(final List<Long> list) {
        // Treats a null list and an empty list alike.
        return list != null && list.size() > 0;
    }

    /**
     * ユーザーがログインした時に呼び出す。
     */
    void sendLoginEvent() {

        // No event is sent before the inherited userId is known; the main activity calls this
        // after login.
        if (userId == null
                || aiADSdk == null) {
            return;
        }

        aiADSdk.login(userId);
    }

    public void sendSpendEvent(double price) {

        // Spend events need a known user id, just as login events do; the price is passed through
        // unchanged.
        if (userId == null
                || aiADSdk == null) {
            return;
        }

        aiADSdk.spend(userId, price);
    }

    void setMenu(final DmmGamesAndroidMenu menu) {
        this.menu = menu;
    }

    public DmmGamesAndroidMenu getMenu() {

        return menu;
    }

    /**
     * 決済画面のActivityを起動します。
     *
     * @param activity 呼び出し元アクティビティを指定します。
     * @param requestCode startActivityForResultの第二引数に渡されるコードを指定します。
     * @param transaction Response.Modelを指定します。
     */
    public void openPaymentView(final Activity activity, final int requestCode, final DmmGamesPaymentApi.Response.Model transaction) {

        // Relies on the unique and secure ids that the main activity stores after authentication.
        // The result returns to the caller's onActivityResult under requestCode.
        final Intent i = new Intent(activity, DmmGamesWebViewActivity.class);
        i.putExtra("bundlePageUrl", transaction.getTransactionUrl());
        i.putExtra("bundleDevelopmentMode", settings.getDevelopmentMode().name());
        i.putExtra("bundleUniqueId", uniqueId);
        i.putExtra("bundleSecureId", secureId);
        i.putExtra("bundlePageTitle", activity.getString(R.string.webview_title_payment));
        i.putExtra("bundleTimeoutMillis", settings.getWebViewTimeoutMillis());
        i.putExtra("bundleSdkVersion", getSdkVersion());

        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected String getModuleVersion () {
        return BuildConfig.MODULE_VERSION;
    }

    @Override
    protected void printDebugSettings(final DmmGamesSdkSetting settings) {

        // A null settings object gets a single marker line instead of the full dump.
        if (settings == null) {
            Log.debug().println("##### Setting is null #####");
            return;
        }


            Log.debug().println("##############");
            // The consumer secret is masked as **** unless it is null, and the event id lists are
            // formatted with getEventIdsString.
            Log.debug().println(
                                                 "Settings {\n\tappId = \"" + settings.getAppId() + "\"\n"
                                                         + "\tconsumerKey = \"" + settings.getConsumerKey() + "\"\n"
                                                         + "\tconsumerSecret = \"" + (settings.getConsumerSecret() == null ? "null" : "****") + "\"\n"
                                                         + "\tdevelopmentMode = \"" + settings.getDevelopmentMode().name() + "\"\n"
                                                         + "\tenvironment = \"" + settings.getEnvironment().name() + "\"\n"
                                                         + "\tgameName = \"" + settings.getGameName() + "\"\n"
                                                         + "\tmainActivityName = \"" + settings.getMainActivityName() + "\"\n"
                                                         + "\toauthSignaturePublicKey = \"" + settings.getOauthSignaturePublicKey() + "\"\n"
                                                         + "\twebViewTimeoutMillis = \"" + settings.getWebViewTimeoutMillis() + "\"\n"

                                                         + "\tfirstBootEventIds = \"" + getEventIdsString(settings.getFirstBootEventIds()) + "\"\n"
                                                         + "\tbootEventIds = \"" + getEventIdsString(settings.getBootEventIds()) + "\"\n"
                                                         + "\tsignupEventIds = \"" + getEventIdsString(settings.getSignupEventIds()) + "\"\n"
                                                         + "\tspendEventIds = \"" + getEventIdsString(settings.getSpendEventIds()) + "\"\n"
                                                         + "\tloginEventIds = \"" + getEventIdsString(settings.getLoginEventIds()) + "\"\n"
                                                         + "}");
            Log.debug().println("##############");
    }

    /**
     * Package access lets the main activity send the boot event to the chosen implementation once
     * the config request has started.
     */
    AiADSdk getAiADSdk() {
        return aiADSdk;
    }
}
