/*
 * Stands in for the team center server (modules/teamcenter/TeamcenterApi, under StubServer.API): GET roster,
 * GET member/{id} and GET bundle (the card game's player stats), all made from the squad in
 * stubs/data/teamcenter/squad.json: roster in role and number order, percentages and totals computed from the
 * per-league counts, the rating average from its history, each card attribute taken from its named source.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class TeamcenterStub implements Stub {

    private static final List<String> ROLES = Arrays.asList("goalkeeper", "defender", "midfielder", "forward", "coach");
    private static final List<String> FIELD_COUNTS = Arrays.asList("games_played", "substitute_off", "substitute_on",
            "time_played_min", "goals", "goal_assists", "touches", "total_passes", "successful_passes", "key_passes",
            "yellow_cards", "red_cards", "duels_won", "duels_lost", "total_shots", "total_fouls_won",
            "total_fouls_conceded", "shots_on_target", "offsides", "successful_dribbles", "unsuccessful_dribbles");
    private static final List<String> KEEPER_COUNTS = Arrays.asList("games_played", "time_played_min", "substitute_off",
            "substitute_on", "goals", "goal_assists", "touches", "total_passes", "successful_passes", "yellow_cards",
            "red_cards", "clean_sheets", "saves_from_penalty", "penalties_faced", "saves_inside_box",
            "saves_outside_box", "goals_conceded_inside_box", "goals_conceded_outside_box");

    private final JsonNode squad = Stub.data("teamcenter/squad.json");

    TeamcenterStub() throws IOException {
    }

    @Override
    public Reply handle(Request request) throws IOException {
        if (request.match("GET", "roster") != null) return Reply.json(roster(request.baseUrl));
        Map<String, String> member = request.match("GET", "member/{id}");
        if (member != null) {
            for (JsonNode player : squad.get("players")) {
                if (player.get("id").asText().equals(member.get("id"))) return Reply.json(profile(player, request.baseUrl));
            }
            return Reply.error(404, "no member " + member.get("id"));
        }
        if (request.match("GET", "bundle") != null) return Reply.json(bundle(request.baseUrl));
        return null;
    }

    private ObjectNode roster(String baseUrl) {
        List<JsonNode> players = new ArrayList<>();
        squad.get("players").forEach(players::add);
        players.sort(Comparator.comparingInt((JsonNode p) -> ROLES.indexOf(p.get("role").asText()))
                .thenComparingInt(p -> p.path("number").asInt()));
        ObjectNode roster = JSON.createObjectNode();
        ArrayNode members = roster.putArray("members");
        for (JsonNode p : players) {
            ObjectNode m = members.addObject();
            m.set("id", p.get("id"));
            m.set("role", p.get("role"));
            m.put("thumbnail_img_url", image(baseUrl, p, "thumb"));
            m.set("first_name", p.get("first_name"));
            m.set("last_name", p.get("last_name"));
            m.set("player_number", p.get("number"));
            m.set("status", status(p));
            m.set("status_text", p.get("status_text"));
            m.put("action_img_url", image(baseUrl, p, "action"));
        }
        return roster;
    }

    private ObjectNode profile(JsonNode p, String baseUrl) {
        ObjectNode profile = p.deepCopy();
        profile.remove(Arrays.asList("number", "stats", "ratings"));
        profile.put("profile_img_url", image(baseUrl, p, "profile"));
        profile.put("action_img_url", image(baseUrl, p, "action"));
        profile.put("player_number", p.hasNonNull("number") ? p.get("number").asText() : null);
        profile.set("status", status(p));
        profile.putObject("nationality").set("label", p.get("nationality"));
        boolean keeper = p.get("role").asText().equals("goalkeeper");
        if (p.has("stats")) {
            ArrayNode leagues = profile.putArray(keeper ? "goalkeeper_stats" : "field_stats");
            for (JsonNode raw : p.get("stats")) {
                ObjectNode stats = leagues.addObject();
                stats.putObject("league").put("id", raw.get("league").asText())
                        .set("name", squad.get("leagues").get(raw.get("league").asText()));
                add(stats, raw, keeper);
                derive(stats, keeper);
            }
        }
        if (p.has("ratings")) {
            ObjectNode ratings = squad.get("ratings").deepCopy();
            ratings.put("average", average(p.get("ratings")));
            ratings.set("history", p.get("ratings"));
            profile.set("player_ratings", ratings);
        }
        return profile;
    }

    /** Every player but the coach as a card; each attribute comes from the totals over all leagues. */
    private ObjectNode bundle(String baseUrl) {
        JsonNode def = squad.get("bundle");
        ObjectNode bundle = JSON.createObjectNode();
        bundle.set("version", def.get("version"));
        ArrayNode attributes = bundle.putArray("attributes");
        for (JsonNode a : def.get("attributes")) {
            ObjectNode attribute = a.deepCopy();
            attribute.remove("from");
            attributes.add(attribute);
        }
        ArrayNode cards = bundle.putArray("players");
        for (JsonNode p : squad.get("players")) {
            if (!p.has("stats")) continue;
            boolean keeper = p.get("role").asText().equals("goalkeeper");
            ObjectNode totals = JSON.createObjectNode();
            for (JsonNode raw : p.get("stats")) add(totals, raw, keeper);
            derive(totals, keeper);
            totals.set("height_cm", p.get("height_cm"));
            if (p.has("ratings")) totals.put("rating", average(p.get("ratings")));

            ObjectNode card = cards.addObject();
            card.set("id", p.get("id"));
            card.set("first_name", p.get("first_name"));
            card.set("last_name", p.get("last_name"));
            card.set("player_number", p.get("number"));
            card.put("profile_img_url", image(baseUrl, p, "profile"));
            card.put("type", p.path("card_type").asText("normal"));
            ArrayNode values = card.putArray("attributes");
            for (JsonNode a : def.get("attributes")) {
                values.addObject().put("id", a.get("id").asText()).set("value", totals.get(a.get("from").asText()));
            }
        }
        return bundle;
    }

    /** Adds a league's raw counts (missing ones are 0) to the given stats. */
    private static void add(ObjectNode stats, JsonNode raw, boolean keeper) {
        for (String count : keeper ? KEEPER_COUNTS : FIELD_COUNTS) {
            stats.put(count, stats.path(count).asInt() + raw.path(count).asInt());
        }
    }

    /** The sums and shares the app shows, computed from the counts. */
    private static void derive(ObjectNode s, boolean keeper) {
        s.put("successful_passes_percent", percent(s.get("successful_passes").asInt(), s.get("total_passes").asInt()));
        if (keeper) {
            int saves = s.get("saves_inside_box").asInt() + s.get("saves_outside_box").asInt();
            int conceded = s.get("goals_conceded_inside_box").asInt() + s.get("goals_conceded_outside_box").asInt();
            s.put("saves_made", saves);
            s.put("goals_conceded", conceded);
            s.put("saves_made_percent", percent(saves, saves + conceded));
        } else {
            int duels = s.get("duels_won").asInt() + s.get("duels_lost").asInt();
            s.put("duels", duels);
            s.put("duels_won_percent", percent(s.get("duels_won").asInt(), duels));
            s.put("goals_percent", percent(s.get("goals").asInt(), s.get("total_shots").asInt()));
        }
    }

    private static double percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(10000.0 * part / whole) / 100.0;
    }

    private static double average(JsonNode history) {
        double sum = 0;
        for (JsonNode rating : history) sum += rating.asDouble();
        return Math.round(100 * sum / history.size()) / 100.0;
    }

    private ObjectNode status(JsonNode p) {
        String id = p.get("status").asText();
        ObjectNode status = JSON.createObjectNode().put("id", id);
        status.set("label", squad.get("statuses").get(id));
        return status;
    }

    private static String image(String baseUrl, JsonNode p, String kind) {
        return baseUrl + "/img/players/" + p.get("id").asText() + "-" + kind + ".png";
    }
}
