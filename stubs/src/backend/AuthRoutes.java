/*
 * Backend stand-in (see BackendServer): log-in with the password grant, token refresh, forgot
 * password with an OTP (the SMS is a device this server cannot reach, so each OTP is written to
 * the server's log), the OTP check with a new password, and sign-up.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class AuthRoutes {

    private static final String[] PROFILE_KEYS = {"", "", "distributor_profile", "dealer_profile", "contractor_profile"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final BackendServer server) {
        final Map<String, String> otps = new HashMap<>();

        server.post("/oauth/token", false, r -> {
            JsonObject user;
            if (r.param("grant_type").equals("refresh_token")) {
                user = server.userOfRefreshToken(r.param("refresh_token"));
            } else {
                user = server.findBy("users", "mobile", r.param("username"));
                if (user != null && !user.get("password").getAsString().equals(r.param("password"))) {
                    user = null;
                }
            }
            if (user == null || !r.param("client_id").equals("koil_hardware")) {
                return BackendServer.fail("Invalid email/password");
            }
            JsonObject answer = loginData(server, user);
            answer.add("auth_data", server.issueTokens(user));
            return BackendServer.ok(answer);
        });

        server.post("/forgot-password", false, r -> {
            if (server.findBy("users", "mobile", r.param("mobile")) == null) {
                return BackendServer.fail("This mobile number is not registered with us.");
            }
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            otps.put(r.param("mobile"), otp);
            System.out.println("SMS to " + r.param("mobile") + ": your OTP is " + otp);
            return BackendServer.ok("Otp sent successfully");
        });

        server.post("/reset-password", false, r -> {
            String otp = otps.get(r.param("mobile"));
            if (otp == null || !otp.equals(r.param("otp"))) {
                return BackendServer.fail("Invalid OTP");
            }
            if (r.param("password").isEmpty()) {
                return BackendServer.fail("The password field is required.");
            }
            otps.remove(r.param("mobile"));
            server.findBy("users", "mobile", r.param("mobile")).addProperty("password", r.param("password"));
            return BackendServer.ok("Password changed successfully");
        });

        server.post("/register", false, r -> {
            for (String field : new String[]{"name", "mobile", "email", "password", "role_id"}) {
                if (r.param(field).isEmpty()) {
                    return BackendServer.fail("The " + field + " field is required.");
                }
            }
            if (!r.param("role_id").matches("[234]")) {
                return BackendServer.fail("The selected role is invalid.");
            }
            if (server.findBy("users", "mobile", r.param("mobile")) != null) {
                return BackendServer.fail("The mobile has already been taken.");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", server.nextId("users"));
            for (String field : new String[]{"name", "mobile", "email", "password", "role_id"}) {
                user.addProperty(field, r.param(field));
            }
            user.addProperty("status", "1");
            user.addProperty("reward_points", "0");
            user.add("profile", new JsonObject());
            server.table("users").add(user);
            return BackendServer.ok("Registered successfully");
        });
    }

    /** What a login answers: the user without its password, and the role's profile object. */
    static JsonObject loginData(BackendServer server, JsonObject user) {
        JsonObject data = BackendServer.copy(user);
        data.remove("password");
        data.addProperty("username", user.get("mobile").getAsString());
        JsonObject profile = data.has("profile") ? data.remove("profile").getAsJsonObject() : new JsonObject();
        nameOf(server, profile, "state_id", "states", "state_name");
        nameOf(server, profile, "city_id", "cities", "city_name");
        nameOf(server, profile, "working_state_id", "states", "working_state_name");
        nameOf(server, profile, "working_city_id", "cities", "working_city_name");
        data.add(PROFILE_KEYS[data.get("role_id").getAsInt()], profile);
        return data;
    }

    private static void nameOf(BackendServer server, JsonObject profile, String idField, String table, String nameField) {
        JsonObject row = profile.has(idField) ? server.findById(table, profile.get(idField).getAsString()) : null;
        profile.addProperty(nameField, row == null ? "" : row.get("name").getAsString());
    }
}
