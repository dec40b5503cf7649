package app.tracking;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drops the events older than the cache window (their timestamp in seconds); the others keep their order.
 */
final class JsonTrimmer {

    private JsonTrimmer() {
    }

    /**
     * Entries that are not objects are dropped. An event with no timestamp reads as 0, so it is
     * dropped whenever cacheSeconds is less than the current time.
     */
    static JSONArray trim(JSONArray events, long cacheSeconds) {
        double oldest = System.currentTimeMillis() / 1000.0 - cacheSeconds;
        JSONArray kept = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null && RequestSession.a(event) >= oldest) kept.put(event);
        }
        return kept;
    }
}
