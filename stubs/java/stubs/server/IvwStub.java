/*
 * Stands in for the audience-measurement servers of the tracking library (app/tracking), whose fixed URLs the
 * library reaches as <base>/ivw/<host>/<path>: POST .../appcfg.php answers the config of
 * stubs/data/ivw/config.json; POST .../tx.io takes an event batch (form field ae: the JSON payload gzipped and
 * Base64-encoded), records it and answers {"status": ["N3"]}. GET events lists the batches received.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

final class IvwStub implements Stub {

    private final ObjectNode config = (ObjectNode) Stub.data("ivw/config.json");
    private final ArrayNode batches = JSON.createArrayNode();

    IvwStub() throws IOException {
        config.remove("_stands_in_for");
    }

    @Override
    public synchronized Reply handle(Request request) throws IOException {
        if (request.method.equals("POST") && request.path.endsWith("/appcfg.php")) return Reply.json(config);
        if (request.method.equals("POST") && request.path.endsWith("/tx.io")) {
            String form = new String(request.body, StandardCharsets.UTF_8);
            if (!form.startsWith("ae=")) return Reply.error(400, "no ae container");
            byte[] gzipped = Base64.getDecoder().decode(URLDecoder.decode(form.substring(3), "UTF-8"));
            JsonNode payload;
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
                payload = JSON.readTree(in);
            }
            batches.add(payload);
            ObjectNode reply = JSON.createObjectNode();
            reply.putArray("status").add("N3");
            return Reply.json(reply);
        }
        if (request.match("GET", "events") != null) return Reply.json(batches);
        return null;
    }
}
