/*
 * Backend stand-in (see BackendServer): the profile. The state list ({"id", "name"}) and a
 * state's city list ({"id", "city", "state_id"}) filter by a search word in the name; the edits
 * of a dealer, a distributor and a contractor check the posted fields, update the logged-in
 * user's row (its own fields and its "profile" object) and answer that user as a login shows it,
 * with the role's profile under "dealer", "distributor" or "contractor" (and the document links
 * also as aadhar_card_copy_link and certificate_copy_link). A posted image is a data URI
 * ("data:image/jpeg;base64,..."): its decoded bytes go to the "uploads" table, its file name
 * to the user and its link on this server (uploads/USER_ID/KIND, served with an image content
 * type) to the link field; an empty image keeps the stored one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Iterator;
import java.util.Locale;

class ProfileRoutes {

    private static final String[] COMMON = {"name", "mobile", "email", "address_1", "address_2", "state_id", "city_id",
            "pincode", "company_name"};
    private static final String[] DEALER_FIELDS = {"address_1", "address_2", "state_id", "city_id", "pincode",
            "company_name", "gst_number", "company_website"};
    private static final String[] CONTRACTOR_FIELDS = {"address_1", "address_2", "state_id", "city_id", "pincode",
            "company_name", "gst_number", "working_state_id", "working_city_id", "working_address_1",
            "working_address_2", "working_pincode"};

    static void register(final BackendServer server) {
        server.get("/states", true, r -> {
            JsonArray matches = new JsonArray();
            for (JsonElement element : server.table("states")) {
                if (matches(element.getAsJsonObject(), r.param("search"))) {
                    matches.add(element);
                }
            }
            return BackendServer.ok(BackendServer.page(matches, r));
        });

        server.get("/cities", true, r -> {
            if (server.findById("states", r.param("state_id")) == null) {
                return BackendServer.fail("The selected state is invalid.");
            }
            JsonArray matches = new JsonArray();
            for (JsonElement element : server.table("cities")) {
                JsonObject city = element.getAsJsonObject();
                if (city.get("state_id").getAsString().equals(r.param("state_id")) && matches(city, r.param("search"))) {
                    JsonObject row = new JsonObject();
                    row.add("id", city.get("id"));
                    row.add("city", city.get("name"));
                    row.add("state_id", city.get("state_id"));
                    matches.add(row);
                }
            }
            return BackendServer.ok(BackendServer.page(matches, r));
        });

        server.post("/profile/dealer", true, r -> edit(server, r, "3", "dealer", DEALER_FIELDS,
                new String[]{"company_website", "gst_number"}, "certificate_copy", "certificate_name", "certificate_file_link"));

        server.post("/profile/distributor", true, r -> edit(server, r, "2", "distributor", DEALER_FIELDS,
                new String[]{"company_website", "gst_number"}, "certificate_copy", "certificate_name", "certificate_file_link"));

        server.post("/profile/contractor", true, r -> edit(server, r, "4", "contractor", CONTRACTOR_FIELDS,
                new String[]{"working_state_id", "working_city_id", "working_address_1", "working_address_2", "working_pincode"},
                "aadhar_card_copy", "aadhar_card_name", "aadhar_card_link"));
    }

    private static boolean matches(JsonObject row, String search) {
        String word = search.trim().toLowerCase(Locale.ROOT);
        return row.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word);
    }

    /**
     * One role's edit: checks, then stores the user's fields, the profile fields, the profile image
     * and the role's document (docField with its name in nameField), and answers the user.
     */
    private static JsonObject edit(BackendServer server, BackendServer.Request r, String roleId, String roleKey,
                                   String[] profileFields, String[] required, String docField, String nameField,
                                   String linkField) {
        JsonObject user = r.user;
        if (!user.get("role_id").getAsString().equals(roleId) || !r.param("id").equals(user.get("id").getAsString())) {
            return BackendServer.fail("You can only edit your own " + roleKey + " profile.");
        }
        for (String[] fields : new String[][]{COMMON, required}) {
            for (String field : fields) {
                if (r.param(field).trim().isEmpty()) {
                    return BackendServer.fail("The " + field.replace('_', ' ') + " field is required.");
                }
            }
        }
        JsonObject profile = user.getAsJsonObject("profile");
        JsonObject other = server.findBy("users", "mobile", r.param("mobile"));
        if (other != null && other != user) {
            return BackendServer.fail("The mobile has already been taken.");
        }
        byte[] image = decode(r.param("image"));
        byte[] doc = decode(r.param(docField));
        if (image == null || doc == null) {
            return BackendServer.fail("The file must be an image.");
        }
        if (roleId.equals("4") && doc.length == 0
                && (!profile.has(docField) || profile.get(docField).getAsString().isEmpty())) {
            return BackendServer.fail("The aadhar card copy field is required.");
        }

        for (String field : new String[]{"name", "mobile", "email"}) {
            user.addProperty(field, r.param(field));
        }
        for (String field : profileFields) {
            profile.addProperty(field, r.param(field));
        }
        if (image.length > 0) {
            user.addProperty("image", upload(server, user, "image", r.param("image_name"), image));
            user.addProperty("image_link", server.link("uploads/" + user.get("id").getAsString() + "/image"));
        }
        if (doc.length > 0) {
            profile.addProperty(docField, upload(server, user, docField, r.param(nameField), doc));
            profile.addProperty(linkField, server.link("uploads/" + user.get("id").getAsString() + "/" + docField));
        }

        JsonObject data = AuthRoutes.loginData(server, user);
        JsonObject answer = data.remove(roleKey + "_profile").getAsJsonObject();
        answer.addProperty("aadhar_card_copy_link", answer.has("aadhar_card_link") ? answer.get("aadhar_card_link").getAsString() : "");
        answer.addProperty("certificate_copy_link", answer.has("certificate_file_link") ? answer.get("certificate_file_link").getAsString() : "");
        data.add(roleKey, answer);
        return BackendServer.ok(data);
    }

    /** The bytes of a posted data URI: empty for no image, null for anything that is not one. */
    private static byte[] decode(String dataUri) {
        if (dataUri.isEmpty()) {
            return new byte[0];
        }
        if (!dataUri.startsWith("data:image/") || !dataUri.contains(";base64,")) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(dataUri.substring(dataUri.indexOf(',') + 1).replaceAll("\\s", ""));
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Stores a user's upload of one kind (replacing the last one) and answers its file name. */
    private static String upload(BackendServer server, JsonObject user, String kind, String name, byte[] bytes) {
        String userId = user.get("id").getAsString();
        String fileName = name.trim().isEmpty() ? kind + "_" + userId + ".jpg" : name.trim();
        Iterator<JsonElement> rows = server.table("uploads").iterator();
        while (rows.hasNext()) {
            JsonObject row = rows.next().getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && row.get("kind").getAsString().equals(kind)) {
                rows.remove();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("kind", kind);
        row.addProperty("name", fileName);
        row.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        server.table("uploads").add(row);
        return fileName;
    }

    /** GET uploads/USER_ID/KIND: the stored bytes of that upload, or 404. */
    static void serveUpload(BackendServer server, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] bytes = new byte[0];
        synchronized (server) {
            for (JsonElement element : server.table("uploads")) {
                JsonObject row = element.getAsJsonObject();
                if (parts.length == 4 && row.get("user_id").getAsString().equals(parts[2])
                        && row.get("kind").getAsString().equals(parts[3])) {
                    bytes = Base64.getDecoder().decode(row.get("data").getAsString());
                }
            }
        }
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        exchange.getResponseHeaders().set("Content-Type", type == null ? "image/jpeg" : type);
        exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
