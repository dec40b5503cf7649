/*
 * Stands in for the Redfact CMS's deep-link lookup (modules/deeplinks/RedfactRestApi, the root path
 * /REST/frontend/render/pu/6/getdcid): maps a public article URL to its document id. The URL-to-id table is
 * the articles of stubs/data/news/news.json: an article's page path (its "url", e.g. /web/news/1001) on any
 * host gives {"rftype": "article", "rfid": id, "dcid": id}; any other URL gives all three null.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

final class RedfactStub implements Stub {

    static final String PREFIX = "/REST/frontend/render/pu/6/";

    private final Map<String, String> idsByPath = new HashMap<>();

    RedfactStub() throws IOException {
        for (JsonNode news : Stub.data("news/news.json").get("news")) {
            if (news.hasNonNull("url")) idsByPath.put(news.get("url").asText(), news.get("id").asText());
        }
    }

    @Override
    public Reply handle(Request request) throws IOException {
        if (request.match("GET", "getdcid") == null) return null;
        String url = request.query.get("url");
        if (url == null) return Reply.error(400, "no url");
        String id;
        try {
            id = idsByPath.get(URI.create(url).getPath());
        } catch (IllegalArgumentException e) {
            id = null;
        }
        ObjectNode reply = JSON.createObjectNode();
        reply.put("rftype", id == null ? null : "article");
        reply.put("rfid", id);
        reply.put("dcid", id);
        return Reply.json(reply);
    }
}
