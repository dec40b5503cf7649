/*
 * Turns one BaseEvent into the JSON object sent for it, and keeps the event's a and b strings for
 * the accessors below.
 */
package app.tracking;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestSession {

    private final JSONObject c;

    private final String b;

    private final String a;


    RequestSession(BaseEvent baseEvent) {
        a = baseEvent.a;
        b = baseEvent.b;
        c = new JSONObject();
        try {
            c.put("identifier", baseEvent.e());
            c.put("state", baseEvent.f());
            // Milliseconds are divided by 1000 and floored to three decimals: 12345 ms gives
            // 12.345.
            c.put("timestamp", new BigDecimal((double) (new Date().getTime()) / 1000.).setScale(3, BigDecimal.ROUND_FLOOR));
            NetworkUtil.ConnectionType connectionType = NetworkUtil.getConnectionType(baseEvent.g);
            // The network key is left out when the connection type is noPermission.
            if (connectionType != NetworkUtil.ConnectionType.noPermission) {
                c.put("network", connectionType.getValue());
            }
            // putOpt skips null values, so a missing category or comment leaves no key.
            c.putOpt("category", baseEvent.c());
            c.putOpt("comment", baseEvent.d());
            if (baseEvent.a() != null) {
                Map<String, String> cpMap = baseEvent.a();
                // The custom map goes into the parameter map as one JSON string under
                // customParameter, not as a nested object.
                JSONObject customParameters = new JSONObject(cpMap);
                if (baseEvent.b() == null) {
                    baseEvent.a(new HashMap<String, String>());
                }
                baseEvent.b().put("customParameter", customParameters.toString());
            }
            if (baseEvent.b() != null) {
                c.putOpt("parameter", baseEvent.b());
            }
        } catch (JSONException e) {
            Logger.error(e + " when creating event(" + baseEvent.a + " " + baseEvent.b + "): " + e.getMessage());
        } catch (Exception e) {
            Logger.error(e + " when creating event(" + baseEvent.a + " " + baseEvent.b + "): " + e.getMessage());
        }
    }

    /**
     * optLong truncates the fractional timestamp (12.345 becomes 12) and gives 0 when it is
     * missing; JsonTrimmer compares this value against its cache window.
     */
    static final long a(JSONObject event) {
        return event.optLong("timestamp", 0);
    }

    JSONObject a() {
        return c;
    }

    String b() {
        return a;
    }

    String c() {
        return b;
    }

    @Override
    public final String toString() {
        return c.toString();
    }

    /** The event's identifier and state, as the session and the log read them. */
    String getType() {
        return b();
    }

    String getState() {
        return c();
    }

    /**
     * Same value as getType: field a.
     */
    String getCategory() {
        return b();
    }

    String getName() {
        return c();
    }

    /**
     * Returns c itself, not a copy, so any change to it also shows in toString.
     */
    JSONObject toJson() {
        return a();
    }
}
