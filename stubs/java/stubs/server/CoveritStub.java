/*
 * Stands in for the Coverit live ticker API (modules/matchcenter/CoveritLiveTickerApi) under /coverit/remote/2/
 * (AppConfig.CoveritUrls): GET event/list (the events of stubs/data/match/match.json with the asked status) and
 * GET event/data (one event's items, only those whose type is among the "|"-separated elements asked for; tweets
 * come as guest comments with tweet data and pass as "tweet" or "guest_comment"); image links point at this server.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Each reply is built from the match data's coverit events, and the list and data replies are
 * wrapped in a success envelope that names their action; any other request gets null.
 */
final class CoveritStub implements Stub {

    private final JsonNode events = Stub.data("match/match.json").get("coverit");

    CoveritStub() throws IOException {
    }

    @Override
    public Reply handle(Request request) throws IOException {
        if (request.match("GET", "event/list") != null) {
            String status = request.query.get("status");
            ArrayNode list = JSON.createArrayNode();
            for (JsonNode e : events) {
                if (status != null && !status.equals(e.get("status").asText())) continue;
                ObjectNode out = list.addObject().put("code", e.get("code").asText()).put("title", e.get("title").asText())
                        .put("status", e.get("status").asText()).put("group", "sport").put("group_code", "sport")
                        .put("user_name", "redaktion").put("user_id", 1).put("is_ticker", e.get("is_ticker").asText())
                        .put("host_nickname", "Redaktion").putNull("host_avatar")
                        .put("scheduled_starttime", e.get("start").asLong()).put("start_timestamp", e.get("start").asLong())
                        .put("end_timestamp", 0);
                out.putNull("metadataList");
            }
            return Reply.json(envelope("list").set("data", list));
        }
        if (request.match("GET", "event/data") != null) {
            String code = request.query.get("event_code");
            List<String> elements = Arrays.asList(request.query.getOrDefault("elements", "").split("\\|"));
            for (JsonNode e : events) {
                if (!e.get("code").asText().equals(code)) continue;
                ArrayNode items = JSON.createArrayNode();
                for (JsonNode item : e.get("items")) {
                    String type = item.get("type").asText();
                    if (!elements.contains(type) && !(item.has("tweet_data") && elements.contains("tweet"))) continue;
                    ObjectNode out = item.deepCopy();
                    for (String link : new String[]{"uri", "author_avatar"}) {
                        if (out.path(link).asText().startsWith("/")) out.put(link, request.baseUrl + out.get(link).asText());
                    }
                    items.add(out);
                }
                ObjectNode data = JSON.createObjectNode().put("code", code).put("title", e.get("title").asText())
                        .put("status", e.get("status").asText()).put("item_count", items.size())
                        .put("scheduled_starttime", e.get("start").asText()).put("start_timestamp", e.get("start").asText())
                        .put("end_timestamp", "0");
                data.set("event_items", items);
                return Reply.json(envelope("data").set("data", data));
            }
            return Reply.error(404, "no event " + code);
        }
        return null;
    }

    private static ObjectNode envelope(String action) {
        return JSON.createObjectNode().put("result", "success").put("message", "").put("type", "event")
                .put("action", action).put("version", "2");
    }
}
