/*
 * Stand-in for the OpenSocial server (not rebuilt here): the REST APIs under the social_api
 * endpoint that Config.Get names (people, activities, messages, ignorelist, inspection, payment,
 * thumbnail), the gadget server's /gadgets/makeRequest, and the payment page a transaction URL
 * opens. Each request must carry an OAuth 1.0 HMAC-SHA1 Authorization header that verifies with
 * the consumer secret and token secret this stand-in was given (setConsumer, setToken); answers
 * are built from the request. Payment is billing: a payment stays ordered and unpaid, never
 * completed.
 */
package stubserver;

import static stubserver.GameServers.form;
import static stubserver.GameServers.hash;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OpenSocialServers {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern HEADER_PARAM = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private static final String REST = "/social/rest/";
    private static final String PAYMENT_PAGE = "/social/payment/";
    /** Payment status of an order that is not paid; the stand-in never moves past it. */
    private static final int ORDERED = 1;

    private static final Map<String, String> consumerSecrets = new ConcurrentHashMap<>();
    private static final Map<String, String> tokenSecrets = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> texts = new ConcurrentHashMap<>();

    private OpenSocialServers() {
    }

    /** The application's consumer key and secret, as the platform registered them. */
    public static void setConsumer(String consumerKey, String consumerSecret) {
        consumerSecrets.put(consumerKey, consumerSecret);
    }

    /** A user's access token and its secret, as User.Check issued them. */
    public static void setToken(String token, String tokenSecret) {
        tokenSecrets.put(token, tokenSecret);
    }

    /** Forgets the credentials, payments and texts. */
    public static void reset() {
        consumerSecrets.clear();
        tokenSecrets.clear();
        payments.clear();
        texts.clear();
    }

    static GameServers.Answer answer(StubServer.Received r) {
        final int[] failure = StubServer.takeFailure(r.path());
        if (failure != null) {
            return failure[1] < 0 ? new GameServers.Answer(failure[0], "application/json", "")
                    : error(failure[0], "failure set by the test");
        }
        if (r.path().startsWith(PAYMENT_PAGE)) {
            return paymentPage(r.path().substring(PAYMENT_PAGE.length()));
        }
        final Map<String, String> oauth = new LinkedHashMap<>();
        final String refused = verify(r, oauth);
        if (refused != null) {
            return error(401, refused);
        }
        final String requestor = oauth.get("xoauth_requestor_id");
        if (r.path().equals("/gadgets/makeRequest")) {
            return makeRequest(r, requestor, oauth.get("oauth_token"));
        }
        final String[] p = r.path().startsWith(REST) ? r.path().substring(REST.length()).split("/") : new String[0];
        final String api = p.length > 0 ? p[0] : "";
        final boolean signedIn = oauth.containsKey("oauth_token");
        if (p.length > 1 && p[1].equals("@me") && requestor == null) {
            return error(400, "@me needs xoauth_requestor_id");
        }
        final String guid = p.length > 1 && p[1].equals("@me") ? requestor : (p.length > 1 ? p[1] : null);
        final Map<String, String> query = form(r.query());
        switch (api + " " + r.method()) {
            case "people GET":
                return p.length == 3 ? people(r, guid, p[2], query) : error(404, "people/{guid}/{selector}");
            case "ignorelist GET":
                return p.length >= 3 ? list(new JsonArray(), query) : error(404, "ignorelist/{guid}/{selector}[/{pid}]");
            case "thumbnail GET":
                return p.length == 3 ? thumbnails(r, p[2].split(","), query) : error(404, "thumbnail/{appId}/{pids}");
            case "activities POST":
                return p.length == 4 && signedIn ? activity(r, guid, p[3]) : error(p.length == 4 ? 401 : 404, "activities/{guid}/@self/{appId}, signed in");
            case "messages POST":
                return p.length == 3 && signedIn ? message(r, guid, p[2]) : error(p.length == 3 ? 401 : 404, "messages/{guid}/{msgCollId}, signed in");
            case "inspection GET":
            case "inspection POST":
            case "inspection PUT":
            case "inspection DELETE":
                return inspection(r, p, requestor, signedIn);
            case "payment POST":
                return p.length == 4 && signedIn ? order(r, guid, p[3]) : error(p.length == 4 ? 401 : 404, "payment/{guid}/@self/{appId}, signed in");
            case "payment GET":
                final JsonObject payment = p.length == 5 ? payments.get(p[4]) : null;
                return payment != null && payment.get("userId").getAsString().equals(guid) && payment.get("appId").getAsString().equals(p[3])
                        ? json(200, entry(payment)) : error(404, "no such payment");
            default:
                return error(404, "no stand-in for " + r.method() + " " + r.path());
        }
    }

    // ---- OAuth 1.0: the signature base string of RFC 5849 over the query and the header's oauth_ parameters.

    private static String verify(StubServer.Received r, Map<String, String> oauth) {
        final String header = r.header("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return "OAuth Authorization header is required";
        }
        final Matcher m = HEADER_PARAM.matcher(header);
        while (m.find()) {
            oauth.put(m.group(1), decode(m.group(2)));
        }
        final String consumerSecret = consumerSecrets.get(String.valueOf(oauth.get("oauth_consumer_key")));
        final String token = oauth.get("oauth_token");
        final String tokenSecret = token == null ? "" : tokenSecrets.get(token);
        if (consumerSecret == null || tokenSecret == null) {
            return consumerSecret == null ? "unknown consumer key" : "unknown token";
        }
        // oauth_timestamp and oauth_nonce are signed but never checked here, so the same request
        // verifies each time it is sent. RFC 5849 has a server make sure that a nonce, timestamp
        // and token combination was not used in an earlier request.
        if (!"HMAC-SHA1".equals(oauth.get("oauth_signature_method")) || oauth.get("oauth_signature") == null) {
            return "HMAC-SHA1 signature is required";
        }
        final List<String> params = new ArrayList<>();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
                params.add(encode(e.getKey()) + "=" + encode(e.getValue()));
            }
        }
        if (r.query() != null) {
            for (String pair : r.query().split("&")) {
                final int eq = pair.indexOf('=');
                params.add(eq < 0 ? encode(decode(pair)) + "="
                        : encode(decode(pair.substring(0, eq))) + "=" + encode(decode(pair.substring(eq + 1))));
            }
        }
        params.sort(null);
        // Both listeners carry the same answers; the code's OpenSocial endpoints are all https.
        final String base = r.method() + "&" + encode("https://" + r.host().toLowerCase() + r.path()) + "&" + encode(String.join("&", params));
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            final String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(oauth.get("oauth_signature")) ? null : "signature does not verify";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- REST APIs.

    private static GameServers.Answer people(StubServer.Received r, String guid, String selector, Map<String, String> query) {
        if (!selector.equals("@self")) {
            // The stand-in's players have no friends.
            return list(new JsonArray(), query);
        }
        final JsonObject person = new JsonObject();
        person.addProperty("id", guid);
        person.addProperty("displayName", "Player " + guid);
        final Map<String, String> all = Map.of("nickname", "player" + guid,
                "thumbnailUrl", "https://" + r.host() + "/social/thumbnail/" + guid + ".png",
                "profileUrl", "https://" + r.host() + "/social/profile/" + guid);
        final String fields = query.get("fields");
        all.forEach((k, v) -> {
            if (fields == null || List.of(fields.split(",")).contains(k)) {
                person.addProperty(k, v);
            }
        });
        person.addProperty("hasApp", true);
        final JsonObject body = entry(person);
        body.addProperty("startIndex", 0);
        body.addProperty("itemsPerPage", 1);
        body.addProperty("totalResults", 1);
        return json(200, body);
    }

    private static GameServers.Answer list(JsonArray items, Map<String, String> query) {
        final JsonObject body = entry(items);
        body.addProperty("startIndex", Integer.parseInt(query.getOrDefault("startIndex", "0")));
        body.addProperty("itemsPerPage", Integer.parseInt(query.getOrDefault("count", "20")));
        body.addProperty("totalResults", items.size());
        return json(200, body);
    }

    private static GameServers.Answer thumbnails(StubServer.Received r, String[] pids, Map<String, String> query) {
        final JsonArray items = new JsonArray();
        for (String pid : pids) {
            if (!pid.isEmpty()) {
                final JsonObject item = new JsonObject();
                item.addProperty("id", pid);
                item.addProperty("url", "https://" + r.host() + "/social/thumbnail/" + pid + "_" + query.getOrDefault("size", "m")
                        + ("1".equals(query.get("adjust_vga")) ? "_vga" : "") + ".png");
                items.add(item);
            }
        }
        return items.isEmpty() ? error(400, "pids are required") : json(200, entry(items));
    }

    private static GameServers.Answer activity(StubServer.Received r, String guid, String appId) {
        final JsonObject activity = body(r);
        if (activity == null || !activity.has("title")) {
            return error(400, "an activity needs a title");
        }
        activity.addProperty("id", hash(guid, appId, r.body()).substring(0, 16));
        activity.addProperty("userId", guid);
        activity.addProperty("appId", appId);
        return json(200, entry(activity));
    }

    private static GameServers.Answer message(StubServer.Received r, String guid, String collection) {
        final JsonObject message = body(r);
        if (message == null || !message.has("recipients") || message.getAsJsonArray("recipients").isEmpty()) {
            return error(400, "a message needs recipients");
        }
        message.addProperty("id", hash(guid, collection, r.body()).substring(0, 16));
        message.addProperty("senderId", guid);
        return json(200, entry(message));
    }

    /** inspection/{appId} (POST a text) and inspection/{appId}/{textId} (GET, PUT, DELETE). */
    private static GameServers.Answer inspection(StubServer.Received r, String[] p, String requestor, boolean signedIn) {
        final boolean post = r.method().equals("POST");
        if (p.length != (post ? 2 : 3)) {
            return error(404, post ? "inspection/{appId}" : "inspection/{appId}/{textId}");
        }
        if (!r.method().equals("GET") && (!signedIn || requestor == null)) {
            return error(401, "writing a text needs a signed-in user");
        }
        final JsonObject sent = post || r.method().equals("PUT") ? body(r) : null;
        if (sent != null ? !sent.has("data") : post || r.method().equals("PUT")) {
            return error(400, "a text needs data");
        }
        final String now = Instant.now().toString();
        JsonObject text;
        if (post) {
            text = new JsonObject();
            text.addProperty("textId", hash(p[1], requestor, now, r.body()).substring(0, 12));
            text.addProperty("appId", p[1]);
            text.addProperty("authorId", requestor);
            text.addProperty("ownerId", requestor);
            text.addProperty("ctime", now);
            texts.put(p[1] + "/" + text.get("textId").getAsString(), text);
        } else {
            text = r.method().equals("DELETE") ? texts.remove(p[1] + "/" + p[2]) : texts.get(p[1] + "/" + p[2]);
            if (text == null) {
                return error(404, "no such text");
            }
        }
        if (sent != null) {
            text.add("data", sent.get("data"));
            // Not inspected yet: the stand-in inspects nothing.
            text.addProperty("status", "0");
            text.addProperty("mtime", now);
        }
        return json(200, entry(text));
    }

    private static GameServers.Answer order(StubServer.Received r, String guid, String appId) {
        final JsonObject order = body(r);
        final JsonArray items = order == null || !order.has("paymentItems") ? new JsonArray() : order.getAsJsonArray("paymentItems");
        for (JsonElement e : items) {
            final JsonObject item = e.getAsJsonObject();
            if (!item.has("itemId") || !item.has("itemName") || item.get("unitPrice").getAsInt() <= 0 || item.get("quantity").getAsInt() <= 0) {
                return error(400, "each item needs itemId, itemName, unitPrice and quantity");
            }
        }
        if (items.isEmpty()) {
            return error(400, "a payment needs items");
        }
        final String now = Instant.now().toString();
        final String paymentId = hash(guid, appId, now, r.body()).substring(0, 20);
        final JsonObject payment = new JsonObject();
        payment.addProperty("paymentId", paymentId);
        payment.addProperty("appId", appId);
        payment.addProperty("userId", guid);
        payment.addProperty("status", ORDERED);
        payment.addProperty("transactionUrl", "https://" + r.host() + PAYMENT_PAGE + paymentId);
        payment.addProperty("orderedTime", now);
        payment.add("message", order.get("message"));
        payment.add("paymentItems", items);
        payments.put(paymentId, payment);
        return json(200, entry(payment));
    }

    /** The page a transaction URL opens: it takes no payment, and its button closes the web view. */
    private static GameServers.Answer paymentPage(String paymentId) {
        final JsonObject payment = payments.get(paymentId);
        if (payment == null) {
            return new GameServers.Answer(404, "text/html", "<html><body>No such payment.</body></html>");
        }
        final String close = "{\"response_code\":\"cancel\",\"payment_id\":\"" + paymentId + "\"}";
        return new GameServers.Answer(200, "text/html", "<html><body><p>Payment " + paymentId
                + " is not paid: this stand-in takes no payment.</p><button onclick='dmm.executeCommand(\"close\", "
                + GSON.toJson(close).replace("'", "&#39;") + ")'>Close</button></body></html>");
    }

    // ---- makeRequest: the gadget server signs the call on to the game's server; the stand-in
    // plays that server too, answering with what it received.

    private static GameServers.Answer makeRequest(StubServer.Received r, String requestor, String token) {
        final Map<String, String> query = form(r.query());
        final String url = query.get("url");
        if (url == null || url.isEmpty() || query.getOrDefault("st", "").isEmpty()) {
            return new GameServers.Answer(500, "text/plain", "url and a security token (st) are required");
        }
        if (token != null && !token.equals(query.get("OAUTH_REQUEST_TOKEN"))) {
            return error(401, "OAUTH_REQUEST_TOKEN is not the signing token");
        }
        final JsonObject received = new JsonObject();
        received.addProperty("httpMethod", query.getOrDefault("httpMethod", "GET"));
        received.add("postData", GSON.toJsonTree(form(query.get("postData"))));
        received.addProperty("opensocial_owner_id", requestor);
        received.addProperty("opensocial_viewer_id", requestor);
        received.addProperty("signed", query.containsKey("OAUTH_SIGNATURE_PUBLICKEY"));
        final Map<String, Object> response = new LinkedHashMap<>();
        response.put("rc", 200);
        response.put("body", GSON.toJson(received));
        response.put("headers", Map.of("Content-Type", "application/json"));
        return new GameServers.Answer(200, "application/json", GSON.toJson(Map.of(url, response)));
    }

    // ---- Helpers.

    private static JsonObject entry(JsonElement entry) {
        final JsonObject body = new JsonObject();
        body.add("entry", entry);
        return body;
    }

    private static JsonObject body(StubServer.Received r) {
        try {
            return JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static GameServers.Answer json(int status, JsonObject body) {
        return new GameServers.Answer(status, "application/json", GSON.toJson(body));
    }

    private static GameServers.Answer error(int status, String message) {
        final JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        return json(status, error);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0 signs. */
    private static String encode(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8)
                .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
