/*
 * Stands in for the soccer data server of the season center (modules/seasoncenter/SeasonApi): under
 * /soccer/v1/team/oa-171/season/current/ the leagues with their match days and current match day, a match day's
 * matches (league and match day from the path, grouped by date) and the table up to a match day ("current" or an
 * id) of the default (first) league, computed from the played matches; under StubServer.API season/current/stats,
 * the club's figures per league (games, goals and clean sheets counted from the matches played). All from
 * stubs/data/season/season.json (its current match day replaced by the start option stubs.matchday, when given);
 * MatchcenterStub reads the same season.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SeasonStub implements Stub {

    static final String PREFIX = "/soccer/v1/team/oa-171/season/current/";

    final JsonNode season = Stub.data("season/season.json");

    SeasonStub() throws IOException {
        // start option stubs.matchday: the default league's current match day (another phase of the club's match)
        String matchDay = System.getProperty("stubs.matchday");
        if (matchDay != null) ((ObjectNode) season.get("leagues").get(0)).put("current", Integer.parseInt(matchDay));
    }

    @Override
    public Reply handle(Request request) throws IOException {
        if (request.match("GET", "league") != null) return Reply.json(matchDays());
        Map<String, String> m = request.match("GET", "league/default/matchday/{day}/table");
        if (m != null) {
            JsonNode league = season.get("leagues").get(0);
            int day = m.get("day").equals("current") ? league.get("current").asInt() : Integer.parseInt(m.get("day"));
            JsonNode matchDay = matchDay(league, day);
            if (matchDay == null) return Reply.error(404, "no match day " + m.get("day"));
            ObjectNode reply = JSON.createObjectNode();
            reply.set("league", league(league));
            reply.set("matchday", matchDayRef(matchDay));
            reply.set("table", table(league, day, baseUrl(request)));
            return Reply.json(reply);
        }
        m = request.match("GET", "league/{league}/matchday/{day}/matches");
        if (m != null) {
            JsonNode league = league(m.get("league"));
            JsonNode matchDay = league == null ? null : matchDay(league, Integer.parseInt(m.get("day")));
            if (matchDay == null) return Reply.error(404, "no match day " + m.get("day") + " in " + m.get("league"));
            return Reply.json(schedule(league, matchDay, baseUrl(request)));
        }
        if (request.match("GET", "season/current/stats") != null) return Reply.json(stats());
        return null;
    }

    private static String baseUrl(Request request) {
        return request.baseUrl;
    }

    JsonNode league(String id) {
        for (JsonNode l : season.get("leagues")) if (l.get("id").asText().equals(id)) return l;
        return null;
    }

    static JsonNode matchDay(JsonNode league, int id) {
        for (JsonNode d : league.get("matchdays")) if (d.get("id").asInt() == id) return d;
        return null;
    }

    static ObjectNode league(JsonNode league) {
        return JSON.createObjectNode().put("id", league.get("id").asText()).put("name", league.get("name").asText());
    }

    static ObjectNode matchDayRef(JsonNode matchDay) {
        return JSON.createObjectNode().put("id", matchDay.get("id").asInt()).put("name", matchDay.get("name").asText());
    }

    private ObjectNode matchDays() {
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode leagues = reply.putArray("leagues");
        for (JsonNode l : season.get("leagues")) {
            ObjectNode out = leagues.addObject().put("id", l.get("id").asText()).put("name", l.get("name").asText())
                    .put("currentMatchdayId", l.get("current").asInt());
            ArrayNode days = out.putArray("matchdays");
            for (JsonNode d : l.get("matchdays")) days.add(matchDayRef(d));
        }
        return reply;
    }

    /** Team of a match as the apps' TeamScore: the score only once the match has begun. */
    ObjectNode team(JsonNode match, int side, String baseUrl) {
        String id = match.get(side == 0 ? "team1" : "team2").asText();
        JsonNode names = season.get("teams").get(id);
        ObjectNode team = JSON.createObjectNode().put("id", id).put("name", names.get(0).asText())
                .put("short_name", names.get(1).asText()).put("img", baseUrl + "/img/teams/" + id + ".png");
        if (match.get("state").asText().equals("pre")) team.putNull("score");
        else team.put("score", match.path("score").path(side).asInt());
        return team;
    }

    private ObjectNode schedule(JsonNode league, JsonNode matchDay, String baseUrl) {
        ObjectNode reply = JSON.createObjectNode();
        reply.set("league", league(league));
        reply.set("matchday", matchDayRef(matchDay));
        Map<String, ArrayNode> dates = new LinkedHashMap<>();
        List<JsonNode> matches = new ArrayList<>();
        matchDay.get("matches").forEach(matches::add);
        matches.sort(Comparator.comparing(x -> x.get("kickoff").asText()));
        for (JsonNode match : matches) {
            ObjectNode out = dates.computeIfAbsent(match.get("kickoff").asText().substring(0, 10), k -> JSON.createArrayNode()).addObject();
            out.set("game_state", match.get("state"));
            out.set("start_time", match.get("kickoff"));
            out.put("start_time_tbc", match.path("tbc").asBoolean());
            out.set("team1", team(match, 0, baseUrl));
            out.set("team2", team(match, 1, baseUrl));
        }
        ArrayNode out = reply.putArray("dates");
        dates.forEach((date, list) -> out.addObject().put("date", date).set("matches", list));
        return reply;
    }

    /**
     * The table after the given match day: three points a win, one a draw, from every match begun so far; sorted by
     * points, then goal difference; the first two qualify for the Champions League, the third for the Europa League
     * qualifying, the second to last plays the relegation, the last goes down.
     */
    ArrayNode table(JsonNode league, int upToDay, String baseUrl) {
        Map<String, int[]> rows = new LinkedHashMap<>();
        season.get("teams").fieldNames().forEachRemaining(id -> rows.put(id, new int[3]));
        for (JsonNode d : league.get("matchdays")) {
            if (d.get("id").asInt() > upToDay) continue;
            for (JsonNode match : d.get("matches")) {
                if (match.get("state").asText().equals("pre")) continue;
                int g1 = match.path("score").path(0).asInt(), g2 = match.path("score").path(1).asInt();
                int[] r1 = rows.get(match.get("team1").asText()), r2 = rows.get(match.get("team2").asText());
                r1[0]++; r2[0]++;
                r1[1] += g1 - g2; r2[1] += g2 - g1;
                r1[2] += g1 > g2 ? 3 : g1 == g2 ? 1 : 0;
                r2[2] += g2 > g1 ? 3 : g1 == g2 ? 1 : 0;
            }
        }
        List<Map.Entry<String, int[]>> sorted = new ArrayList<>(rows.entrySet());
        sorted.sort(Comparator.comparingInt((Map.Entry<String, int[]> e) -> -e.getValue()[2]).thenComparingInt(e -> -e.getValue()[1]));
        ArrayNode table = JSON.createArrayNode();
        for (int i = 0; i < sorted.size(); i++) {
            String id = sorted.get(i).getKey();
            int[] r = sorted.get(i).getValue();
            JsonNode names = season.get("teams").get(id);
            table.addObject().put("id", id).put("name", names.get(0).asText()).put("short_name", names.get(1).asText())
                    .put("img", baseUrl + "/img/teams/" + id + ".png").put("matches", r[0]).put("goal_difference", r[1])
                    .put("points", r[2]).put("qualification", i < 2 ? "champions_league" : i == 2 ? "europa_cup_qualifying"
                            : i == sorted.size() - 2 ? "relegation" : i == sorted.size() - 1 ? "descent" : "none");
        }
        return table;
    }

    private ObjectNode stats() {
        String club = season.get("club").asText();
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode stats = reply.putArray("stats");
        for (JsonNode l : season.get("leagues")) {
            int games = 0, goals = 0, conceded = 0, cleanSheets = 0;
            for (JsonNode d : l.get("matchdays")) {
                for (JsonNode match : d.get("matches")) {
                    if (!match.get("state").asText().equals("post")) continue;
                    int side = match.get("team1").asText().equals(club) ? 0 : match.get("team2").asText().equals(club) ? 1 : -1;
                    if (side < 0) continue;
                    int own = match.get("score").get(side).asInt(), other = match.get("score").get(1 - side).asInt();
                    games++; goals += own; conceded += other;
                    if (other == 0) cleanSheets++;
                }
            }
            ObjectNode out = stats.addObject();
            out.set("league", league(l));
            out.putObject("season").put("name", season.get("season").asText());
            out.put("games_played", games).put("goals", goals).put("goals_conceded", conceded).put("clean_sheets", cleanSheets);
            JsonNode figures = season.get("stats").get(l.get("id").asText());
            int duels = figures.get("duels_won").asInt() + figures.get("duels_lost").asInt();
            out.setAll((ObjectNode) figures);
            out.put("duels_won_percent", duels == 0 ? 0f : 100f * figures.get("duels_won").asInt() / duels);
        }
        return reply;
    }
}
