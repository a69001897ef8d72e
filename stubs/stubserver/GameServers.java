/*
 * Stand-in for the game's servers (not rebuilt here): the answers of the mobile API, the sandbox
 * login, the store web API and the page-view ping, each in the JSON shape that the code parses
 * and built from the request: ids, tokens and user ids derive from the ids sent, the site from
 * the host or query, and links point at hosts that StubServer also answers for.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GameServers {

    record Answer(int status, String type, String body) {
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern UPDATE_INFO = Pattern.compile("/freeapp/([^/]+)/update-info");
    private static final Pattern CONSUMER_KEY = Pattern.compile("oauth_consumer_key=\"([^\"]*)\"");

    private GameServers() {
    }

    static Answer answer(StubServer.Received r) {
        final String path = r.path();
        if (path.startsWith("/api/app/")) return TrackerServers.answer(r);
        if (OpenApiServers.serves(r)) {
            return OpenApiServers.answer(r);
        }
        if (path.startsWith("/social/") || path.startsWith("/gadgets/")) return OpenSocialServers.answer(r);
        if (path.equals("/sp/api/android")) {
            return sandboxLogin(r);
        }
        if (path.startsWith("/sp/api/android/") || path.startsWith("/service/freegame/")) {
            return mobile(r);
        }
        if (path.equals("/freegame_app_access.php")) {
            return pageView(r);
        }
        if (StoreAppServers.serves(path)) {
            return StoreAppServers.answer(r);
        }
        final Matcher updateInfo = UPDATE_INFO.matcher(path);
        return switch (updateInfo.matches() ? "/freeapp/*/update-info" : path) {
            case "/maintenance/info" -> store(r, "GET", false, GameServers::maintenanceInfo);
            case "/freeapp/*/update-info" -> store(r, "GET", false, q -> updateInfo(q, updateInfo.group(1)));
            case "/log/sdk/usage" -> store(r, "POST", false, GameServers::usageLog);
            case "/document-agreement/get" -> store(r, "GET", true, GameServers::terms);
            case "/document-agreement/confirm" -> store(r, "POST", true, GameServers::confirmTerms);
            case "/user/profile/auto-register" -> store(r, "POST", true, GameServers::autoRegister);
            case "/home/info" -> store(r, "GET", false, HomeInfoServers::homeInfo);
            default -> json(404, storeError(404, "no stand-in for " + r.method() + " " + r.host() + path));
        };
    }

    // ---- Mobile API: a POST of {"command": ..., "params": {...}} to one base URL.

    private static Answer mobile(StubServer.Received r) {
        final Answer failure = failure(r.path(), GameServers::mobileError);
        if (failure != null) {
            return failure;
        }
        final JsonObject request;
        try {
            request = JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(400, mobileError(1001, "body is not a JSON object"));
        }
        final String command = string(request, "command");
        final Answer commandFailure = failure(String.valueOf(command), GameServers::mobileError);
        if (commandFailure != null) {
            return commandFailure;
        }
        final JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        final String exploitId = string(params, "exploit_id");
        if ("Config.Get".equals(command)) {
            return json(200, mobileOk(config(r, string(params, "play_device"))));
        }
        if (!"User.Check".equals(command) && !"User.St".equals(command)) {
            return json(200, mobileError(1002, "unknown command " + command));
        }
        if (exploitId == null || exploitId.isEmpty()) {
            return json(200, mobileError(1003, "exploit_id is missing"));
        }
        if ("User.St".equals(command)) {
            return json(200, mobileOk(map("st", securityToken(exploitId))));
        }
        if (!StubServer.profileRegistered) {
            return json(200, mobileError(2000, "no profile registered for this user"));
        }
        final Matcher key = CONSUMER_KEY.matcher(String.valueOf(r.header("Authorization")));
        final String consumerKey = key.find() ? key.group(1) : "";
        return json(200, mobileOk(map(
                "user_id", userId(exploitId),
                "oauth_token", hash("token", consumerKey, exploitId).substring(0, 32),
                "oauth_token_secret", hash("secret", consumerKey, exploitId).substring(0, 32),
                "st", securityToken(exploitId))));
    }

    private static Map<String, Object> config(StubServer.Received r, String playDevice) {
        final boolean adult = r.host().endsWith(".co.jp");
        final String portal = "https://www.galratix." + (adult ? "co.jp" : "com");
        final String suffix = "?play_device=" + (playDevice == null ? "" : playDevice);
        final String[] maintenance = StubServer.maintenance;
        final String socialHost = r.host().startsWith("sba-") ? "sbx-osapi.galratix.com"
                : "osapi.galratix." + (adult ? "co.jp" : "com");
        final Map<String, Object> webView = new LinkedHashMap<>();
        for (String page : new String[] {"inquiry", "invite", "point", "profile", "setting", "support"}) {
            webView.put(page, portal + "/netgame/app/" + page + "/" + suffix);
        }
        return map(
                "mente", map("flag", maintenance == null ? 0 : 1, "message", maintenance == null ? "" : maintenance[1]),
                "portalapp", map("community", portal + "/netgame/community/", "rule", portal + "/netgame/rule/"),
                "site", adult ? "adult" : "general",
                "social_api", map("scheme", "https", "host", socialHost, "endpoint", "/social/rest"),
                "title", map("community", "Community", "inquiry", "Inquiry", "invite", "Invite friends",
                        "mygame", "My games", "notification", "Notifications", "point", "Points",
                        "profile", "Profile", "rule", "Rules", "setting", "Settings", "support", "Support"),
                "webview", webView);
    }

    private static Map<String, Object> mobileOk(Object result) {
        return map("code", "OK", "error_no", 0, "error_message", "", "result", result);
    }

    private static Map<String, Object> mobileError(int number, String message) {
        return map("code", "NG", "error_no", number, "error_message", message, "result", null);
    }

    // ---- Sandbox login: a form with message=Auth.LoginSmartPhone and params={"loginId",...}.

    private static Answer sandboxLogin(StubServer.Received r) {
        final long started = System.nanoTime();
        final Answer failure = failure(r.path(), (code, message) -> loginError(String.valueOf(code), started));
        if (failure != null) {
            return failure;
        }
        final Map<String, String> form = form(r.body());
        JsonObject params;
        try {
            params = JsonParser.parseString(form.getOrDefault("params", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            params = new JsonObject();
        }
        final String loginId = string(params, "loginId");
        final String[] user = StubServer.sandboxUser;
        if (!"Auth.LoginSmartPhone".equals(form.get("message"))) {
            return json(200, loginError("UNKNOWN_MESSAGE", started));
        }
        if (user == null || loginId == null || !user[0].equals(loginId) || !user[1].equals(string(params, "password"))) {
            return json(200, loginError("LOGIN_FAILED", started));
        }
        final String uniqueId = hash("unique", loginId).substring(0, 20);
        return json(200, map(
                "error", null,
                "data", map(
                        "memberId", userId(uniqueId),
                        "appToken", hash("app", loginId).substring(0, 32),
                        "grade", "1",
                        "loginDevice", "android",
                        "uniqueId", uniqueId,
                        "sendMailFlg", "0",
                        "url", "",
                        "secureId", hash("secure", loginId).substring(0, 32),
                        "autoLoginToken", hash("auto", loginId).substring(0, 32)),
                "event", true,
                "exectime", elapsed(started),
                "memory", String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())));
    }

    private static Map<String, Object> loginError(String error, long started) {
        return map("error", error, "data", null, "event", false, "exectime", elapsed(started),
                "memory", String.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
    }

    // ---- Page-view ping: GET ?user_id=&app_id=&device=; only the status is read.

    private static Answer pageView(StubServer.Received r) {
        final Answer failure = failure(r.path(), (code, message) -> map("result", "error", "code", code));
        if (failure != null) {
            return failure;
        }
        final Map<String, String> query = form(r.query());
        if (query.getOrDefault("user_id", "").isEmpty() || query.getOrDefault("app_id", "").isEmpty()) {
            return json(400, map("result", "error", "message", "user_id and app_id are required"));
        }
        return json(200, map("result", "ok", "user_id", query.get("user_id"), "app_id", query.get("app_id"),
                "device", query.get("device")));
    }

    // ---- Store web API: JSON; errors are {"errors": {"code": ..., "reason": ...}}.

    private interface StoreAnswer {
        Answer answer(StubServer.Received r);
    }

    private static Answer store(StubServer.Received r, String method, boolean signedIn, StoreAnswer answer) {
        final Answer failure = failure(r.path(), GameServers::storeError);
        if (failure != null) {
            return failure;
        }
        if (!r.method().equals(method)) {
            return json(405, storeError(1000, r.path() + " takes " + method));
        }
        final String bearer = String.valueOf(r.header("Authorization"));
        if (signedIn && (isEmpty(r.header("open-id")) || !bearer.startsWith("Bearer ") || bearer.length() == 7)) {
            return json(401, storeError(1001, "open-id and Authorization: Bearer are required"));
        }
        return answer.answer(r);
    }

    private static Answer maintenanceInfo(StubServer.Received r) {
        final String[] maintenance = StubServer.maintenance;
        if (maintenance == null) {
            return json(200, map("maintenance", null));
        }
        // The client unescapes &lt; and &gt; before showing the description as HTML.
        return json(200, map("maintenance", map("title", maintenance[0],
                "description", String.valueOf(maintenance[1]).replace("<", "&lt;").replace(">", "&gt;"))));
    }

    private static Answer updateInfo(StubServer.Received r, String appId) {
        final String base = "https://" + r.host() + "/freeapp/" + appId;
        return json(200, map("status", "ok", "errors", null, "body", map(
                "status", "ok",
                "app_id", appId,
                "app_title", "Game " + appId,
                "thumbnail", base + "/thumbnail.png",
                "package_src", base + "/icon.png",
                "package_name", "jp.co.galratix.dmmgames." + appId,
                // One past the version the app ships with (3.4.20 / 40054).
                "app_version_code", "40055",
                "app_version_name", "3.4.21",
                "download_url", base + "/download.apk",
                "down_summary_url", base + "/download-summary",
                "file_size", String.valueOf(StoreAppServers.apk(appId).length),
                "update_date", "2024-04-01",
                "errors", List.of())));
    }

    private static Answer usageLog(StubServer.Received r) {
        try {
            JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(400, storeError(1002, "body is not a JSON object"));
        }
        return json(200, map("result", "ok"));
    }

    private static Answer terms(StubServer.Received r) {
        final Map<String, String> query = form(r.query());
        final String site = query.get("site");
        if (!"general".equals(site) && !"adult".equals(site)) {
            return json(400, storeError(1002, "site must be general or adult"));
        }
        final boolean html = "html".equals(query.get("style"));
        final List<Object> documents = new ArrayList<>();
        if (StubServer.termsRevised) {
            final List<Integer> agreed = new ArrayList<>(StubServer.agreedDocuments.getOrDefault(r.header("open-id"), Set.of()));
            final int first = "adult".equals(site) ? 21 : 11;
            final String[] titles = {"Terms of Use", "Privacy Policy"};
            for (int i = 0; i < titles.length; i++) {
                if (agreed.contains(first + i)) {
                    continue;
                }
                final String text = titles[i] + " of the " + site + " site, revised. Please read to the end and agree.";
                documents.add(map("id", first + i, "title", titles[i],
                        "description", html ? "<p>" + text + "</p>" : text, "revision", "Revision of 2024-04-01"));
            }
        }
        return json(200, map("documents", documents));
    }

    private static Answer confirmTerms(StubServer.Received r) {
        final List<Integer> ids = new ArrayList<>();
        try {
            final JsonArray array = JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("ids");
            for (JsonElement id : array) {
                ids.add(id.getAsInt());
            }
        } catch (RuntimeException e) {
            ids.clear();
        }
        if (ids.isEmpty() || !List.of(11, 12, 21, 22).containsAll(ids)) {
            return json(400, storeError(2001, "the document id list is not valid"));
        }
        StubServer.agreedDocuments.computeIfAbsent(r.header("open-id"), k -> ConcurrentHashMap.newKeySet()).addAll(ids);
        return json(200, map("ids", ids));
    }

    private static Answer autoRegister(StubServer.Received r) {
        String device;
        try {
            device = string(JsonParser.parseString(r.body()).getAsJsonObject(), "device");
        } catch (RuntimeException e) {
            device = null;
        }
        if (!"android_app".equals(device) && !"emulator".equals(device)) {
            return json(400, storeError(1002, "device must be android_app or emulator"));
        }
        StubServer.profileRegistered = true;
        return json(200, map("games_id", userId(r.header("open-id"))));
    }

    private static Map<String, Object> storeError(int code, String message) {
        return map("errors", map("code", code, "reason", message));
    }

    // ---- Helpers.

    private interface ErrorShape {
        Object body(int code, String message);
    }

    /** A failure queued by StubServer.failNext for this key, in the shape of the API. */
    private static Answer failure(String key, ErrorShape shape) {
        final int[] failure = StubServer.takeFailure(key);
        if (failure == null) {
            return null;
        }
        return failure[1] < 0 ? new Answer(failure[0], "application/json", "")
                : json(failure[0], shape.body(failure[1], "failure set by the test"));
    }

    static Answer json(int status, Object body) {
        return new Answer(status, "application/json", GSON.toJson(body));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The pairs of a query or form body, decoded, in their order; a name without "=" has "". */
    static Map<String, String> form(String text) {
        final Map<String, String> form = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                final int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String string(JsonObject object, String key) {
        final JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A numeric user id (games id) derived from a unique or open id. */
    private static String userId(String id) {
        return String.valueOf(10_000_000 + Long.parseLong(hash("user", id).substring(0, 12), 16) % 90_000_000);
    }

    private static String securityToken(String exploitId) {
        return hash("st", exploitId).substring(0, 40);
    }

    private static String elapsed(long started) {
        return String.format(Locale.ROOT, "%.4f", (System.nanoTime() - started) / 1e9);
    }

    /** SHA-256, in hex, of the parts joined by newlines. */
    static String hash(String... parts) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(String.join("\n", parts).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
