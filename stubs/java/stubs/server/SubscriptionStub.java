/*
 * Stands in for the subscription server (modules/billing/SubscriptionApi, paths under /subscription/v1/) with
 * the products of stubs/data/account/products.json. POST auth/token: a device's token (client_credentials with a
 * device_id) whose payload lists the products registered for that device. PUT playstore/register: a Play purchase
 * (its JSON as the body) is registered for the device and, with a signed-in user's Authorization, for that user.
 * GET products/playstore: the products, "registered" with the end of the period for this device or user.
 * POST freetrial: with a valid Premium-Auth token and a signed-in user who has no registered product, a free
 * trial is granted once per user (it counts as registered until it ends).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SubscriptionStub implements Stub {

    private final JsonNode data = Stub.data("account/products.json");
    /** Owner ("device:<id>" or "user:<id>") -> product id -> end of the paid period. */
    private final Map<String, Map<String, Instant>> registered = new HashMap<>();
    private final Set<String> trials = new HashSet<>();

    SubscriptionStub() throws IOException {
    }

    @Override
    public synchronized Reply handle(Request request) throws IOException {
        String device = header(request, "device-id");
        JsonNode user = Jwt.verify(header(request, "Authorization"));
        String userOwner = user == null || "client".equals(user.path("sub").asText()) ? null : "user:" + user.path("sub").asText();
        if (request.match("POST", "v1/auth/token") != null) {
            Map<String, String> form = SsoStub.form(request.body);
            String deviceId = form.getOrDefault("device_id", "");
            if (!"client_credentials".equals(form.get("grant_type")) || deviceId.isEmpty()) {
                return new Reply(400, "application/json; charset=utf-8", JSON.writeValueAsBytes(JSON.createObjectNode()
                        .put("error", "invalid_request").put("error_description", "device_id and client_credentials required")));
            }
            ObjectNode claims = JSON.createObjectNode().put("sub", deviceId);
            active("device:" + deviceId).keySet().forEach(claims.putArray("subscriptions")::add);
            return Reply.json(JSON.createObjectNode().put("access_token", Jwt.issue(claims)).put("token_type", "bearer")
                    .put("expires_in", Jwt.LIFETIME_SECONDS));
        }
        if (device == null) return request.path.startsWith("v1/") ? Reply.error(400, "device-id header missing") : null;
        if (request.match("PUT", "v1/playstore/register") != null) {
            JsonNode purchase = JSON.readTree(request.body);
            JsonNode product = product(purchase.path("productId").asText());
            if (product == null || !purchase.hasNonNull("purchaseToken")) return Reply.error(400, "not a purchase of a product");
            Instant start = Instant.ofEpochMilli(purchase.path("purchaseTime").asLong(System.currentTimeMillis()));
            Instant end = start.plus(product.path("days").asLong(), ChronoUnit.DAYS);
            register("device:" + device, product.get("id").asText(), end);
            if (userOwner != null) register(userOwner, product.get("id").asText(), end);
            return Reply.json(JSON.createObjectNode().put("orderId", purchase.path("orderId").asText(null))
                    .put("paymentState", "1").putNull("cancelReason").put("cancelled", false));
        }
        if (request.match("GET", "v1/products/playstore") != null) {
            Map<String, Instant> mine = new HashMap<>(active("device:" + device));
            if (userOwner != null) mine.putAll(active(userOwner));
            ObjectNode reply = JSON.createObjectNode().putNull("error");
            ArrayNode products = reply.putArray("products");
            for (JsonNode p : data.get("products")) {
                Instant end = mine.get(p.get("id").asText());
                products.addObject().put("id", p.get("id").asText()).put("title", p.get("title").asText())
                        .put("description", p.get("description").asText()).put("registered", end != null)
                        .put("period_end_date", end == null ? null : end.toString());
            }
            return Reply.json(reply);
        }
        if (request.match("POST", "v1/freetrial") != null) {
            if (Jwt.verify(header(request, "Premium-Auth")) == null) return Reply.error(401, "invalid Premium-Auth token");
            boolean granted = userOwner != null && active(userOwner).isEmpty() && trials.add(userOwner);
            if (granted) {
                register(userOwner, data.get("products").get(0).get("id").asText(),
                        Instant.now().plus(data.get("freeTrialDays").asLong(), ChronoUnit.DAYS));
            }
            return Reply.json(JSON.createObjectNode().put("granted", granted));
        }
        return null;
    }

    private JsonNode product(String id) {
        for (JsonNode p : data.get("products")) {
            if (p.get("id").asText().equals(id)) return p;
        }
        return null;
    }

    private void register(String owner, String productId, Instant end) {
        registered.computeIfAbsent(owner, k -> new HashMap<>()).merge(productId, end, (a, b) -> a.isAfter(b) ? a : b);
    }

    private Map<String, Instant> active(String owner) {
        Map<String, Instant> active = new HashMap<>();
        Instant now = Instant.now();
        registered.getOrDefault(owner, new HashMap<>()).forEach((id, end) -> {
            if (end.isAfter(now)) active.put(id, end);
        });
        return active;
    }

    private static String header(Request request, String name) {
        for (Map.Entry<String, List<String>> h : request.headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) return h.getValue().get(0);
        }
        return null;
    }
}
