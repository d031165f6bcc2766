/*
 * Backend stand-in (see BackendServer): the catalogue. Product lists answer
 * {"product_list": [...], "pagination": {"page", "total_pages"}} and page by limit and page;
 * categories by parent ("0" the top level) answer {"category_list": [...], "pagination"}, with
 * is_exist_category and is_exist_product worked out from the data; a category's own products
 * (those without a parent product) answer {"products_list": {"product_response": [...],
 * "pagination"}}; one product answers the product with its finish's name and "GST"; the finish
 * attributes answer {"finish_detail": [...]}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.function.Predicate;

class CatalogueRoutes {

    static void register(final BackendServer server) {
        server.get("/products", true, r -> productList(server, r, p ->
                (!r.param("is_hot").equals("1") || p.get("is_hot").getAsString().equals("1"))
                        && (!r.param("is_new").equals("1") || p.get("is_new").getAsString().equals("1"))));

        server.get("/products/search", true, r -> {
            String word = r.param("name").trim().toLowerCase(Locale.ROOT);
            return productList(server, r, p -> p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word));
        });

        server.get("/categories", true, r -> {
            String parentId = r.param("parent_id").isEmpty() ? "0" : r.param("parent_id");
            JsonArray matches = new JsonArray();
            for (JsonElement element : server.table("categories")) {
                JsonObject category = element.getAsJsonObject();
                if (category.get("parent_category_id").getAsString().equals(parentId)) {
                    JsonObject row = BackendServer.copy(category);
                    String id = category.get("id").getAsString();
                    row.addProperty("is_exist_category", server.findBy("categories", "parent_category_id", id) == null ? "0" : "1");
                    row.addProperty("is_exist_product", server.findBy("products", "category_id", id) == null ? "0" : "1");
                    matches.add(row);
                }
            }
            return BackendServer.ok(pageOf("category_list", matches, r));
        });

        server.get("/categories/{id}/products", true, r -> {
            if (server.findById("categories", r.path[0]) == null) {
                return BackendServer.fail("Category not found");
            }
            JsonArray matches = new JsonArray();
            for (JsonElement element : server.table("products")) {
                JsonObject product = element.getAsJsonObject();
                if (product.get("category_id").getAsString().equals(r.path[0])
                        && product.get("parent_product_id").getAsString().equals("0")) {
                    matches.add(product);
                }
            }
            JsonObject products = pageOf("product_response", matches, r);
            JsonObject data = new JsonObject();
            data.add("products_list", products);
            return BackendServer.ok(data);
        });

        server.get("/products/{id}/products", true, r -> {
            if (server.findById("products", r.path[0]) == null) {
                return BackendServer.fail("Product not found");
            }
            return productList(server, r, p -> p.get("parent_product_id").getAsString().equals(r.path[0]));
        });

        server.get("/products/{id}", true, r -> {
            JsonObject product = server.findById("products", r.path[0]);
            if (product == null) {
                return BackendServer.fail("Product not found");
            }
            JsonObject data = BackendServer.copy(product);
            JsonObject finish = server.findById("finishes", product.get("finish_attributes_id").getAsString());
            data.addProperty("finish_attribute_name", finish == null ? "" : finish.get("name").getAsString());
            data.addProperty("GST", product.get("gst").getAsString());
            return BackendServer.ok(data);
        });

        server.get("/finish-attributes", true, r -> {
            JsonObject data = new JsonObject();
            data.add("finish_detail", server.table("finishes"));
            return BackendServer.ok(data);
        });
    }

    static JsonObject productList(BackendServer server, BackendServer.Request r, Predicate<JsonObject> filter) {
        JsonArray matches = new JsonArray();
        for (JsonElement element : server.table("products")) {
            if (filter.test(element.getAsJsonObject())) {
                matches.add(element);
            }
        }
        return BackendServer.ok(pageOf("product_list", matches, r));
    }

    /** One page of a list under the given key, with its "pagination". */
    static JsonObject pageOf(String key, JsonArray all, BackendServer.Request r) {
        int limit = Math.max(1, r.intParam("limit", Math.max(1, all.size())));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", r.intParam("page", 1));
        pagination.addProperty("total_pages", (all.size() + limit - 1) / limit);
        pagination.addProperty("total", all.size());
        JsonObject data = new JsonObject();
        data.add(key, BackendServer.page(all, r));
        data.add("pagination", pagination);
        return data;
    }
}
