/*
 * Backend stand-in (see BackendServer): the dashboard's banners and the logged-in user's reward
 * points. The dashboard's hot and new lists and the product search are in CatalogueRoutes.
 */
package backend;

import com.google.gson.JsonObject;

class HomeRoutes {

    static void register(final BackendServer server) {
        server.get("/banners", true, r -> BackendServer.ok(server.table("banners")));

        server.get("/users/{id}/points", true, r -> {
            if (!r.user.get("id").getAsString().equals(r.path[0])) {
                return BackendServer.fail("You can see only your own points.");
            }
            JsonObject data = new JsonObject();
            data.addProperty("rewards", r.user.get("reward_points").getAsString());
            return BackendServer.ok(data);
        });
    }
}
