/*
 * Stands in for the Bineos ad server (modules/ads/BineosApi, under <base>/bineos/): request.php with a zone
 * delivers that zone's creatives from stubs/data/ads/ads.json ({"ads": []} for a zone without any; relative
 * URLs and the {base} of HTML made absolute); request.php with extCfg[crId][] records an impression (tracking zone, creative, user)
 * and answers empty; click/<creative> sends the browser to the shop page. GET impressions lists the recorded
 * impressions, GET requests the queries of the ad requests.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

final class BineosStub implements Stub {

    private final JsonNode zones = Stub.data("ads/ads.json").get("zones");
    private final ArrayNode impressions = JSON.createArrayNode();
    private final ArrayNode requests = JSON.createArrayNode();

    BineosStub() throws IOException {
    }

    @Override
    public synchronized Reply handle(Request request) throws IOException {
        if (request.match("GET", "request.php") != null) {
            String zone = request.query.get("zone");
            if (zone == null) return Reply.error(400, "no zone");
            String creative = request.query.get("extCfg[crId][]");
            if (creative != null) {
                ObjectNode impression = impressions.addObject();
                impression.put("zone", zone);
                impression.put("creative", creative);
                impression.put("uid", request.query.get("ud[uid]"));
                return new Reply(200, "text/plain", new byte[0]);
            }
            requests.add(request.rawQuery);
            ObjectNode reply = JSON.createObjectNode();
            ArrayNode ads = reply.putArray("ads");
            JsonNode delivered = zones.get(zone);
            if (delivered != null) {
                for (JsonNode ad : delivered) {
                    ObjectNode copy = ad.deepCopy();
                    absolute(copy, "imageUrl", request.baseUrl);
                    absolute(copy, "clickUrl", request.baseUrl);
                    if (copy.hasNonNull("html")) copy.put("html", copy.get("html").asText().replace("{base}", request.baseUrl));
                    ads.add(copy);
                }
            }
            return Reply.json(reply);
        }
        Map<String, String> m = request.match("GET", "click/{creative}");
        if (m != null) {
            return new Reply(200, "text/html; charset=utf-8", "<html><body>Werder-Fanshop</body></html>".getBytes("UTF-8"));
        }
        if (request.match("GET", "impressions") != null) return Reply.json(impressions);
        if (request.match("GET", "requests") != null) return Reply.json(requests);
        return null;
    }

    private static void absolute(ObjectNode ad, String field, String baseUrl) {
        if (ad.hasNonNull(field) && ad.get(field).asText().startsWith("/")) ad.put(field, baseUrl + ad.get(field).asText());
    }
}
