/*
 * Backend stand-in (see BackendServer): contractor rewards. The gift list; redeeming a gift (checks
 * the user's stored "reward_points" against the gift, takes them off and records the request with
 * its delivery address and status "pending"); the user's redeem requests, newest first, answering
 * {"reedeem_list": [...], "pagination": {"page", "total_pages"}} by limit and page; a QR code scan
 * (credits a known code's points once, refuses an unknown or used code); the codes a user scanned.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RewardRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(final BackendServer server) {
        server.get("/gifts", true, r -> BackendServer.ok(server.table("gifts")));

        server.post("/redeem", true, r -> {
            JsonObject refusal = refusal(r);
            if (refusal != null) {
                return refusal;
            }
            JsonObject gift = server.findById("gifts", r.param("gift_id"));
            if (gift == null) {
                return BackendServer.fail("The selected gift is invalid.");
            }
            for (String field : new String[]{"address_1", "city", "state", "pincode"}) {
                if (r.param(field).trim().isEmpty()) {
                    return BackendServer.fail("The " + field + " field is required.");
                }
            }
            int points = gift.get("points").getAsInt();
            int total = r.user.get("reward_points").getAsInt();
            if (points > total) {
                return BackendServer.fail("Sorry, Your reward points are less then required");
            }
            r.user.addProperty("reward_points", String.valueOf(total - points));
            String now = LocalDateTime.now().format(DATE);
            JsonObject request = new JsonObject();
            request.addProperty("id", server.nextId("redeem_requests"));
            request.addProperty("user_id", r.user.get("id").getAsString());
            request.addProperty("gift_id", gift.get("id").getAsString());
            request.addProperty("redeem_points", String.valueOf(points));
            for (String field : new String[]{"address_1", "address_2", "state", "city", "pincode"}) {
                request.addProperty(field, r.param(field).trim());
            }
            request.addProperty("status", "pending");
            request.addProperty("created_date", now);
            request.addProperty("updated_date", now);
            server.table("redeem_requests").add(request);
            JsonObject data = new JsonObject();
            data.addProperty("id", request.get("id").getAsString());
            data.addProperty("reward_points", r.user.get("reward_points").getAsString());
            return BackendServer.ok(data);
        });

        server.get("/redeem", true, r -> {
            JsonObject refusal = refusal(r);
            if (refusal != null) {
                return refusal;
            }
            JsonArray mine = new JsonArray();
            JsonArray all = server.table("redeem_requests");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject request = all.get(i).getAsJsonObject();
                if (!request.get("user_id").getAsString().equals(r.param("user_id"))) {
                    continue;
                }
                JsonObject gift = server.findById("gifts", request.get("gift_id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("id", request.get("id").getAsString());
                row.addProperty("name", gift == null ? "" : gift.get("name").getAsString());
                row.addProperty("reedeem_points", request.get("redeem_points").getAsString());
                row.addProperty("status", request.get("status").getAsString());
                row.addProperty("updated_date", request.get("updated_date").getAsString());
                mine.add(row);
            }
            int limit = Math.max(1, r.intParam("limit", Math.max(1, mine.size())));
            JsonObject pagination = new JsonObject();
            pagination.addProperty("page", r.intParam("page", 1));
            pagination.addProperty("total_pages", (mine.size() + limit - 1) / limit);
            JsonObject data = new JsonObject();
            data.add("reedeem_list", BackendServer.page(mine, r));
            data.add("pagination", pagination);
            return BackendServer.ok(data);
        });

        server.post("/qr-codes/scan", true, r -> {
            JsonObject refusal = refusal(r);
            if (refusal != null) {
                return refusal;
            }
            JsonObject code = server.findBy("qr_codes", "code", r.param("code").trim());
            if (code == null) {
                return BackendServer.fail("This QR code is not valid.");
            }
            if (!code.get("user_id").getAsString().isEmpty()) {
                return BackendServer.fail("This QR code has already been used.");
            }
            int total = r.user.get("reward_points").getAsInt() + code.get("points").getAsInt();
            r.user.addProperty("reward_points", String.valueOf(total));
            code.addProperty("user_id", r.user.get("id").getAsString());
            code.addProperty("scanned_date", LocalDateTime.now().format(DATE));
            JsonObject data = new JsonObject();
            data.addProperty("code", code.get("code").getAsString());
            data.addProperty("points", code.get("points").getAsString());
            data.addProperty("reward_points", String.valueOf(total));
            return BackendServer.ok(data);
        });

        server.get("/qr-codes", true, r -> {
            JsonObject refusal = refusal(r);
            if (refusal != null) {
                return refusal;
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement element : server.table("qr_codes")) {
                if (element.getAsJsonObject().get("user_id").getAsString().equals(r.param("user_id"))) {
                    mine.add(element.getAsJsonObject());
                }
            }
            mine.sort(Comparator.comparing((JsonObject c) -> c.get("scanned_date").getAsString()).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject code : mine) {
                JsonObject row = new JsonObject();
                row.addProperty("id", code.get("id").getAsString());
                row.addProperty("code", code.get("code").getAsString());
                row.addProperty("points", code.get("points").getAsString());
                row.addProperty("scanned_date", code.get("scanned_date").getAsString());
                data.add(row);
            }
            return BackendServer.ok(data);
        });
    }

    /** A refusal when the call names another user than the logged-in one, or one who is no contractor. */
    private static JsonObject refusal(BackendServer.Request r) {
        if (!r.param("user_id").equals(r.user.get("id").getAsString())) {
            return BackendServer.fail("Invalid user.");
        }
        if (!r.user.get("role_id").getAsString().equals("4")) {
            return BackendServer.fail("Only contractors collect reward points.");
        }
        return null;
    }
}
