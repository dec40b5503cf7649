/*
 * Stands in for the news server (modules/newscenter/NewsCenterApi and SocialMediaApi, under StubServer.API) and
 * its article pages (under /web/): the news of stubs/data/news/news.json, newest first, in pages of page_size
 * (the page id is the offset of the page's first item). GET news filters by the category settings sent (an item
 * stays when one of its categories has a value above 0 or is not sent), by category=, or returns the items of
 * the id= list (an id as the deep-link resolver forms it, wk-<id>, names the same item); the editorial match
 * pages, the player news and the categories come from the same items. Likes and dislikes are kept per device
 * (uuid): a vote toggles, and a like takes back a dislike and the other way round.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Each GET route builds its list with items(), which walks the news array in file order, keeps the
 * items the predicate accepts and copies each one through withVotes(). withVotes() adds the votes
 * held for that item, across all devices, to the file's counts, reading them while holding the
 * lock on votes. items() drops match, special and players and prefixes the request's baseUrl to
 * img, to url when present and to the teaser of ad items. page() then cuts out pageSize items from
 * the numeric offset, so "0", "10", "20" follow each other when pageSize is 10.
 */
final class NewsStub implements Stub {

    private static final Set<String> NOT_CATEGORIES = new HashSet<>(java.util.Arrays.asList("uuid", "page"));

    private final JsonNode data = Stub.data("news/news.json");
    private final JsonNode twitter = Stub.data("news/twitter.json");
    private final int pageSize = data.get("page_size").asInt();
    /** news id -> device id -> 1 (liked) or -1 (disliked). */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();

    NewsStub() throws IOException {
    }

    @Override
    public Reply handle(Request request) throws IOException {
        String uuid = request.query.get("uuid");
        if (request.match("GET", "news") != null) return news(request, uuid);
        if (request.match("GET", "news-categories") != null) return categories(request.baseUrl);
        if (request.match("GET", "social-media-sources") != null) {
            ObjectNode sources = JSON.createObjectNode();
            sources.putObject("twitter").set("accounts", twitter.get("accounts"));
            return Reply.json(sources);
        }
        for (String phase : new String[]{"pre", "post"}) {
            Predicate<JsonNode> latest = n -> phase.equals(n.path("match").asText()) && !n.path("special").asBoolean();
            if (request.match("GET", "match/" + phase + "-news") != null) {
                ObjectNode page = page(latest, null, uuid, request.baseUrl);
                page.set("specials", items(n -> phase.equals(n.path("match").asText()) && n.path("special").asBoolean(), uuid, request.baseUrl));
                return Reply.json(page);
            }
            if (request.match("GET", "match/" + phase + "-news-more") != null) {
                return Reply.json(page(latest, request.query.get("page"), uuid, request.baseUrl));
            }
        }
        Map<String, String> member = request.match("GET", "member/{id}/news");
        if (member != null) {
            return Reply.json(page(n -> contains(n.path("players"), member.get("id")), request.query.get("page"), uuid, request.baseUrl));
        }
        for (int vote : new int[]{1, -1}) {
            Map<String, String> voted = request.match("POST", "news/{id}/" + (vote == 1 ? "like" : "dislike"));
            if (voted == null) continue;
            JsonNode item = find(voted.get("id"));
            if (item == null) return Reply.error(404, "no news " + voted.get("id"));
            if (uuid == null) return Reply.error(400, "uuid missing");
            synchronized (votes) {
                Map<String, Integer> byDevice = votes.computeIfAbsent(item.get("id").asText(), k -> new HashMap<>());
                if (Integer.valueOf(vote).equals(byDevice.get(uuid))) byDevice.remove(uuid);
                else byDevice.put(uuid, vote);
            }
            ObjectNode result = JSON.createObjectNode().put("id", item.get("id").asText());
            ObjectNode counted = withVotes(item, uuid);
            for (String field : new String[]{"liked", "likes", "disliked", "dislikes"}) result.set(field, counted.get(field));
            return Reply.json(result);
        }
        return null;
    }

    /** The article page (web), as the app's web view loads it: premium articles answer 402 without a premium token
     * (a token the subscription stand-in signed whose subscriptions claim is not empty). */
    Reply article(Request request) {
        Map<String, String> article = request.match("GET", "news/{id}");
        if (article == null) return null;
        JsonNode item = find(article.get("id"));
        if (item == null) return Reply.error(404, "no news " + article.get("id"));
        List<String> auth = request.headers.get("Premium-auth");
        JsonNode claims = auth == null || auth.isEmpty() ? null : Jwt.verify(auth.get(0));
        boolean token = claims != null && claims.path("subscriptions").size() > 0;
        String html = item.path("premium").asBoolean() && !token
                ? "<html><body><h1>Premium</h1><p>" + item.path("teaser").asText() + "</p></body></html>"
                : "<html><body><h1>" + item.path("headline").asText() + "</h1><p>" + item.path("teaser").asText() + "</p></body></html>";
        int status = item.path("premium").asBoolean() && !token ? 402 : 200;
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply news(Request request, String uuid) {
        List<String> ids = new ArrayList<>();
        Map<String, Integer> settings = new HashMap<>();
        if (request.rawQuery != null) {
            for (String pair : request.rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                String name = decode(kv[0]);
                String value = kv.length > 1 ? decode(kv[1]) : "";
                if (name.equals("id")) ids.add(value.startsWith("wk-") ? value.substring(3) : value);
                else if (!NOT_CATEGORIES.contains(name) && !name.equals("category") && !name.isEmpty()) {
                    settings.put(name, Integer.parseInt(value));
                }
            }
        }
        try {
            if (!ids.isEmpty()) {
                ObjectNode page = JSON.createObjectNode();
                page.set("news", items(n -> ids.contains(n.get("id").asText()), uuid, request.baseUrl));
                page.putNull("next_page");
                page.putNull("newest_item_id");
                return Reply.json(page);
            }
            String category = request.query.get("category");
            Predicate<JsonNode> filter = category != null
                    ? n -> categoryIds(n).contains(category)
                    : n -> settings.isEmpty() || categoryIds(n).stream().anyMatch(c -> settings.getOrDefault(c, 1) > 0);
            return Reply.json(page(filter, request.query.get("page"), uuid, request.baseUrl));
        } catch (IOException e) {
            return Reply.error(500, e.toString());
        }
    }

    /** One page of the matching items from the offset page (null: the first page), with the next page's id. */
    private ObjectNode page(Predicate<JsonNode> filter, String pageId, String uuid, String baseUrl) {
        ArrayNode all = items(filter, uuid, baseUrl);
        int from = pageId == null || pageId.isEmpty() ? 0 : Integer.parseInt(pageId);
        ObjectNode page = JSON.createObjectNode();
        ArrayNode news = page.putArray("news");
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) news.add(all.get(i));
        if (from + pageSize < all.size()) page.put("next_page", String.valueOf(from + pageSize));
        else page.putNull("next_page");
        if (all.size() > 0) page.put("newest_item_id", all.get(0).get("id").asText());
        else page.putNull("newest_item_id");
        page.putNull("match_state");
        return page;
    }

    private ArrayNode items(Predicate<JsonNode> filter, String uuid, String baseUrl) {
        ArrayNode items = JSON.createArrayNode();
        for (JsonNode n : data.get("news")) {
            if (!filter.test(n)) continue;
            ObjectNode item = withVotes(n, uuid);
            item.remove(java.util.Arrays.asList("match", "special", "players"));
            item.put("img", baseUrl + n.get("img").asText());
            if (n.hasNonNull("url")) item.put("url", baseUrl + n.get("url").asText());
            if (n.get("type").asText().equals("ad")) item.put("teaser", baseUrl + n.get("teaser").asText());
            items.add(item);
        }
        return items;
    }

    private ObjectNode withVotes(JsonNode n, String uuid) {
        ObjectNode item = n.deepCopy();
        int likes = n.get("likes").asInt();
        int dislikes = n.get("dislikes").asInt();
        Integer own = null;
        synchronized (votes) {
            Map<String, Integer> byDevice = votes.getOrDefault(n.get("id").asText(), new HashMap<>());
            for (int vote : byDevice.values()) {
                if (vote == 1) likes++;
                else dislikes++;
            }
            if (uuid != null) own = byDevice.get(uuid);
        }
        item.put("likes", likes).put("dislikes", dislikes);
        item.put("liked", Integer.valueOf(1).equals(own)).put("disliked", Integer.valueOf(-1).equals(own));
        return item;
    }

    private Reply categories(String baseUrl) throws IOException {
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode categories = reply.putArray("categories");
        for (JsonNode c : data.get("categories")) {
            ObjectNode category = c.deepCopy();
            if (c.hasNonNull("img")) category.put("img", baseUrl + c.get("img").asText());
            categories.add(category);
        }
        return Reply.json(reply);
    }

    private JsonNode find(String id) {
        for (JsonNode n : data.get("news")) if (n.get("id").asText().equals(id)) return n;
        return null;
    }

    private static List<String> categoryIds(JsonNode n) {
        List<String> ids = new ArrayList<>();
        for (JsonNode c : n.get("categories")) ids.add(c.get("id").asText());
        return ids;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode v : array) if (v.asText().equals(value)) return true;
        return false;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
