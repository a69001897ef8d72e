package com.galratix.games.android.auth.standalone;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.SandboxStartTest;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.galratix.dmmgames.imys_r.R;
import stubserver.OpenApiServers;
import stubserver.StubServer;

/** A service-mode run with the standalone login, against the stand-in server. */
final class StandaloneRun {

    /**
     * Holds static helpers only.
     */
    private StandaloneRun() {
    }

    /**
     * Starts the SDK as GameApplication does, but from the test-only settings
     * (res/xml/dmm_games_sdk_settings_standalone.xml), with its client registered at the stand-in
     * sign-in service.
     */
    static DmmGamesSdkSetting startSdk() {
        StubServer.start();
        // Reset comes after start so routes and recorded state left by an earlier test are dropped
        // before this run.
        StubServer.reset();
        OpenApiServers.reset();
        SandboxStartTest.createSdk(R.xml.dmm_games_sdk_settings_standalone);
        final DmmGamesSdkSetting settings = DmmGamesStoreSdk.getInstance().getSettings();
        // Runs after createSdk, because the client id, secret and redirect URI are read from the
        // SDK just created.
        OpenApiServers.registerClient(settings.getClientId(), settings.getClientSecret(), settings.getRedirectUri());
        return settings;
    }

    /** Signs in on the sign-in page as its form does; returns the URL the page then moves to. */
    static String signIn(String pageUrl) throws Exception {
        // Takes the text after the first "url=" up to the next double quote as the next URL; null
        // when the response has none.
        final Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(post(pageUrl, "login_id=player@example.com&password=secret"));
        return next.find() ? next.group(1) : null;
    }

    static String post(String url, String form) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws here on an error status, so a refused sign-in fails the test
        // rather than returning a page.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
