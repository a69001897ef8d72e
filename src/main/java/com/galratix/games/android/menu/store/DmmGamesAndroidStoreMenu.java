/*
 * Opens each menu kind on Android. Store pages open through intents from a store utility,
 * config-supplied pages open in the default browser, and account and subscription pages use fixed
 * URL constants. Point, settings and inquiry pages open in the SDK's own web-view activity.
 * openMenuItem logs a usage event and then dispatches by kind. The injected config and setting
 * choose site and environment, so setConfigGet and setSetting must be called before any open call.
 */
package com.galratix.games.android.menu.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galratix.games.android.menu.internal.DmmGamesAndroidInternalMenu;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;

public class DmmGamesAndroidStoreMenu implements DmmGamesAndroidInternalMenu {
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_URL_ADULT = "https://subscription.games.galratix.co.jp";
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_ADULT = "https://subscription.stg.games.galratix.co.jp";
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_URL_GENERAL = "https://subscription.games.galratix.com";
    private static final String DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_GENERAL = "https://subscription.stg.games.galratix.com";
    private static final String DMM_ACCOUNT_PAGE_URL_ADULT = "https://accounts.galratix.co.jp/settings";
    private static final String DMM_ACCOUNT_PAGE_STG_URL_ADULT = "https://stg-accounts.galratix.co.jp/settings";
    private static final String DMM_ACCOUNT_PAGE_URL_GENERAL = "https://accounts.galratix.com/settings";
    private static final String DMM_ACCOUNT_PAGE_STG_URL_GENERAL = "https://stg-accounts.galratix.com/settings";

    private ConfigGet.Entry configGet;
    private DmmGamesSdkSetting setting;
    private String sdkVersion;
    private String uniqueId;
    private String secureId;

    private void openAnnouncement(Context context) {
        // The store intent comes from the utility, given whether the site is ADULT. It then goes
        // through the new-task check before it is started.
        context.startActivity(setFlagIfContextInstance(context,
                DmmGamesAndroidStoreUtil.getGamesStoreAnnouncementIntent(
                        context, configGet.getSite() == ConfigGet.Site.ADULT)
        ));
    }

    private void openCommunity(Context context) {
        // Community and terms URLs come from the config's portal-app section. A null URL falls
        // into openBrowser's toast branch.
        openBrowser(context, configGet.getPortalApp().getCommunity());
    }

    private void openDmmGamesStore(Context context) {
        context.startActivity(setFlagIfContextInstance(context,
                DmmGamesAndroidStoreUtil.getGamesStoreTopIntent(
                        context, configGet.getSite() == ConfigGet.Site.ADULT)
        ));
    }

    /**
     * The ADULT site uses the adult constants and any other site uses the general ones. Within
     * each pair, only Environment.PRODUCTION gets the production URL; every other environment gets
     * the staging one. For example, the GENERAL site on a staging environment opens the general
     * staging account constant.
     */
    private void openDmmAccountPage(Context context) {
        openBrowser(context, (configGet.getSite() == ConfigGet.Site.ADULT)?
                ((setting.getEnvironment() == Environment.PRODUCTION)? DMM_ACCOUNT_PAGE_URL_ADULT : DMM_ACCOUNT_PAGE_STG_URL_ADULT)
                :((setting.getEnvironment() == Environment.PRODUCTION)? DMM_ACCOUNT_PAGE_URL_GENERAL : DMM_ACCOUNT_PAGE_STG_URL_GENERAL)
                );
    }

    private void openInquiry(Context context) {
        openWebView(context, configGet.getTitles().getInquiry(), configGet.getWebView().getInquiry());
    }

    private void openMyGame(Context context) {
        context.startActivity(setFlagIfContextInstance(context,
                DmmGamesAndroidStoreUtil.getGamesStoreMyGameIntent(
                        context, configGet.getSite() == ConfigGet.Site.ADULT)
        ));
    }

    private void openPointCharge(Context context) {
        openWebView(context, configGet.getTitles().getPoint(), configGet.getWebView().getPoint());
    }

    private void openSettings(Context context) {
        openWebView(context, configGet.getTitles().getSetting(), configGet.getWebView().getSetting());
    }

    /**
     * Same site and environment choice as the account page, applied to the four subscription
     * constants.
     */
    private void openSubscriptionContractPage(Context context) {
        openBrowser(context, (configGet.getSite() == ConfigGet.Site.ADULT)?
                ((setting.getEnvironment() == Environment.PRODUCTION)? DMM_GAMES_SUBSCRIPTION_PAGE_URL_ADULT : DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_ADULT)
                :((setting.getEnvironment() == Environment.PRODUCTION)? DMM_GAMES_SUBSCRIPTION_PAGE_URL_GENERAL : DMM_GAMES_SUBSCRIPTION_PAGE_STG_URL_GENERAL)
                );
    }

    private void openTerms(Context context) {
        openBrowser(context, configGet.getPortalApp().getRule());
    }

    /**
     * Title and URL come from the config entry. The extras also carry the development mode as its
     * enum name, the timeout, the SDK version and the auth ids, which stay null until setAuthData
     * is called.
     */
    private void openWebView(Context context, String title, String pageUrl) {
        Intent intent = setFlagIfContextInstance(context, new Intent(context, DmmGamesWebViewActivity.class));
        intent.putExtra("bundlePageUrl", pageUrl);
        intent.putExtra("bundleDevelopmentMode", setting.getDevelopmentMode().name());
        intent.putExtra("bundleUniqueId", uniqueId);
        intent.putExtra("bundleSecureId", secureId);
        intent.putExtra("bundlePageTitle", title);
        intent.putExtra("bundleTimeoutMillis", setting.getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion", getSdkVersion());
        context.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity. setFlags replaces any flags the intent already had, and a null intent is
     * passed through unchanged.
     */
    private Intent setFlagIfContextInstance(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Exposed so subclasses can read the injected state.
     */
    protected ConfigGet.Entry getConfigGet() {
        return configGet;
    }

    protected DmmGamesSdkSetting getSetting() {
        return setting;
    }

    protected String getUniqueId() {
        return uniqueId;
    }

    protected String getSecureId() {
        return secureId;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * ブラウザ経由で指定したURLを開きます。
     *
     * @param context コンテキスト
     * @param url     URL
     */
    protected void openBrowser(Context context, String url) {
        // The intent is built before the URL check. A null URL shows the no-community toast
        // whatever menu kind asked for it, for example a missing terms URL.
        Intent intent = setFlagIfContextInstance(context, new Intent());
        if (url == null || Uri.parse(url) == null) {
            Toast.makeText(context, R.string.dmm_games_no_community_this_game, Toast.LENGTH_LONG).show();
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    @Override
    public void openMenuItem(Context context, Kind kind) {
        // A null context returns silently, before any usage event is sent.
        if (context == null) {
            return;
        }

        // Logged before dispatch, so a usage event is recorded even if opening the page then
        // fails. A null kind throws here.
        UsageLogSender.sendEvent(EventKind.MENU, kind.name());

        switch (kind) {
            case DMM_GAMES_STORE:
                openDmmGamesStore(context);
                break;
            case POINT_CHARGE:
                openPointCharge(context);
                break;
            case SETTINGS:
                openSettings(context);
                break;
            case MY_GAME:
                openMyGame(context);
                break;
            case COMMUNITY:
                openCommunity(context);
                break;
            case TERM:
                openTerms(context);
                break;
            case INQUIRY:
                openInquiry(context);
                break;
            case ANNOUNCEMENT:
                openAnnouncement(context);
                break;
            case DMM_ACCOUNT_PAGE:
                openDmmAccountPage(context);
                break;
            case APPLICATION_UPDATE:
                openUpdateView(context);
                break;
            case SUBSCRIPTION_CONTRACT_PAGE:
                openSubscriptionContractPage(context);
                break;
        }
    }

    /**
     * In SANDBOX development mode, the game-detail page is replaced by a notice toast plus the
     * store top page. Other modes open the detail page for the setting's app id, with the new-task
     * flag set whatever the context.
     */
    protected void openUpdateView(final Context context) {
        if (setting.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            // Toasts must be shown on the UI thread, so the method re-runs itself there. This path
            // needs the context to be an Activity, because it is cast for runOnUiThread.
            if (!ThreadUtil.isUIThread()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openUpdateView(context);
                    }
                });
                return;
            }
            Toast.makeText(context, R.string.dmm_games_open_update_sandbox_notice,
                    Toast.LENGTH_LONG).show();
            openDmmGamesStore(context);
        } else {
            Intent intent = DmmGamesAndroidStoreUtil.getGameDetailIntent(context,
                    configGet.getSite() == ConfigGet.Site.ADULT, setting.getAppId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Not called by the factory. These ids are sent to web-view pages as extras.
     */
    @Override
    public void setAuthData(String uniqueId, String secureId) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
    }

    @Override
    public void setConfigGet(ConfigGet.Entry configGet) {
        this.configGet = configGet;
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void setSetting(DmmGamesSdkSetting setting) {
        this.setting = setting;
    }
}
