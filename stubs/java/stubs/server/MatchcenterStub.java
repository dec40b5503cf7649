/*
 * Stands in for the match center server (modules/matchcenter/MatchcenterApi, under StubServer.API). The club's
 * current match is its match on the current match day of the first league in stubs/data/season/season.json; from
 * it: GET match (state, result, the features of that state from the match data, the next season's start date
 * when the match data has one, the Storytile ticker id), GET live (the match day's matches as a web page: the live
 * tab), GET live-table (the table of the current match day, computed by SeasonStub), GET pitches (all matches of
 * that match day), GET match/team-statistics (zero before kick-off), GET lineup/builder (formations from the data,
 * the squad's field players of stubs/data/teamcenter/squad.json plus the data's others, input open until
 * kick-off) and GET match/player-ratings (the squad's rating histories, cut to the match days played, trend from
 * the last two). The match data is stubs/data/match/match.json, or the file named by StubServer's start option
 * stubs.match (match/offseason.json: the off-season, with the next season's start date).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class MatchcenterStub implements Stub {

    private final SeasonStub season;
    private final JsonNode data;
    private final JsonNode squad = Stub.data("teamcenter/squad.json");

    MatchcenterStub(SeasonStub season, String matchData) throws IOException {
        this.season = season;
        data = Stub.data(matchData);
    }

    @Override
    public Reply handle(Request request) throws IOException {
        String base = request.baseUrl;
        if (request.match("GET", "match") != null) {
            ObjectNode reply = state(base);
            JsonNode match = currentMatch();
            reply.set("app_features", data.get("features").get(match.get("state").asText()));
            if (match.has("ticker")) reply.putObject("ticker").set("id", match.get("ticker"));
            else reply.putNull("ticker");
            reply.set("next_season_start_date", data.has("next_season_start_date") ? data.get("next_season_start_date") : null);
            return Reply.json(reply);
        }
        if (request.match("GET", "live-table") != null) {
            JsonNode league = league();
            return Reply.json(state(base).set("table", season.table(league, league.get("current").asInt(), base)));
        }
        if (request.match("GET", "pitches") != null) {
            ArrayNode pitches = JSON.createArrayNode();
            for (JsonNode match : currentDay().get("matches")) {
                ObjectNode p = pitches.addObject().put("date", match.get("kickoff").asText().substring(0, 10));
                p.set("start_time", match.get("kickoff"));
                p.set("game_state", match.get("state"));
                p.set("team1", season.team(match, 0, base));
                p.set("team2", season.team(match, 1, base));
            }
            return Reply.json(state(base).set("pitches", pitches));
        }
        if (request.match("GET", "match/team-statistics") != null) {
            ObjectNode stats = data.get("team_stats").deepCopy();
            if (currentMatch().get("state").asText().equals("pre")) {
                for (JsonNode team : stats) ((ObjectNode) team).fieldNames().forEachRemaining(f -> ((ObjectNode) team).put(f, 0));
            }
            return Reply.json(state(base).set("team_stats", stats));
        }
        if (request.match("GET", "live") != null) {
            StringBuilder html = new StringBuilder("<html><body><h3>").append(league().get("name").asText()).append(", ")
                    .append(currentDay().get("name").asText()).append("</h3><table>");
            for (JsonNode match : currentDay().get("matches")) {
                JsonNode t1 = season.team(match, 0, base), t2 = season.team(match, 1, base);
                html.append("<tr><td>").append(t1.get("name").asText()).append("</td><td>")
                        .append(t1.get("score").isNull() ? match.get("kickoff").asText().substring(11, 16) : t1.get("score").asText() + " : " + t2.get("score").asText())
                        .append("</td><td>").append(t2.get("name").asText()).append("</td></tr>");
            }
            return new Reply(200, "text/html; charset=utf-8", html.append("</table></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (request.match("GET", "lineup/builder") != null) return Reply.json(lineUp(base));
        if (request.match("GET", "match/player-ratings") != null) return Reply.json(ratings(base));
        return null;
    }

    private JsonNode league() {
        return season.season.get("leagues").get(0);
    }

    private JsonNode currentDay() {
        return SeasonStub.matchDay(league(), league().get("current").asInt());
    }

    private JsonNode currentMatch() {
        String club = season.season.get("club").asText();
        for (JsonNode match : currentDay().get("matches")) {
            if (match.get("team1").asText().equals(club) || match.get("team2").asText().equals(club)) return match;
        }
        throw new IllegalStateException("the club has no match on the current match day");
    }

    /** game_state and result of the current match: what every match center reply starts with. */
    private ObjectNode state(String base) {
        JsonNode match = currentMatch();
        ObjectNode reply = JSON.createObjectNode();
        reply.set("game_state", match.get("state"));
        ObjectNode result = reply.putObject("result").put("matchday", currentDay().get("name").asText());
        result.set("start_date", match.get("kickoff"));
        result.set("venue", match.path("venue").isMissingNode() ? null : match.get("venue"));
        result.set("attendance", match.path("attendance").isMissingNode() ? null : match.get("attendance"));
        result.set("referee", match.path("referee").isMissingNode() ? null : match.get("referee"));
        result.set("league", SeasonStub.league(league()));
        result.set("team1", season.team(match, 0, base));
        result.set("team2", season.team(match, 1, base));
        return reply;
    }

    private ObjectNode lineUp(String base) {
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode formations = reply.putArray("formations");
        for (JsonNode f : data.get("lineup").get("formations")) {
            ObjectNode out = formations.addObject().put("id", f.get("id").asText());
            ArrayNode positions = out.putArray("positions");
            for (int i = 0; i < f.get("positions").size(); i++) {
                JsonNode p = f.get("positions").get(i);
                positions.addObject().put("id", i).put("role", p.get(0).asText()).put("x", p.get(1).floatValue()).put("y", p.get(2).floatValue());
            }
        }
        ArrayNode players = reply.putArray("players");
        for (JsonNode p : squad.get("players")) {
            if (!p.get("role").asText().equals("coach")) players.add(player(p, base + "/img/players/" + p.get("id").asText() + "-thumb.png"));
        }
        for (JsonNode p : data.get("lineup").get("extra_players")) players.add(player(p, null));
        reply.set("user_input_deadline", currentMatch().get("kickoff"));
        return reply;
    }

    private ObjectNode player(JsonNode p, String img) {
        ObjectNode out = JSON.createObjectNode().put("first_name", p.get("first_name").asText()).put("last_name", p.get("last_name").asText())
                .put("id", p.get("id").asText()).put("player_number", p.get("number").asText()).put("img_url", img);
        out.putObject("status").put("id", p.get("status").asText()).set("label", squad.get("statuses").get(p.get("status").asText()));
        return out;
    }

    private ObjectNode ratings(String base) {
        int played = currentMatch().get("state").asText().equals("pre") ? league().get("current").asInt() - 1 : league().get("current").asInt();
        int length = 0;
        ObjectNode list = JSON.createObjectNode();
        ArrayNode players = JSON.createArrayNode();
        for (JsonNode p : squad.get("players")) {
            if (!p.has("ratings") || p.get("role").asText().equals("coach")) continue;
            ObjectNode out = players.addObject().put("name", p.get("first_name").asText() + " " + p.get("last_name").asText())
                    .put("number", p.get("number").asInt()).put("role", p.get("role").asText())
                    .put("img_url", base + "/img/players/" + p.get("id").asText() + "-thumb.png");
            ArrayNode history = out.putArray("history");
            JsonNode all = p.get("ratings");
            for (int i = Math.max(0, all.size() - played); i < all.size(); i++) history.add(all.get(i));
            length = Math.max(length, history.size());
            int n = history.size();
            // a lower mark is the better one
            out.put("performance", n < 2 ? "none" : history.get(n - 1).floatValue() < history.get(n - 2).floatValue() ? "increased"
                    : history.get(n - 1).floatValue() > history.get(n - 2).floatValue() ? "decreased" : "none");
        }
        list.put("matchday", played).put("max_value", squad.get("ratings").get("max_value").asInt())
                .put("min_value", squad.get("ratings").get("min_value").asInt()).put("history_length", length);
        list.set("players", players);
        return state(base).set("ratings", list);
    }
}
