package com.galratix.games.android.auth.standalone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.util.Xml;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.legacy.DmmGamesGamesSdkLegacySettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.OpenApiServers;
import stubserver.StubServer;

/** A service-mode run with the standalone login, against the stand-in server. */
final class StandaloneRun {

    private StandaloneRun() {
    }

    /**
     * Starts the SDK as GameApplication does, but from the test-only settings
     * (res/xml/dmm_games_sdk_settings_standalone.xml on the test class path, read by the same XML
     * settings reader), with its client registered at the stand-in sign-in service.
     */
    static DmmGamesSdkSetting startSdk() throws Exception {
        StubServer.start();
        StubServer.reset();
        OpenApiServers.reset();
        final Application app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        final Resources testResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                final InputStream in = StandaloneRun.class.getResourceAsStream("/res/xml/dmm_games_sdk_settings_standalone.xml");
                try {
                    final XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                            new Class<?>[] {XmlResourceParser.class},
                            (proxy, method, args) -> method.getName().equals("close") ? null : next(parser, method.invoke(parser, args)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        final DmmGamesSdkSetting settings = new DmmGamesGamesSdkLegacySettings(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return testResources;
            }
        }, 0, "1.5.0");
        OpenApiServers.registerClient(settings.getClientId(), settings.getClientSecret(), settings.getRedirectUri());
        // One SDK per process: the app's sandbox instance makes way for this run's.
        ReflectionHelpers.setStaticField(DmmGamesStoreSdk.class, "instance", null);
        DmmGamesStoreSdk.createInstance(app, settings, "NATIVE");
        return settings;
    }

    /** As in XML that aapt compiled, text between elements that is only white space is left out. */
    private static Object next(XmlPullParser parser, Object event) throws Exception {
        while (event instanceof Integer && (Integer) event == XmlPullParser.TEXT && parser.isWhitespace()) {
            event = parser.next();
        }
        return event;
    }

    /** Lets the main looper and the background requests run until the value is there. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20_000;
        T result;
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return result;
    }

    /** Signs in on the sign-in page as its form does; returns the URL the page then moves to. */
    static String signIn(String pageUrl) throws Exception {
        final Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(post(pageUrl, "login_id=player@example.com&password=secret"));
        return next.find() ? next.group(1) : null;
    }

    static String post(String url, String form) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
