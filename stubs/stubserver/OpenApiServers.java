/*
 * Stand-in for the login OpenAPI and its sign-in page (a sign-in service, not rebuilt here). The
 * login form (accounts.dmm.com / .co.jp, /app/service/login/password...) takes any login id and
 * password and sends the browser on to the client's redirect URI with an authorization code;
 * gw.openapi.example issues tokens for a code, a refresh token or an access token to exchange,
 * revokes tokens and issues session ids for a valid access token. Answers have the JSON shape
 * that the Kotlin login library parses; an API error comes with HTTP 200 and a non-zero
 * result_code, which is how that library reads it. The id_token is a JWT signed with HS512 and
 * the client's secret. A run registers its client with the values its settings give.
 */
package stubserver;

import static stubserver.GameServers.form;
import static stubserver.GameServers.hash;
import static stubserver.GameServers.json;
import static stubserver.GameServers.map;
import static stubserver.GameServers.string;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OpenApiServers {

    private static final String API_HOST = "gw.openapi.example";
    private static final String LOGIN_PATH = "/app/service/login/password";
    private static final long CODE_SECONDS = 600;
    private static final long ACCESS_SECONDS = 3600;
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;
    private static final String SCOPE = "openid";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private record Client(String secret, String redirectUri) {
    }

    /** What a code or a token was issued for, and until when (this server's clock, seconds). */
    private record Grant(String clientId, String userId, long expires) {
    }

    private static final Map<String, Client> clients = new ConcurrentHashMap<>();
    private static final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private static final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private static volatile long clockOffset;

    private OpenApiServers() {
    }

    /** The client that the run's settings name: its id, secret and redirect URI. */
    public static void registerClient(String clientId, String clientSecret, String redirectUri) {
        clients.put(clientId, new Client(clientSecret, redirectUri));
    }

    /** Moves this server's clock on, so that codes and tokens expire. */
    public static void passTime(long seconds) {
        clockOffset += seconds;
    }

    /** Forgets clients, codes and tokens, and puts the clock back. */
    public static void reset() {
        clients.clear();
        codes.clear();
        accessTokens.clear();
        refreshTokens.clear();
        clockOffset = 0;
    }

    static boolean serves(StubServer.Received r) {
        return r.host().equals(API_HOST) || r.host().startsWith("accounts.dmm.") && r.path().startsWith(LOGIN_PATH);
    }

    static GameServers.Answer answer(StubServer.Received r) {
        final int[] failure = StubServer.takeFailure(r.path());
        if (failure != null) {
            return failure[1] < 0 ? new GameServers.Answer(failure[0], "application/json", "")
                    : json(failure[0], error(400, "E" + failure[1], "failure set by the test"));
        }
        if (!r.host().equals(API_HOST) && r.method().equals("GET")) {
            return page(200, "<form method=\"post\"><input name=\"login_id\"><input name=\"password\" type=\"password\">"
                    + "<button>Sign in</button></form>");
        }
        if (!r.method().equals("POST")) {
            return new GameServers.Answer(405, "text/plain", r.path() + " takes POST");
        }
        if (!r.host().equals(API_HOST)) {
            return login(r);
        }
        return switch (r.path()) {
            case "/authorization/v1/token" -> token(r);
            case "/authorization/v1/token/revoke" -> revoke(r);
            case "/connect/v1/issueSessionId" -> sessionId(r);
            default -> new GameServers.Answer(404, "text/plain", "no stand-in for " + r.path());
        };
    }

    // ---- Sign-in page: the form posts login_id and password to the page's own URL.

    private static GameServers.Answer login(StubServer.Received r) {
        final Map<String, String> form = form(r.body());
        final Client client = clients.get(form(r.query()).getOrDefault("client_id", ""));
        if (client == null) {
            return page(400, "Unknown client.");
        }
        final String loginId = form.getOrDefault("login_id", "");
        if (loginId.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            return page(200, "Enter your login id and password.");
        }
        final String code = random();
        codes.put(code, new Grant(form(r.query()).get("client_id"), userId(loginId), now() + CODE_SECONDS));
        // The page moves the browser on to the redirect URI, as the service's page does.
        final String next = client.redirectUri() + (client.redirectUri().contains("?") ? "&" : "?") + "code=" + code;
        return new GameServers.Answer(200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                + next + "\"></head><body>Signed in.</body></html>");
    }

    private static GameServers.Answer page(int status, String text) {
        return new GameServers.Answer(status, "text/html", "<html><body>" + text + "</body></html>");
    }

    // ---- Token: Basic client auth, a JSON body whose grant_type names the grant.

    private static GameServers.Answer token(StubServer.Received r) {
        final String clientId = authenticatedClient(r.header("Authorization"));
        if (clientId == null) {
            return json(200, error(401, "E210002", "client authentication failed"));
        }
        final JsonObject body;
        try {
            body = JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(200, error(400, "E210011", "body is not a JSON object"));
        }
        final String grantType = string(body, "grant_type");
        final Grant grant;
        if ("authorization_code".equals(grantType)) {
            grant = codes.remove(String.valueOf(string(body, "code")));
            if (grant == null || !grant.clientId().equals(clientId)) {
                return json(200, error(400, "E210017", "authorization code is not valid"));
            }
            if (grant.expires() < now()) {
                return json(200, error(400, "E210018", "authorization code has expired"));
            }
            if (!clients.get(clientId).redirectUri().equals(string(body, "redirect_uri"))) {
                return json(200, error(400, "E210019", "redirect_uri is not the registered one"));
            }
            return json(200, tokens(clientId, grant.userId(), true));
        }
        if ("refresh_token".equals(grantType)) {
            grant = refreshTokens.remove(String.valueOf(string(body, "refresh_token")));
            if (grant == null || !grant.clientId().equals(clientId) || grant.expires() < now()) {
                return json(200, error(400, "E210012", "refresh token is not valid"));
            }
            return json(200, tokens(clientId, grant.userId(), true));
        }
        if ("exchange_token".equals(grantType)) {
            final String accessToken = String.valueOf(string(body, "access_token"));
            final Map<String, Object> refusal = checkAccessToken(accessToken, clientId);
            if (refusal != null) {
                return json(200, refusal);
            }
            // The exchanged token replaces the one sent; the refresh token stays valid.
            return json(200, tokens(clientId, accessTokens.remove(accessToken).userId(), false));
        }
        return json(200, error(400, "E210011", "unsupported grant_type " + grantType));
    }

    private static Map<String, Object> tokens(String clientId, String userId, boolean withRefreshAndId) {
        final String accessToken = random();
        final long expires = now() + ACCESS_SECONDS;
        accessTokens.put(accessToken, new Grant(clientId, userId, expires));
        final Map<String, Object> body = map("access_token", accessToken, "token_type", "Bearer",
                // The library keeps expires_in as the time the token expires, in epoch seconds.
                "expires_in", expires, "scope", SCOPE);
        if (withRefreshAndId) {
            final String refreshToken = random();
            refreshTokens.put(refreshToken, new Grant(clientId, userId, now() + REFRESH_SECONDS));
            body.put("id_token", idToken(clientId, userId, expires));
            body.put("refresh_token", refreshToken);
        }
        return map("header", header(0), "body", body);
    }

    private static String idToken(String clientId, String userId, long expires) {
        final Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        final String header = encoder.encodeToString(GSON.toJson(map("alg", "HS512", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        final String payload = encoder.encodeToString(GSON.toJson(map("iss", "https://" + API_HOST, "user_id", userId,
                "aud", clientId, "exp", expires, "iat", now())).getBytes(StandardCharsets.UTF_8));
        try {
            final Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(clients.get(clientId).secret().getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            return header + "." + payload + "." + encoder.encodeToString(
                    mac.doFinal((header + "." + payload).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client id of a valid "Basic base64(id:secret)", or null. */
    private static String authenticatedClient(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        final String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        final int colon = pair.indexOf(':');
        final Client client = colon < 0 ? null : clients.get(pair.substring(0, colon));
        return client != null && client.secret().equals(pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
    }

    // ---- Revoke: a form with token=..., access or refresh token; an unknown token is no error.

    private static GameServers.Answer revoke(StubServer.Received r) {
        final String token = form(r.body()).getOrDefault("token", "");
        accessTokens.remove(token);
        refreshTokens.remove(token);
        return json(200, map("header", header(0)));
    }

    // ---- Session id: Bearer access token, {"user_id": ...} of the token's user.

    private static GameServers.Answer sessionId(StubServer.Received r) {
        final String bearer = String.valueOf(r.header("Authorization"));
        final String accessToken = bearer.startsWith("Bearer ") ? bearer.substring(7) : "";
        final Map<String, Object> refusal = checkAccessToken(accessToken, null);
        if (refusal != null) {
            return json(200, refusal);
        }
        final Grant grant = accessTokens.get(accessToken);
        String userId;
        try {
            userId = string(JsonParser.parseString(r.body()).getAsJsonObject(), "user_id");
        } catch (RuntimeException e) {
            userId = null;
        }
        if (!grant.userId().equals(userId)) {
            return json(200, error(400, "E210001", "user_id is not the token's user"));
        }
        return json(200, map("header", header(0), "body", map(
                "unique_id", hash("unique", userId).substring(0, 20),
                "secure_id", random())));
    }

    /** Null for a known, unexpired access token (of clientId, if given); else the error. */
    private static Map<String, Object> checkAccessToken(String accessToken, String clientId) {
        final Grant grant = accessTokens.get(accessToken);
        if (grant == null || clientId != null && !grant.clientId().equals(clientId)) {
            return error(401, "E210009", "access token is not valid");
        }
        if (grant.expires() < now()) {
            return error(401, "E210013", "access token has expired");
        }
        return null;
    }

    // ---- Helpers.

    private static Map<String, Object> header(int resultCode) {
        return map("result_code", resultCode, "response_id", random().substring(0, 16));
    }

    private static Map<String, Object> error(int resultCode, String code, String reason) {
        return map("header", header(resultCode), "body", map("code", code, "reason", reason));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private static String random() {
        final byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    /** A numeric member id derived from a login id. */
    private static String userId(String loginId) {
        return String.valueOf(10_000_000 + Long.parseLong(hash("member", loginId).substring(0, 12), 16) % 90_000_000);
    }
}
