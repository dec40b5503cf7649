/*
 * Stands in for the Twitter REST API 1.1 that the Twitter Kit stand-in calls (under /twitter/): user timelines
 * and status lookups from stubs/data/news/twitter.json. A timeline is newest first, cut to count, without
 * retweets when include_rts=false and without replies when exclude_replies=true.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * handle answers the two GET routes and returns null for anything else, and tweet copies each
 * stored entry, drops its retweet and reply flags and adds the account's user name and screen
 * name.
 */
final class TwitterStub implements Stub {

    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private final JsonNode data = Stub.data("news/twitter.json");

    TwitterStub() throws IOException {
    }

    @Override
    public Reply handle(Request request) throws IOException {
        if (request.match("GET", "1.1/statuses/user_timeline.json") != null) {
            String account = request.query.get("screen_name");
            JsonNode timeline = data.get("timelines").get(account);
            if (timeline == null) return Reply.error(404, "no account " + account);
            List<JsonNode> tweets = new ArrayList<>();
            for (JsonNode t : timeline) {
                if ("false".equals(request.query.get("include_rts")) && t.path("retweet").asBoolean()) continue;
                if ("true".equals(request.query.get("exclude_replies")) && t.path("reply").asBoolean()) continue;
                tweets.add(tweet(t, account));
            }
            tweets.sort(Comparator.comparing((JsonNode t) -> ZonedDateTime.parse(t.get("created_at").asText(), CREATED_AT)).reversed());
            String count = request.query.get("count");
            // Without count every matching tweet is returned, unlike Twitter, which defaults to
            // 20.
            if (count != null && tweets.size() > Integer.parseInt(count)) tweets = tweets.subList(0, Integer.parseInt(count));
            ArrayNode reply = JSON.createArrayNode();
            tweets.forEach(reply::add);
            return Reply.json(reply);
        }
        if (request.match("GET", "1.1/statuses/lookup.json") != null) {
            List<String> ids = Arrays.asList(request.query.getOrDefault("id", "").split(","));
            ArrayNode reply = JSON.createArrayNode();
            data.get("timelines").fields().forEachRemaining(e -> {
                for (JsonNode t : e.getValue()) if (ids.contains(t.get("id_str").asText())) reply.add(tweet(t, e.getKey()));
            });
            return Reply.json(reply);
        }
        return null;
    }

    private ObjectNode tweet(JsonNode t, String account) {
        ObjectNode tweet = t.deepCopy();
        tweet.remove(Arrays.asList("retweet", "reply"));
        tweet.putObject("user").put("name", data.get("users").get(account).get("name").asText()).put("screen_name", account);
        return tweet;
    }
}
