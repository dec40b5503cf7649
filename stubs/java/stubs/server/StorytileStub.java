/*
 * Stands in for the Storytile ticker API (modules/matchcenter/StorytileApi; the app reaches it through the match
 * center's base URL, under StubServer.API): GET event?event=<ticker id>&filter=status:<status> gives that
 * ticker's items of stubs/data/match/match.json whose status matches, and their count as the state.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class StorytileStub implements Stub {

    private final JsonNode tickers = Stub.data("match/match.json").get("storytile");

    StorytileStub() throws IOException {
    }

    @Override
    public Reply handle(Request request) throws IOException {
        if (request.match("GET", "event") == null) return null;
        JsonNode ticker = tickers.get(request.query.getOrDefault("event", ""));
        if (ticker == null) return Reply.error(404, "no ticker " + request.query.get("event"));
        String filter = request.query.getOrDefault("filter", "");
        String status = filter.startsWith("status:") ? filter.substring("status:".length()) : null;
        ArrayNode items = JSON.createArrayNode();
        for (JsonNode item : ticker) {
            if (status != null && !status.equals(item.get("status").asText())) continue;
            ObjectNode out = item.deepCopy();
            out.remove("status");
            items.add(out);
        }
        ObjectNode reply = JSON.createObjectNode().put("state", items.size());
        reply.set("items", items);
        return Reply.json(reply);
    }
}
