/*
 * Backend stand-in (see BackendServer): orders. Adding one stores it as "pending" for the dealer's
 * distributor or for the company ("0"); lists answer {"order_list": [...], "pagination": {"page",
 * "total_pages"}} for the orders a user placed, or (is_distributor "1") the orders placed with
 * them, by status, newest first; one order answers its amounts, its placer and "order_products".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

class OrderRoutes {

    static void register(final BackendServer server) {
        server.post("/orders", true, r -> {
            JsonObject body;
            try {
                body = new Gson().fromJson(r.body, JsonObject.class);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                return BackendServer.fail("The order is missing.");
            }
            String userId = r.user.get("id").getAsString();
            if (!text(body, "order_from_user_id").equals(userId)) {
                return BackendServer.fail("You can place orders only for yourself.");
            }
            String to = text(body, "order_to_user_id");
            JsonObject profile = r.user.has("profile") ? r.user.getAsJsonObject("profile") : new JsonObject();
            if (!to.equals("0") && !to.equals(text(profile, "distributor_id"))) {
                return BackendServer.fail("The order can go only to your distributor or the company.");
            }
            String date = orderDate(text(body, "order_date"));
            if (date == null) {
                return BackendServer.fail("The order date is invalid.");
            }
            JsonArray lines = body.has("order_product") && body.get("order_product").isJsonArray()
                    ? body.getAsJsonArray("order_product") : new JsonArray();
            if (lines.size() == 0) {
                return BackendServer.fail("The order has no products.");
            }
            JsonArray products = new JsonArray();
            double net = 0, gst = 0;
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                int quantity;
                double rate, rateOfGst;
                try {
                    quantity = Integer.parseInt(text(line, "product_quantity"));
                    rate = Double.parseDouble(text(line, "rate"));
                    rateOfGst = Double.parseDouble(text(line, "gst"));
                } catch (NumberFormatException e) {
                    return BackendServer.fail("The order has an invalid product line.");
                }
                if (server.findById("products", text(line, "product_id")) == null || quantity < 1 || rate < 0) {
                    return BackendServer.fail("The order has an invalid product line.");
                }
                net += rate;
                gst += rate * rateOfGst / 100.0;
                JsonObject product = new JsonObject();
                product.addProperty("product_id", text(line, "product_id"));
                product.addProperty("product_quantity", String.valueOf(quantity));
                product.addProperty("product_finish_name", text(line, "product_finish_name"));
                product.addProperty("gst", text(line, "gst"));
                product.addProperty("rate", money(rate));
                products.add(product);
            }
            double invoice;
            try {
                invoice = Double.parseDouble(text(body, "invoice_amount"));
            } catch (NumberFormatException e) {
                invoice = -1;
            }
            if (Math.abs(invoice - (net + gst)) > 0.01) {
                return BackendServer.fail("The order amounts do not match its products.");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", server.nextId("orders"));
            order.addProperty("order_from_user_id", userId);
            order.addProperty("order_to_user_id", to);
            order.addProperty("user_type", text(body, "user_type"));
            order.addProperty("status", "pending");
            order.addProperty("order_date", date);
            for (String field : new String[]{"working_address_1", "working_address_2", "working_city", "working_state",
                    "working_pincode", "mobile_number"}) {
                order.addProperty(field, text(body, field));
            }
            order.addProperty("net_amount", money(net));
            order.addProperty("gst_amount", money(gst));
            order.addProperty("invoice_amount", money(net + gst));
            order.add("products", products);
            server.table("orders").add(order);

            JsonObject receiver = to.equals("0") ? null : server.findById("users", to);
            JsonObject details = new JsonObject();
            details.addProperty("order_id", order.get("id").getAsString());
            details.addProperty("invoice_amount", order.get("invoice_amount").getAsString());
            details.addProperty("name", receiver == null ? "" : text(receiver, "name"));
            details.addProperty("mobile", receiver == null ? "" : text(receiver, "mobile"));
            JsonObject data = new JsonObject();
            data.add("order_details", details);
            return BackendServer.ok(data);
        });

        server.get("/orders", true, r -> {
            if (!r.param("user_id").equals(r.user.get("id").getAsString())) {
                return BackendServer.fail("You can see only your own orders.");
            }
            String side = r.param("is_distributor").equals("1") ? "order_to_user_id" : "order_from_user_id";
            JsonArray matches = new JsonArray();
            JsonArray orders = server.table("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (text(order, side).equals(r.param("user_id"))
                        && (r.param("status").isEmpty() || text(order, "status").equals(r.param("status")))) {
                    matches.add(summary(server, order));
                }
            }
            int limit = Math.max(1, r.intParam("limit", Math.max(1, matches.size())));
            JsonObject pagination = new JsonObject();
            pagination.addProperty("page", r.intParam("page", 1));
            pagination.addProperty("total_pages", (matches.size() + limit - 1) / limit);
            pagination.addProperty("total", matches.size());
            JsonObject data = new JsonObject();
            data.add("order_list", BackendServer.page(matches, r));
            data.add("pagination", pagination);
            return BackendServer.ok(data);
        });

        server.get("/orders/{id}", true, r -> {
            JsonObject order = server.findById("orders", r.path[0]);
            String userId = r.user.get("id").getAsString();
            if (order == null || !(text(order, "order_from_user_id").equals(userId) || text(order, "order_to_user_id").equals(userId))) {
                return BackendServer.fail("Order not found.");
            }
            JsonObject data = summary(server, order);
            JsonObject placer = server.findById("users", text(order, "order_from_user_id"));
            data.addProperty("net_amount", text(order, "net_amount"));
            data.addProperty("gst_amount", text(order, "gst_amount"));
            data.addProperty("working_address_1", text(order, "working_address_1"));
            data.addProperty("email", placer == null ? "" : text(placer, "email"));
            data.addProperty("username", placer == null ? "" : text(placer, "mobile"));
            JsonArray products = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("products")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject product = server.findById("products", text(line, "product_id"));
                JsonObject row = new JsonObject();
                row.addProperty("product_id", text(line, "product_id"));
                row.addProperty("product_finish_name", text(line, "product_finish_name"));
                row.addProperty("rate", text(line, "rate"));
                row.addProperty("product_quantity", text(line, "product_quantity"));
                row.addProperty("product_name", product == null ? "" : text(product, "name"));
                row.addProperty("extra_info", product == null ? "" : text(product, "description"));
                row.addProperty("image_link", product == null ? "" : text(product, "image_link"));
                row.addProperty("main_price", product == null ? "" : text(product, "main_price"));
                products.add(row);
            }
            data.add("order_products", products);
            return BackendServer.ok(data);
        });
    }

    /** An order as the lists show it, named by the user who placed it. */
    private static JsonObject summary(BackendServer server, JsonObject order) {
        JsonObject placer = server.findById("users", text(order, "order_from_user_id"));
        JsonObject row = new JsonObject();
        row.addProperty("order_id", text(order, "id"));
        row.addProperty("invoice_amount", text(order, "invoice_amount"));
        row.addProperty("order_date", text(order, "order_date"));
        row.addProperty("status", text(order, "status"));
        row.addProperty("name", placer == null ? "" : text(placer, "name"));
        return row;
    }

    /** The app's "yyyy-MM-dd hh:mm:ss aa" (or a 24-hour time) as "yyyy-MM-dd HH:mm:ss", or null. */
    private static String orderDate(String value) {
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (String pattern : new String[]{"yyyy-MM-dd hh:mm:ss aa", "yyyy-MM-dd HH:mm:ss"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return stored.format(format.parse(value));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }
}
