/*
 * Reads an Android XML resource of settings into a flat name-to-text map, then fills typed fields
 * from it and serves them through the DmmGamesSdkSetting getters. The constructor parses the
 * resource once, closes the parser, and then runs the setters in a fixed order. Development mode
 * is set first, because the app id, consumer key and consumer secret setters read it to choose
 * between the plain and the Sandbox-suffixed element names. Event id elements become lists of
 * longs, and the raw map is kept so any element can be looked up by name. After construction, the
 * only public way to change a value is the standalone-auth flag setter.
 */
package com.galratix.games.sdk.setting.legacy;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.XmlRes;

import com.galratix.games.log.Log;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.Environment;
import com.galratix.games.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DmmGamesGamesSdkLegacySettings implements DmmGamesSdkSetting {

    /**
     * Element names looked up in the parsed map; each must match a tag name directly under the
     * root element of the setting file.
     */
    private static final String KEY_ENVIRONMENT = "environment";

    private static final String KEY_DEVELOPMENT_MODE = "developmentMode";

    private static final String KEY_CONSUMER_KEY = "consumerKey";

    private static final String KEY_CONSUMER_SECRET = "consumerSecret";

    private static final String KEY_APP_ID = "appId";
    
    private static final String KEY_GAME_NAME = "gameName";

    private static final String KEY_MAIN_ACTIVITY = "mainActivity";

    private static final String KEY_OAUTH_SIGNATURE_PUBLIC_KEY = "oauthSignaturePublicKey";

    private static final String KEY_WEB_VIEW_TIMEOUT_VALUE = "webViewTimeoutValue";

    private static final String KEY_IS_STANDALONE_AUTH_ENABLE = "isStandaloneAuthEnable";

    private static final String KEY_AUTH_CLIENT_ID = "clientId";

    private static final String KEY_AUTH_CLIENT_SECRET = "clientSecret";

    private static final String KEY_AUTH_SECRET_KEY = "secretKey";

    private static final String KEY_AUTH_REDIRECT_URI = "redirectUri";

    private static final String KEY_AUTH_CONNECTION_TIMEOUT = "authConnectionTimeoutValue";

    private static final String KEY_AUTH_READ_TIMEOUT = "authReadTimeoutValue";

    private static final String KEY_AUTH_IGNORE_SSL = "ignoreSSL";

    private static final String KEY_AUTH_ENABLE_TOKEN_EXTENDED = "enableExtendToken";

    private static final String KEY_IS_SKIP_MAINTENANCE_API = "isSkipMaintenanceApi";

    private static final String KEY_IS_PROFILE_REGISTER_SKIP_ENABLE = "isProfileRegisterSkipEnable";

    private static final String KEY_FIRST_BOOT_EVENT_ID = "firstBootEventId";

    private static final String KEY_BOOT_EVENT_ID = "bootEventId";

    private static final String KEY_SIGN_UP_EVENT_ID = "signUpEventId";

    private static final String KEY_SPEND_EVENT_ID = "spendEventId";

    private static final String KEY_LOGIN_EVENT_ID = "loginEventId";

    /**
     * Used instead of the plain appId, consumerKey and consumerSecret names only when
     * developmentMode is SANDBOX.
     */
    private static final String KEY_SANDBOX_APP_ID = "appIdSandbox";

    private static final String KEY_SANDBOX_CONSUMER_KEY = "consumerKeySandbox";

    private static final String KEY_SANDBOX_CONSUMER_SECRET = "consumerSecretSandbox";

    /**
     * Separator used when splitting event id values; it matches the comma that parseXml puts
     * between the texts of repeated elements.
     */
    private static final String DELIMITER = ",";

    /**
     * Starts at the enum defaults, and setEnvironment and setDevelopmentMode always overwrite both
     * fields, so neither is ever null.
     */
    private LegacyEnvironment environment = LegacyEnvironment.DEFAULT_VALUE;

    private LegacyDevelopmentMode developmentMode = LegacyDevelopmentMode.DEFAULT_VALUE;

    private String consumerKey;

    private String consumerSecret;

    private String appId;

    private String gameName;

    private String mainActivityName;

    private String oauthSignaturePublicKey;

    /**
     * Kept as raw text and parsed on each call to getWebViewTimeoutMillis, so a bad value falls
     * back to the default there instead of failing construction.
     */
    private String webViewTimeoutValue;

    private boolean isStandaloneAuthEnable;

    private String clientId;

    private String clientSecret;

    private String secretKey;

    private String redirectUri;

    private Integer authConnectionTimeoutMillis;

    private Integer authReadTimeoutMillis;

    /**
     * Boxed Booleans and Integers are tri-state: null means the element was absent or its number
     * failed to parse, while a present Boolean element parses to true or false.
     */
    private Boolean isIgnoreSSL;

    private Boolean isProfileRegisterSkipEnable;

    private Boolean enableExtendTokenAutomatically;

    /**
     * Primitive flags are false when their element is absent, except that isStandaloneAuthEnable
     * can later be forced to true.
     */
    private boolean isSkipMaintenanceApi;

    /**
     * Never null after construction; getEventId returns an empty list when the element is absent.
     */
    private List<Long> firstBootEventIds;

    private List<Long> bootEventIds;

    private List<Long> signupEventIds;

    private List<Long> spendEventIds;

    private List<Long> loginEventIds;
    
    /**
     * Supplied by the caller rather than read from the setting file.
     */
    private final String sdkVersion;

    private final Map<String, String> rawMap;

    /**
     * Construct of class that reads the given XML resource (SDK setting file.)
     *
     * @param context
     * @param sdkSettingFileId XML setting file resource id
     * @param sdkVersion
     * @throws IOException
     * @throws XmlPullParserException
     */
    public DmmGamesGamesSdkLegacySettings(@NonNull final Context context,
                                          @XmlRes final int sdkSettingFileId,
                                          @NonNull final String sdkVersion) throws IOException, XmlPullParserException {

        // The parser is closed in the finally block, so it is released even when parsing throws;
        // the IOException or XmlPullParserException then propagates out of the constructor and no
        // object is built.
        XmlResourceParser xmlPullParser = context.getResources().getXml(sdkSettingFileId);

        Map<String, String> rawMap;
        try {
            rawMap = parseXml(xmlPullParser);
        } finally {
            xmlPullParser.close();
        }

        // Must run before setConsumerKey, setConsumerSecret and setAppId, which read
        // developmentMode to pick their element names; if it were moved later, they would always
        // use the non-sandbox names.
        setDevelopmentMode(rawMap);

        setEnvironment(rawMap);

        setConsumerKey(rawMap);

        setConsumerSecret(rawMap);

        setAppId(rawMap);

        setGameName(rawMap);

        setMainActivityName(rawMap);

        setOauthSignaturePublicKey(rawMap);

        setWebViewTimeoutValue(rawMap);

        setStandaloneAuthEnable(rawMap);

        setClientId(rawMap);

        setClientSecret(rawMap);

        setSecretKey(rawMap);

        setRedirectUri(rawMap);

        setAuthConnectionTimeout(rawMap);

        setAuthReadTimeout(rawMap);

        setIgnoreSSL(rawMap);

        setEnableExtendTokenAutomatically(rawMap);

        setIsSkipMaintenanceApi(rawMap);

        setIsProfileRegisterSkipEnable(rawMap);

        firstBootEventIds = getEventId(rawMap, KEY_FIRST_BOOT_EVENT_ID);

        bootEventIds = getEventId(rawMap, KEY_BOOT_EVENT_ID);

        signupEventIds = getEventId(rawMap, KEY_SIGN_UP_EVENT_ID);

        spendEventIds = getEventId(rawMap, KEY_SPEND_EVENT_ID);

        loginEventIds = getEventId(rawMap, KEY_LOGIN_EVENT_ID);
        
        this.sdkVersion = sdkVersion;

        // Kept so that settings without a getter here can still be read by name.
        this.rawMap = rawMap;
    }

    /**
     * Construct of class that reads the given XML resource (SDK setting file.)
     *
     * @param context
     * @param sdkSettingFileId     XML setting file resource id
     * @param sdkVersion
     * @param isStandaloneAuthMode true: StandaloneAuthMode enabled, false: StandaloneAuthMode as in the setting file
     * @throws IOException
     * @throws XmlPullParserException
     */
    public DmmGamesGamesSdkLegacySettings(@NonNull final Context context,
                                          @XmlRes final int sdkSettingFileId,
                                          @NonNull final String sdkVersion,
                                          final boolean isStandaloneAuthMode) throws IOException, XmlPullParserException {
        // The flag can only be forced on here: passing false keeps whatever isStandaloneAuthEnable
        // the setting file gave.
        this(context, sdkSettingFileId, sdkVersion);
        if (isStandaloneAuthMode) {
            setStandaloneAuthEnable(true);
        }
    }

    private String getConsumerKeyKeyName() {
        return developmentMode == LegacyDevelopmentMode.SANDBOX
                ? KEY_SANDBOX_CONSUMER_KEY : KEY_CONSUMER_KEY;
    }

    private String getConsumerSecretKeyName() {
        return developmentMode == LegacyDevelopmentMode.SANDBOX
                ? KEY_SANDBOX_CONSUMER_SECRET : KEY_CONSUMER_SECRET;
    }

    /**
     * Get list of event ids.
     *
     * @param rawMap parsed setting values
     * @param key    setting key
     * @return event ids
     */
    private static List<Long> getEventId(final Map<String, String> rawMap, final String key) {
        // A missing key or a null map gives an empty list. Each piece that Long.parseLong rejects
        // is skipped after its stack trace is printed, so one bad id does not drop the others.
        List<Long> eventIds = new ArrayList<>();
        if (rawMap != null && rawMap.containsKey(key)) {
            for (String settingId : StringUtil.toArrays(rawMap.get(key), DELIMITER)) {
                try {
                    final Long id = Long.parseLong(settingId);
                    eventIds.add(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return eventIds;
    }


    @VisibleForTesting
    static Map<String, String> parseXml(@NonNull final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Walks the pull parser once and tracks the element depth. Each element at depth 2 (a
        // direct child of the root) sets the current key, and every TEXT event is stored under the
        // most recent such key. Text inside deeper elements is therefore added to its depth-2
        // ancestor's value.
        Map<String, String> result = new HashMap<>();
        int eventType = xmlPullParser.getEventType();
        final int XML_INIT = -1, XML_TREE_OF_RESOURCE = 0;
        int xmlTreeLevel = XML_INIT;
        String key = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                xmlTreeLevel = XML_TREE_OF_RESOURCE;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                xmlTreeLevel = XML_INIT;
            } else if (eventType == XmlPullParser.START_TAG) {
                // the document is level 0, so the root element is level 1 and its children are level 2.
                xmlTreeLevel++;
                if (xmlTreeLevel == 2) {  // children of the root element carry the setting name as their tag name.
                    key = xmlPullParser.getName();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                xmlTreeLevel--;
            } else if (eventType == XmlPullParser.TEXT) {
                // when same key in xml file, create comma separator value
                // e.g. XML
                //    <bootEventId>1</bootEventId>
                //    <bootEventId>2</bootEventId>
                //    <bootEventId>3</bootEventId>
                if (!result.containsKey(key)) {
                    result.put(key, xmlPullParser.getText());
                } else {
                    String value = result.get(key);
                    // Tracing the existing example, the map holds "1" after the first element,
                    // then "1,2", then "1,2,3". getEventId later splits that text again on
                    // DELIMITER.
                    result.put(key, value + "," + xmlPullParser.getText());
                }
            }
            // Advancing at the end of the loop body means the initial START_DOCUMENT event is
            // handled before the first next() call.
            eventType = xmlPullParser.next();
        }
        return result;
    }


    private void setAppId(final Map<String, String> rawMap) {
        // In sandbox mode only appIdSandbox is read; a file that has just appId then leaves appId
        // null. The same holds for the consumer key and secret setters.
        final String key = developmentMode == LegacyDevelopmentMode.SANDBOX
                ? KEY_SANDBOX_APP_ID : KEY_APP_ID;
        if (rawMap != null && rawMap.containsKey(key)) {
            this.appId = rawMap.get(key);
        }
    }

    private void setAuthConnectionTimeout(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_CONNECTION_TIMEOUT)) {
            try {
                // A non-numeric value such as "abc" makes Integer.parseInt throw; the trace goes
                // to Log.err() and the timeout stays null, the same as when the element is
                // missing.
                authConnectionTimeoutMillis = Integer.parseInt(rawMap.get(KEY_AUTH_CONNECTION_TIMEOUT));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                authConnectionTimeoutMillis = null;
            }
        } else {
            authConnectionTimeoutMillis = null;
        }
    }

    private void setAuthReadTimeout(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_READ_TIMEOUT)) {
            try {
                authReadTimeoutMillis = Integer.parseInt(rawMap.get(KEY_AUTH_READ_TIMEOUT));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                authReadTimeoutMillis = null;
            }
        } else {
            authReadTimeoutMillis = null;
        }
    }

    private void setClientId(final Map<String, String> rawMap) {
        // Unlike the app, game and activity name setters, the auth string setters explicitly reset
        // their field to null when the element is absent.
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_CLIENT_ID)) {
            this.clientId = rawMap.get(KEY_AUTH_CLIENT_ID);
        } else {
            clientId = null;
        }
    }

    private void setClientSecret(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_CLIENT_SECRET)) {
            this.clientSecret = rawMap.get(KEY_AUTH_CLIENT_SECRET);
        } else {
            clientSecret = null;
        }
    }

    private void setConsumerKey(final Map<String, String> rawMap) {
        final String key = getConsumerKeyKeyName();
        if (rawMap != null && rawMap.containsKey(key)) {
            consumerKey = rawMap.get(key);
        }
    }

    private void setConsumerSecret(final Map<String, String> rawMap) {
        final String key = getConsumerSecretKeyName();
        if (rawMap != null && rawMap.containsKey(key)) {
            consumerSecret = rawMap.get(key);
        }
    }

    private void setDevelopmentMode(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_DEVELOPMENT_MODE)) {
            // Unknown or differently spelled values fall back to RELEASE inside fromValue, so a
            // typo silently selects the non-sandbox keys.
            developmentMode = LegacyDevelopmentMode.fromValue(rawMap.get(KEY_DEVELOPMENT_MODE));
        } else {
            developmentMode = LegacyDevelopmentMode.DEFAULT_VALUE;
        }
    }

    private void setEnableExtendTokenAutomatically(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_ENABLE_TOKEN_EXTENDED)) {
            try {
                // Boolean.parseBoolean gives true only for "true", ignoring case; any other text,
                // such as "yes" or "1", gives false rather than null.
                enableExtendTokenAutomatically = Boolean.parseBoolean(rawMap.get(KEY_AUTH_ENABLE_TOKEN_EXTENDED));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                enableExtendTokenAutomatically = null;
            }
        } else {
            enableExtendTokenAutomatically = null;
        }
    }

    private void setEnvironment(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_ENVIRONMENT)) {
            environment = LegacyEnvironment.valueFrom(rawMap.get(KEY_ENVIRONMENT));
        } else {
            environment = LegacyEnvironment.DEFAULT_VALUE;
        }
    }

    private void setGameName(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_GAME_NAME)) {
            this.gameName = rawMap.get(KEY_GAME_NAME);
        }
    }

    private void setIgnoreSSL(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_IGNORE_SSL)) {
            try {
                isIgnoreSSL = Boolean.parseBoolean(rawMap.get(KEY_AUTH_IGNORE_SSL));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                isIgnoreSSL = null;
            }
        } else {
            isIgnoreSSL = null;
        }
    }

    private void setIsProfileRegisterSkipEnable(final Map<String, String> rawMap) {
        // With no element, this field keeps its initial null, while isSkipMaintenanceApi below
        // keeps its primitive false.
        if (rawMap != null && rawMap.containsKey(KEY_IS_PROFILE_REGISTER_SKIP_ENABLE)) {
            try {
                isProfileRegisterSkipEnable = Boolean.parseBoolean(rawMap.get(KEY_IS_PROFILE_REGISTER_SKIP_ENABLE));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                isProfileRegisterSkipEnable = null;
            }
        }
    }

    private void setIsSkipMaintenanceApi(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_IS_SKIP_MAINTENANCE_API)) {
            try {
                isSkipMaintenanceApi = Boolean.parseBoolean(rawMap.get(KEY_IS_SKIP_MAINTENANCE_API));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                isSkipMaintenanceApi = false;
            }
        }
    }

    private void setMainActivityName(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_MAIN_ACTIVITY)) {
            this.mainActivityName = rawMap.get(KEY_MAIN_ACTIVITY);
        }
    }

    private void setOauthSignaturePublicKey(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_OAUTH_SIGNATURE_PUBLIC_KEY)) {
            this.oauthSignaturePublicKey = rawMap.get(KEY_OAUTH_SIGNATURE_PUBLIC_KEY);
        }
    }

    private void setRedirectUri(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_REDIRECT_URI)) {
            this.redirectUri = rawMap.get(KEY_AUTH_REDIRECT_URI);
        } else {
            redirectUri = null;
        }
    }

    private void setSecretKey(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_AUTH_SECRET_KEY)) {
            this.secretKey = rawMap.get(KEY_AUTH_SECRET_KEY);
        } else {
            secretKey = null;
        }
    }

    private void setStandaloneAuthEnable(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_IS_STANDALONE_AUTH_ENABLE)) {
            try {
                // Absent elements and values other than "true" both leave the flag false until the
                // four-argument constructor or the public setter turns it on.
                isStandaloneAuthEnable = Boolean.parseBoolean(rawMap.get(KEY_IS_STANDALONE_AUTH_ENABLE));
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                isStandaloneAuthEnable = false;
            }
        } else {
            isStandaloneAuthEnable = false;
        }
    }

    private void setWebViewTimeoutValue(final Map<String, String> rawMap) {
        if (rawMap != null && rawMap.containsKey(KEY_WEB_VIEW_TIMEOUT_VALUE)) {
            // No check is done here; a missing element leaves the field null, which
            // getWebViewTimeoutMillis maps to the default.
            webViewTimeoutValue = rawMap.get(KEY_WEB_VIEW_TIMEOUT_VALUE);
        }
    }

    /**
     * The text of the setting file's element named key, or null when it has none.
     */
    public String getValue(final String key) {
        // For an element that appears several times, this returns the comma-joined texts built by
        // parseXml, for example "1,2,3".
        return rawMap.get(key);
    }

    @Override
    public Boolean enableExtendTokenAutomatically() {
        return enableExtendTokenAutomatically;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Integer getAuthenticationConnectionTimeoutMillis() {
        return authConnectionTimeoutMillis;
    }

    @Override
    public Integer getAuthenticationReadTimeoutMillis() {
        return authReadTimeoutMillis;
    }

    @Override
    public List<Long> getBootEventIds() {
        // The event id getters return the list fields themselves, so a caller that modifies a
        // returned list changes what later calls see.
        return bootEventIds;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public DevelopmentMode getDevelopmentMode() {
        // Converts the legacy enum to the shared type, so RELEASE is reported as
        // DevelopmentMode.SERVICE.
        return developmentMode.getDevelopmentMode();
    }

    @Override
    public Environment getEnvironment() {
        return environment.getEnvironment();
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        return firstBootEventIds;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public List<Long> getLoginEventIds() {
        return loginEventIds;
    }

    @Override
    public String getMainActivityName() {
        return mainActivityName;
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    @Override
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public List<Long> getSignupEventIds() {
        return signupEventIds;
    }

    @Override
    public List<Long> getSpendEventIds() {
        return spendEventIds;
    }

    @Override
    public long getWebViewTimeoutMillis() {
        // Long.parseLong throws NumberFormatException for a null field too, so an absent,
        // non-numeric or non-positive value ("0", "-5") all yield DEFAULT_WEBVIEW_TIMEOUT_MILLIS,
        // taken from the implemented interface; "15000" yields 15000.
        try {
            long timeout = Long.parseLong(webViewTimeoutValue);
            if (timeout > 0) {
                return timeout;
            }
        } catch (NumberFormatException ignore) {
            // nop
        }
        return DEFAULT_WEBVIEW_TIMEOUT_MILLIS;
    }

    @Override
    public Boolean isIgnoreSSL() {
        return isIgnoreSSL;
    }

    @Override
    public Boolean isProfileRegisterSkipEnable() {
        return isProfileRegisterSkipEnable;
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        return isSkipMaintenanceApi;
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return isStandaloneAuthEnable;
    }

    @Override
    public void setStandaloneAuthEnable(final boolean isStandaloneAuthEnable) {
        // Only this field is changed; the value in the raw map that getValue reads stays as the
        // file gave it.
        this.isStandaloneAuthEnable = isStandaloneAuthEnable;
    }
}
