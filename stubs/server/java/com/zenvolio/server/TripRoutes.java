// Replacement of the app's server, for the tests and the start command (see README): trips, the
// map's right menu, store searches and the payout account.
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

class TripRoutes {
    static final int PAGE_SIZE = 10;
    static final int BATCH_SIZE = 3;

    static void install(MockServer s) {
        s.route("/v1/trip/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return update(ok("成功"), "data", page(req, req.store.filter("trips", "iid", req.lng("iid", -1))));
            }
        });
        s.route("/v1/trip/myList", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return update(ok("成功"), "data", page(req, req.store.filter("trips", "iid", req.lng("iid", -1), "rid", req.lng("rid", -1))));
            }
        });
        s.route("/v1/trip/get", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject trip = req.store.byId("trips", req.lng("id", -1));
                if (trip == null) {
                    return fail(3, "足迹不存在");
                }
                update(trip, "pageViews", trip.get("pageViews").getAsInt() + 1);
                JsonObject copy = trip.deepCopy();
                JsonElement contents = copy.remove("contents");
                return update(ok("成功"), "trip", copy, "contents", contents == null ? new JsonArray() : contents);
            }
        });
        s.route("/v1/trip/delete", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (!ShareRoutes.ownsRole(req.user(), req.lng("rid", -1))) {
                    return fail(2, "请先登录");
                }
                JsonObject trip = req.store.find("trips", "id", req.lng("id", -1), "rid", req.lng("rid", -1));
                if (trip == null) {
                    return fail(3, "足迹不存在");
                }
                req.store.all("trips").remove(trip);
                return ok("删除成功");
            }
        });
        s.route("/v1/map/recomnd", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                String type = req.str("type");
                JsonArray data = new JsonArray();
                for (String t : type.matches("[123]") ? new String[]{type} : new String[]{"1", "2"}) {
                    List<JsonObject> all = req.store.filter("map_recomends", "iid", req.lng("iid", -1), "type", t);
                    int from = all.isEmpty() ? 0 : req.num("weight", 0) * BATCH_SIZE % all.size();
                    for (int i = 0; i < Math.min(BATCH_SIZE, all.size()); i++) {
                        data.add(all.get((from + i) % all.size()).deepCopy());
                    }
                }
                return update(ok("成功"), "data", data);
            }
        });
        s.route("/v1/store/activity/list", search("store_activities", "shopId", "title"));
        s.route("/v1/distribution/activity/list", search("store_activities", "iid", "title"));
        s.route("/v1/store/goods/list", search("store_goods", "shopId", "name"));
        s.route("/v1/distribution/goods/list", search("store_goods", "iid", "name"));
        s.route("/api/shop/payAccount/bind", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (!ShareRoutes.ownsRole(req.user(), req.lng("rid", -1))) {
                    return fail(2, "请先登录");
                } else if (!req.str("contactMobile").matches("[0-9]{11}") || req.str("payAccount").isEmpty()
                        || req.str("name").isEmpty()) {
                    return fail(4, "账户信息不完整");
                }
                JsonObject account = req.store.find("pay_accounts", "rid", req.lng("rid", -1), "payType", req.num("payType", -1));
                if (account == null) {
                    account = req.store.insert("pay_accounts", obj("rid", req.lng("rid", -1), "payType", req.num("payType", -1)));
                }
                update(account, "iid", req.lng("iid", -1), "payAccount", req.str("payAccount"), "name", req.str("name"),
                        "contactMobile", req.str("contactMobile"));
                return ok("绑定成功");
            }
        });
    }

    /** The entries of the shop (by shopId) or of the interest (by iid) whose text holds queryKey. */
    static MockServer.Handler search(final String collection, final String owner, final String textField) {
        return new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject o : req.store.filter(collection, owner, req.lng(owner, -1))) {
                    if (o.get(textField).getAsString().contains(req.str("queryKey"))) {
                        found.add(o);
                    }
                }
                return update(ok("成功"), "data", page(req, found));
            }
        };
    }

    static JsonArray page(MockServer.Request req, List<JsonObject> all) {
        int size = req.num("pageSize", PAGE_SIZE);
        int from = (Math.max(1, req.num("pageNo", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i).deepCopy());
        }
        return page;
    }
}
