/*
 * Wraps a production URL in a redirect through the matching site's /my/-/through/ page, passing
 * the whole original URL, URL-encoded, as the path query parameter. getAuthUrlFormat picks the
 * template from the URL's host, and generateAuthUrl fills it in. Any URL that is null, has no host
 * or has an unrecognised host is returned as it is.
 */
package com.galratix.games.android.webview.impl;

import android.net.Uri;

import com.galratix.games.android.webview.DmmGamesAuthUrlGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class DmmGamesServiceAuthUrlGenerator implements DmmGamesAuthUrlGenerator {

    private static final String HOST_ADULT_SUFFIX = "galratix.co.jp";
    private static final String HOST_GENERAL_SUFFIX = "galratix.com";

    private static final String AUTH_URL_FORMAT_GENERAL = "https://www.galratix.com/my/-/through/?path=%s";
    private static final String AUTH_URL_FORMAT_ADULT = "https://www.galratix.co.jp/my/-/through/?path=%s";

    private static String getAuthUrlFormat(final String url) {
        if (url == null) {
            return null;
        }

        final Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }

        final String host = uri.getHost();
        if (host == null) {
            return null;
        }

        if (host.endsWith(HOST_GENERAL_SUFFIX)) {
            return AUTH_URL_FORMAT_GENERAL;
        } else if (host.endsWith(HOST_ADULT_SUFFIX)) {
            return AUTH_URL_FORMAT_ADULT;
        } else {
            return null;
        }
    }

	@Override
    public String generateAuthUrl(final String originalUrl) {
        final String format = getAuthUrlFormat(originalUrl);
        if (format == null) {
            return originalUrl;
        }

        try {
            final String encoded = URLEncoder.encode(originalUrl, "UTF-8");
            return String.format(Locale.ENGLISH, format, encoded);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            return originalUrl; // never happen
        }
    }
}
