/*
 * Stand-in for the ad tracker (https://tracker.example, an ad service not rebuilt here): takes the
 * event posts of the tracking SDK (com.zaltavik), POST /api/app/ev/<event> with a JSON body, and
 * answers each with the {"id", "doSync"} that the SDK parses. The id is the request's own; doSync
 * asks for the browser sync on the first boot from an install (uuid) the tracker has not seen.
 */
package stubserver;

import static stubserver.GameServers.json;
import static stubserver.GameServers.string;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TrackerServers {

    private static final String PREFIX = "/api/app/ev/";
    private static final Set<String> BOOTS = Set.of("boot", "multi_boot");
    private static final Set<String> MEMBER_EVENTS = Set.of("login", "sign_up", "spend", "charge",
            "comeback", "guest_play", "input", "promote");
    private static final Set<String> AMOUNT_EVENTS = Set.of("spend", "charge");

    /** The installs (uuids) whose boot the tracker has had; StubServer.reset forgets them. */
    static final Set<String> knownInstalls = ConcurrentHashMap.newKeySet();

    private TrackerServers() {
    }

    static GameServers.Answer answer(StubServer.Received r) {
        final int[] failure = StubServer.takeFailure(r.path());
        if (failure != null) {
            return new GameServers.Answer(failure[0], "application/json", "");
        }
        final String event = r.path().startsWith(PREFIX) ? r.path().substring(PREFIX.length()) : "";
        if (!BOOTS.contains(event) && !MEMBER_EVENTS.contains(event)) {
            return json(404, error("no event " + r.path()));
        }
        if (!r.method().equals("POST")) {
            return json(405, error(r.path() + " takes POST"));
        }
        final JsonObject body;
        try {
            body = JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return json(400, error("body is not a JSON object"));
        }
        final String id = string(body, "id");
        final String uuid = string(body, "uuid");
        if (id == null || uuid == null || !body.has("eventId")) {
            return json(400, error("id, uuid and eventId are required"));
        }
        if (MEMBER_EVENTS.contains(event) && string(body, "memberId") == null) {
            return json(400, error("memberId is required"));
        }
        if (AMOUNT_EVENTS.contains(event) && !body.has("amount")) {
            return json(400, error("amount is required"));
        }
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", id);
        answer.put("doSync", BOOTS.contains(event) && knownInstalls.add(uuid));
        return json(200, answer);
    }

    private static Map<String, Object> error(String message) {
        return Map.of("error", message);
    }
}
