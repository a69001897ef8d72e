/*
 * Stand-in for androidx.browser's CustomTabsService (not served here): the action a browser
 * that supports Custom Tabs answers to.
 */
package androidx.browser.customtabs;

import android.app.Service;

public abstract class CustomTabsService extends Service {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
}
