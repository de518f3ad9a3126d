// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

/**
 * Outdoor events: joining interests, events and simple activities with their H5 pages, sign-up,
 * contacts, search and order checks.
 */
class OutdoorsRoutes {

    static void install(MockServer s) {
        s.route("/v1/roles/join", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject user = req.user();
                JsonObject interest = req.store.byId("interests", req.lng("iid", -1));
                if (user == null) {
                    return fail(401, "请先登录");
                } else if (interest == null) {
                    return fail(3, "兴趣不存在");
                }
                JsonArray roles = user.getAsJsonArray("roles");
                if (roleIn(user, interest.get("id").getAsLong()) == null) {
                    JsonObject first = roles.size() > 0 ? roles.get(0).getAsJsonObject() : new JsonObject();
                    roles.add(obj("id", nextRoleId(req.store), "uid", user.get("id"), "interestId", interest.get("id"),
                            "interestName", interest.get("name"), "nickname", str(first, "nickname"), "imgPath", str(first, "imgPath"),
                            "sex", first.has("sex") ? first.get("sex").getAsInt() : 1, "flag", 0, "interest", interest.deepCopy()));
                }
                return update(ok("加入成功"), "roles", roles.deepCopy());
            }
        });
    }

    static JsonObject roleIn(JsonObject user, long iid) {
        for (JsonElement r : user.getAsJsonArray("roles")) {
            if (Store.matches(r.getAsJsonObject().get("interestId"), iid)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    static long nextRoleId(Store store) {
        long max = 0;
        for (JsonElement u : store.all("users")) {
            for (JsonElement r : u.getAsJsonObject().getAsJsonArray("roles")) {
                max = Math.max(max, r.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
