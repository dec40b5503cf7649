/*
 * Stand-in kit: what one stand-in server (TeamcenterStub, ...) implements, the request it is handed and the
 * reply it gives. StubServer's routing table hands each request to the stand-ins registered under its prefix.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Stub {

    ObjectMapper JSON = new ObjectMapper();

    /** Answers a request for one of this server's paths, or null when the path is not its own. */
    Reply handle(Request request) throws IOException;

    /** Reads a data file of stubs/data (on the class path) as JSON. */
    static JsonNode data(String name) throws IOException {
        try (InputStream in = Stub.class.getResourceAsStream("/stubs/data/" + name)) {
            if (in == null) throw new IOException("no data file " + name);
            return JSON.readTree(in);
        }
    }

    final class Request {
        public final String method;
        /** The path below the route's prefix, without a leading slash. */
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        /** The query as sent (repeated names such as id=1&id=2 stay), or null. */
        public final String rawQuery;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** http://host:port of this server, for links in replies. */
        public final String baseUrl;

        Request(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body, String baseUrl) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.baseUrl = baseUrl;
            this.rawQuery = rawQuery;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        /**
         * Matches the method and a path pattern such as "member/{id}"; returns the {names}' values, or null
         * when they don't match.
         */
        public Map<String, String> match(String method, String pattern) {
            if (!this.method.equals(method)) return null;
            String[] want = pattern.split("/");
            String[] have = path.split("/");
            if (want.length != have.length) return null;
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].startsWith("{")) values.put(want[i].substring(1, want[i].length() - 1), decode(have[i]));
                else if (!want[i].equals(have[i])) return null;
            }
            return values;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) throws IOException {
            return new Reply(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
        }

        public static Reply error(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
