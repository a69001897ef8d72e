/*
 * Stand-in for the store web API's home info (not rebuilt here): GET /home/info?is_adult=0|1
 * answers the store's free recommended games for that site, from a small catalogue of the store's
 * games, in the JSON shape that GetHomeInfoConnection parses. Image links point at the host asked,
 * and a game is new for 30 days from its release.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeInfoServers {

    /** app id, title, site (general or adult), Android app, browser game, release date. */
    private record Game(String appId, String title, boolean adult, boolean androidApp, boolean browserGame,
                        LocalDate released) {
    }

    private static final List<Game> CATALOGUE = List.of(
            new Game("imys_r", "Imys R", false, true, true, LocalDate.of(2023, 6, 1)),
            new Game("starlit_garden", "Starlit Garden", false, true, false, LocalDate.of(2024, 2, 14)),
            new Game("iron_tactics", "Iron Tactics", false, false, true, LocalDate.of(2022, 9, 30)),
            new Game("moon_harbor", "Moon Harbor", false, true, true, LocalDate.of(2021, 4, 20)),
            new Game("velvet_night", "Velvet Night", true, true, false, LocalDate.of(2023, 11, 3)));

    private HomeInfoServers() {
    }

    static GameServers.Answer homeInfo(StubServer.Received r) {
        final String adult = GameServers.form(r.query()).get("is_adult");
        if (!"0".equals(adult) && !"1".equals(adult)) {
            return GameServers.json(400, Map.of("errors", Map.of("code", 1002, "reason", "is_adult must be 0 or 1")));
        }
        final List<Object> list = new ArrayList<>();
        for (Game game : CATALOGUE) {
            if (game.adult() && adult.equals("0")) {
                continue;
            }
            final Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("app_id", game.appId());
            entry.put("title", game.title());
            entry.put("image_url", "https://" + r.host() + "/freeapp/" + game.appId() + "/thumbnail.png");
            entry.put("is_new", !game.released().isBefore(LocalDate.now().minusDays(30)));
            entry.put("is_android_app", game.androidApp());
            entry.put("is_browser_game", game.browserGame());
            list.add(entry);
        }
        return GameServers.json(200, Map.of("data", Map.of("free_recommended", Map.of("list", list))));
    }
}
