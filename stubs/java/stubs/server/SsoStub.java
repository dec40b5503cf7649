/*
 * Stands in for the sign-in server (modules/auth/SsoApi, paths under /sso/v1/). Users are kept in memory while
 * it runs. POST token: password grant (login name or e-mail, password checked; 401 with the server's error
 * otherwise), client_credentials (an ephemeral token without user) and refresh_token (the refresh token is
 * used once). GET / POST user: the profile of the token's user, and registration (fields checked, login and
 * e-mail unique; errors answered in the body). POST user/password: change of password, code "700" on success.
 * POST password/remind, user/verification (the verification mail; it activates the account when followed) and
 * optin record what they send in the outbox: GET outbox lists the mails and opt-ins, GET verify?code= follows
 * a verification link.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * handle() is synchronized, so the users, refreshTokens, verifyCodes and outbox state is changed
 * one request at a time. The routes are checked in order. v1/token, outbox and verify need no
 * token. Any other v1/ path needs an access_token that Jwt.verify accepts, or it gets 401.
 * Registration and password/remind need only that token. The remaining routes need its sub to name
 * a stored user, or they get 403; a client_credentials token carries "client" as its sub and names
 * no user. A refresh grant removes the refresh token it uses, and token() stores a new one for the
 * same user.
 */
final class SsoStub implements Stub {

    private static final class User {
        final String id = UUID.randomUUID().toString();
        String firstName, lastName, login, email, password, activatedOn;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final ArrayNode outbox = JSON.createArrayNode();

    @Override
    public synchronized Reply handle(Request request) throws IOException {
        Map<String, String> form = form(request.body);
        JsonNode claims = Jwt.verify(request.query.get("access_token"));
        User user = claims == null ? null : users.get(claims.path("sub").asText());
        if (request.match("POST", "v1/token") != null) return token(form);
        if (request.match("GET", "outbox") != null) return Reply.json(outbox);
        if (request.match("GET", "verify") != null) {
            User verified = users.get(verifyCodes.remove(String.valueOf(request.query.get("code"))));
            if (verified == null) return Reply.error(404, "unknown verification code");
            verified.activatedOn = Instant.now().toString();
            return Reply.json(profile(verified));
        }
        if (request.path.startsWith("v1/") && claims == null) return Reply.error(401, "invalid or expired access token");
        if (request.match("POST", "v1/user") != null) return register(form);
        if (request.match("POST", "v1/password/remind") != null) {
            for (User u : users.values()) {
                if (u.email.equalsIgnoreCase(form.getOrDefault("userEmail", ""))) mail(u.email, "password-reset", null);
            }
            return new Reply(204, "text/plain", new byte[0]);
        }
        if (user == null) return request.path.startsWith("v1/") ? Reply.error(403, "the token has no user") : null;
        if (request.match("GET", "v1/user") != null) return Reply.json(profile(user));
        if (request.match("POST", "v1/user/password") != null) {
            if (!user.password.equals(form.get("userPassOld"))) {
                return error("701", "Das alte Passwort ist falsch.", "userPassOld", "Das alte Passwort ist falsch.");
            }
            if (form.getOrDefault("userPass", "").length() < 6) {
                return error("702", "Das neue Passwort ist zu kurz.", "userPass", "Mindestens 6 Zeichen.");
            }
            user.password = form.get("userPass");
            return error("700", "Das Passwort wurde geändert.", null, null);
        }
        if (request.match("POST", "v1/user/verification") != null) {
            String code = UUID.randomUUID().toString();
            verifyCodes.put(code, user.id);
            mail(user.email, "verification", request.baseUrl + "/sso/verify?code=" + code);
            return new Reply(204, "text/plain", new byte[0]);
        }
        if (request.match("POST", "v1/optin") != null) {
            if (!user.id.equals(form.get("userId"))) return Reply.error(403, "opt-in for another user");
            outbox.addObject().put("type", "optin").put("userId", user.id).put("topic", form.get("topic"))
                    .put("state", form.get("state")).put("text", form.get("text")).put("source", form.get("source"));
            return new Reply(204, "text/plain", new byte[0]);
        }
        return null;
    }

    private Reply token(Map<String, String> form) throws IOException {
        String grant = form.getOrDefault("grant_type", "");
        String userId;
        switch (grant) {
            case "password":
                User user = find(form.getOrDefault("username", ""));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return new Reply(401, "application/json; charset=utf-8", JSON.writeValueAsBytes(JSON.createObjectNode()
                            .put("error", "invalid_grant").put("error_description", "Benutzername oder Passwort ist falsch.")));
                }
                userId = user.id;
                break;
            case "refresh_token":
                userId = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                if (userId == null) return Reply.error(401, "invalid refresh token");
                break;
            case "client_credentials":
                userId = null;
                break;
            default:
                return Reply.error(400, "unsupported grant_type " + grant);
        }
        ObjectNode token = JSON.createObjectNode()
                .put("access_token", Jwt.issue(JSON.createObjectNode().put("sub", userId == null ? "client" : userId)
                        .put("jti", UUID.randomUUID().toString())))
                .put("expires_in", Jwt.LIFETIME_SECONDS);
        if (userId != null) {
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, userId);
            token.put("refresh_token", refresh);
        }
        return Reply.json(token);
    }

    private Reply register(Map<String, String> form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String name : new String[]{"userName", "userSurname", "userLogin", "userEmail", "userPass"}) {
            if (form.getOrDefault(name, "").trim().isEmpty()) fields.put(name, "Bitte fülle dieses Feld aus.");
        }
        if (!fields.containsKey("userEmail") && !form.get("userEmail").contains("@")) fields.put("userEmail", "Keine gültige E-Mail-Adresse.");
        if (!fields.containsKey("userLogin") && find(form.get("userLogin")) != null) fields.put("userLogin", "Der Benutzername ist vergeben.");
        if (!fields.containsKey("userEmail") && find(form.get("userEmail")) != null) fields.put("userEmail", "Die E-Mail-Adresse ist vergeben.");
        if (!fields.isEmpty()) {
            ObjectNode reply = JSON.createObjectNode();
            ObjectNode error = reply.putObject("error").put("code", "600").put("text", "Bitte prüfe deine Angaben.");
            fields.forEach(error.putObject("fields")::put);
            return Reply.json(reply);
        }
        User user = new User();
        user.firstName = form.get("userName");
        user.lastName = form.get("userSurname");
        user.login = form.get("userLogin");
        user.email = form.get("userEmail");
        user.password = form.get("userPass");
        users.put(user.id, user);
        return Reply.json(profile(user));
    }

    private User find(String loginOrEmail) {
        for (User u : users.values()) {
            if (u.login.equalsIgnoreCase(loginOrEmail) || u.email.equalsIgnoreCase(loginOrEmail)) return u;
        }
        return null;
    }

    private static ObjectNode profile(User user) {
        ObjectNode reply = JSON.createObjectNode();
        reply.putObject("user").put("userId", user.id).put("userName", user.firstName).put("userSurname", user.lastName)
                .put("accountActivateOn", user.activatedOn).put("userLogin", user.login).put("userEmail", user.email);
        return reply;
    }

    private static Reply error(String code, String text, String field, String message) throws IOException {
        ObjectNode reply = JSON.createObjectNode();
        ObjectNode error = reply.putObject("error").put("code", code).put("text", text);
        if (field != null) error.putObject("fields").put(field, message);
        return Reply.json(reply);
    }

    private void mail(String to, String kind, String link) {
        outbox.addObject().put("type", kind).put("to", to).put("link", link).put("sent", Instant.now().toString());
    }

    static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }
}
