/*
 * Stand-in for the store's servers behind the optional update screen (not rebuilt here): the
 * banner list of the store web API, the images it and the update info link to (the app icon,
 * banners, the fixed footer banner), and the APK file itself. Each answer is built from the
 * request: banners from the app id and site, images in a colour taken from their path, and the
 * APK as a zip that names the app's package and carries a payload derived from the app id.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StoreAppServers {

    private static final Pattern FREE_APP = Pattern.compile("/freeapp/([^/]+)/(banners|icon\\.png|download\\.apk)");
    private static final Pattern BANNER = Pattern.compile("/app/banner/[^/]+\\.png");
    private static final String[] BANNER_KINDS = {"ranking", "campaign", "new"};
    /** Game data as large as a small game's, so that a download takes a while. */
    private static final int APK_PAYLOAD_BYTES = 8 * 1024 * 1024;
    private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();

    private StoreAppServers() {
    }

    static boolean serves(String path) {
        return FREE_APP.matcher(path).matches() || BANNER.matcher(path).matches();
    }

    static GameServers.Answer answer(StubServer.Received r) {
        final int[] failure = StubServer.takeFailure(r.path());
        if (failure != null) {
            return new GameServers.Answer(failure[0], "text/plain", "failure set by the test");
        }
        if (!r.method().equals("GET")) {
            return new GameServers.Answer(405, "text/plain", r.path() + " takes GET");
        }
        final Matcher freeApp = FREE_APP.matcher(r.path());
        if (!freeApp.matches()) {
            return png(r.path(), 640, 200);
        }
        final String appId = freeApp.group(1);
        return switch (freeApp.group(2)) {
            case "banners" -> banners(r, appId);
            case "icon.png" -> png(r.path(), 96, 96);
            default -> new GameServers.Answer(200, "application/vnd.android.package-archive",
                    new String(apk(appId), StandardCharsets.ISO_8859_1));
        };
    }

    /** Banners of the site's store, listed out of their display order. */
    private static GameServers.Answer banners(StubServer.Received r, String appId) {
        final String query = String.valueOf(r.query());
        if (!query.contains("site=general") && !query.contains("site=adult")) {
            return new GameServers.Answer(400, "application/json",
                    "{\"errors\":{\"code\":1002,\"reason\":\"site must be general or adult\"}}");
        }
        final String portal = "https://www.galratix." + (query.contains("site=adult") ? "co.jp" : "com");
        final StringBuilder json = new StringBuilder("{\"banners\":[");
        for (int i = 0; i < BANNER_KINDS.length; i++) {
            final String kind = BANNER_KINDS[i];
            json.append(i == 0 ? "" : ",").append(String.format(
                    "{\"order\":%d,\"url\":\"%s/app/-/%s/?from=%s\",\"image_url\":\"%s/app/banner/%s-%s.png\",\"log_id\":\"%s-%s\"}",
                    (i + 1) % BANNER_KINDS.length + 1, portal, kind, appId, portal, appId, kind, appId, kind));
        }
        return new GameServers.Answer(200, "application/json", json.append("]}").toString());
    }

    /** The APK of the app's update: a zip with a manifest naming the package, and a payload. */
    static byte[] apk(String appId) {
        return APKS.computeIfAbsent(appId, id -> {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"jp.co.galratix.dmmgames." + id + "\" />\n").getBytes(StandardCharsets.UTF_8));
                final byte[] payload = new byte[APK_PAYLOAD_BYTES];
                new Random(id.hashCode()).nextBytes(payload);
                final ZipEntry data = new ZipEntry("assets/bin/Data/data.unity3d");
                final CRC32 crc = new CRC32();
                crc.update(payload);
                data.setMethod(ZipEntry.STORED);
                data.setSize(payload.length);
                data.setCrc(crc.getValue());
                zip.putNextEntry(data);
                zip.write(payload);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return bytes.toByteArray();
        });
    }

    private static GameServers.Answer png(String path, int width, int height) {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new GameServers.Answer(200, "image/png", new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
    }
}
