/*
 * Backend stand-in (see BackendServer): the catalogue. Product lists answer
 * {"product_list": [...], "pagination": {"page", "total_pages"}} and page by limit and page.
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
            return productList(server, r, p -> !word.isEmpty()
                    && p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word));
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
