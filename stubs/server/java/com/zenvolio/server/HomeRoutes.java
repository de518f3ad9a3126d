// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

/**
 * The home page: its sections per interest and page type, the goods list per sort column, the
 * outdoor flow, praises (once per role and key), goods recommend words, likers and comments.
 */
class HomeRoutes {
    /** Sort column id of a goods tab -> the goods field it orders by. */
    static final String[] SORT_FIELDS = {"", "onlineTime", "browseCount", "saleCount", "realPrice"};

    static void install(MockServer s) {
        s.route("/api/shop/pageShow/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                long rid = req.lng("roleId", -1);
                String district = req.str("districtName");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject sec : req.store.filter("home_sections", "pageIid", req.lng("iid", -1), "pageType", req.lng("type", 0))) {
                    if (!sec.has("district") || sec.get("district").getAsString().equals(district)) {
                        rows.add(sec);
                    }
                }
                sortBy(rows, "sort", false);
                JsonArray out = new JsonArray();
                for (JsonObject sec : rows) {
                    JsonObject copy = sec.deepCopy();
                    for (JsonElement e : copy.has("content") ? copy.getAsJsonArray("content") : new JsonArray()) {
                        JsonObject item = e.getAsJsonObject();
                        int contentType = item.has("contentType") ? item.get("contentType").getAsInt() : 0;
                        if (contentType == 3 || contentType == 4) {
                            String keyPoint = (contentType == 3 ? "mate_" : "note_") + item.get("key").getAsString();
                            fillPraises(req.store, item, keyPoint, rid, "praiseNum", "isPraise");
                            item.addProperty("commentNum", req.store.filter("comments", "keyPoint", keyPoint).size());
                        }
                    }
                    out.add(copy);
                }
                return update(ok("成功"), "page_show", out);
            }
        });
        s.route("/api/shop/homePage/goods/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                int column = req.num("sortColum", 0);
                if (column < 1 || column >= SORT_FIELDS.length) {
                    return fail(3, "排序方式不存在");
                }
                List<JsonObject> goods = req.store.filter("home_goods", "iid", req.lng("iid", -1));
                sortBy(goods, SORT_FIELDS[column], req.num("sortType", 1) == 1);
                JsonArray out = new JsonArray();
                for (JsonObject g : page(goods, req.num("pageNumber", 1), req.num("pageSize", 20))) {
                    JsonObject copy = g.deepCopy();
                    fillPraises(req.store, copy, "goods_" + g.get("id").getAsLong(), req.lng("rid", -1), "cheer_count", "isPraise");
                    out.add(copy);
                }
                return update(ok("成功"), "goods_info", out);
            }
        });
        s.route("/v1/pageContent/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                List<JsonObject> flow = req.store.filter("home_flow", "iid", req.lng("iid", -1));
                sortBy(flow, "sort", false);
                JsonArray out = new JsonArray();
                for (JsonObject f : page(flow, req.num("pageNum", 1), req.num("pageSize", 20))) {
                    out.add(f.deepCopy());
                }
                return update(ok("成功"), "data", out);
            }
        });
        s.route("/v1/praise/create", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return praise(req, req.str("keyPoint"));
            }
        });
        s.route("/api/shop/goods/praise", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.store.byId("home_goods", req.lng("key", -1)) == null) {
                    return fail(3, "商品不存在");
                }
                return praise(req, "goods_" + req.lng("key", -1));
            }
        });
        s.route("/v1/praise/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return update(ok("成功"), "likers", likers(req.store, req.str("keyPoint")));
            }
        });
        s.route("/api/shop/goods/praise/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return update(ok("成功"), "likers", likers(req.store, "goods_" + req.lng("goodsId", -1)));
            }
        });
        s.route("/api/shop/goods/recommend", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.str("content").isEmpty()) {
                    return fail(2, "推荐语不能为空");
                } else if (ownRole(req, req.lng("rid", -1)) == null) {
                    return fail(401, "请先登录");
                } else if (req.store.byId("home_goods", req.lng("goodsId", -1)) == null) {
                    return fail(3, "商品不存在");
                }
                JsonObject words = req.store.find("goods_recommends", "rid", req.lng("rid", -1), "goodsId", req.lng("goodsId", -1));
                if (words == null) {
                    words = req.store.insert("goods_recommends", obj("rid", req.lng("rid", -1), "goodsId", req.lng("goodsId", -1)));
                }
                update(words, "content", req.str("content"), "updateTime", System.currentTimeMillis());
                return ok("提交成功");
            }
        });
        s.route("/v1/comment/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonArray out = new JsonArray();
                for (JsonObject c : req.store.filter("comments", "keyPoint", req.str("keyPoint"))) {
                    out.add(c.deepCopy());
                }
                return update(ok("成功"), "comments", out);
            }
        });
        s.route("/v1/comment/create", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = ownRole(req, req.lng("rid", -1));
                if (role == null) {
                    return fail(401, "请先登录");
                } else if (req.str("content").isEmpty() || req.str("keyPoint").isEmpty()) {
                    return fail(2, "输入的内容不能为空");
                }
                req.store.insert("comments", obj("keyPoint", req.str("keyPoint"), "rid", role.get("id"),
                        "nickname", role.get("nickname"), "content", req.str("content"), "createTime", System.currentTimeMillis()));
                return ok("评论成功");
            }
        });
    }

    /** One praise per role and key; a second one is refused. */
    static JsonObject praise(MockServer.Request req, String keyPoint) {
        JsonObject role = ownRole(req, req.lng("rid", -1));
        if (role == null) {
            return fail(401, "请先登录");
        } else if (keyPoint.isEmpty() || keyPoint.endsWith("_")) {
            return fail(3, "内容不存在");
        } else if (req.store.find("praises", "keyPoint", keyPoint, "rid", role.get("id").getAsLong()) != null) {
            return fail(4, "已经赞过了");
        }
        req.store.insert("praises", obj("keyPoint", keyPoint, "rid", role.get("id"), "iid", req.lng("iid", -1),
                "createTime", System.currentTimeMillis()));
        return ok("点赞成功");
    }

    /** Count, own state and the praising users (latest first) of a key, put on an item. */
    static void fillPraises(Store store, JsonObject item, String keyPoint, long rid, String countField, String ownField) {
        List<JsonObject> praises = store.filter("praises", "keyPoint", keyPoint);
        JsonArray users = new JsonArray();
        boolean own = false;
        for (int i = praises.size() - 1; i >= 0; i--) {
            JsonObject p = praises.get(i);
            own |= p.get("rid").getAsLong() == rid;
            JsonObject r = VideoRoutes.roleById(store, p.get("rid").getAsLong());
            users.add(obj("rid", p.get("rid"), "img_path", r == null ? "" : r.get("imgPath"),
                    "interest_id", r == null ? 0 : r.get("interestId")));
        }
        update(item, countField, praises.size(), ownField, own, "praises", users);
    }

    static JsonArray likers(Store store, String keyPoint) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store.filter("praises", "keyPoint", keyPoint)) {
            JsonObject r = VideoRoutes.roleById(store, p.get("rid").getAsLong());
            if (r != null) {
                out.add(obj("rid", r.get("id"), "nickname", r.get("nickname"), "img_path", r.get("imgPath"),
                        "sex", r.get("sex"), "createTime", p.get("createTime")));
            }
        }
        return out;
    }

    /** The role rid when it belongs to the user of the request's session, else null. */
    static JsonObject ownRole(MockServer.Request req, long rid) {
        JsonObject user = req.user();
        JsonObject role = VideoRoutes.roleById(req.store, rid);
        return user == null || role == null || !Store.matches(role.get("uid"), user.get("id").getAsLong()) ? null : role;
    }

    static void sortBy(List<JsonObject> rows, final String field, final boolean desc) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(Routes.dbl(a, field), Routes.dbl(b, field));
                return desc ? -c : c;
            }
        });
    }

    static List<JsonObject> page(List<JsonObject> rows, int pageNumber, int pageSize) {
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + pageSize));
    }
}
