/*
 * JWT-shaped tokens of the sign-in and subscription stand-ins: base64url header.payload.signature, signed with
 * HMAC-SHA256 by a key made per run. The app's SessionToken decodes the payload as base64url.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Jwt {

    static final long LIFETIME_SECONDS = 3600;

    private static final byte[] KEY = new byte[32];
    private static final String HEADER = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private Jwt() {
    }

    /** Signs the claims with an issue time and an expiry LIFETIME_SECONDS ahead. */
    static String issue(ObjectNode claims) {
        long now = System.currentTimeMillis() / 1000;
        claims.put("iat", now).put("exp", now + LIFETIME_SECONDS);
        String payload = encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        return HEADER + "." + payload + "." + sign(HEADER + "." + payload);
    }

    /** The claims of a token this server signed and that has not expired, else null. */
    static JsonNode verify(String token) {
        if (token == null) return null;
        if (token.startsWith("Bearer ")) token = token.substring(7);
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII);
        if (!MessageDigest.isEqual(expected, parts[2].getBytes(StandardCharsets.US_ASCII))) return null;
        try {
            JsonNode claims = Stub.JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
            return claims.path("exp").asLong() > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return encode(mac.doFinal(data.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
