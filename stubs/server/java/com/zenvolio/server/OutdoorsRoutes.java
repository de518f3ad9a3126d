// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
                            "interestName", interest.get("name"), "nickname", LiveRoutes.str(first, "nickname"), "imgPath", LiveRoutes.str(first, "imgPath"),
                            "sex", first.has("sex") ? first.get("sex").getAsInt() : 1, "flag", 0, "interest", interest.deepCopy()));
                }
                return update(ok("加入成功"), "roles", roles.deepCopy());
            }
        });
        s.route("/v1/activity/getContacts", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject user = req.user();
                if (user == null || !Store.matches(user.get("id"), req.lng("uid", -1))) {
                    return fail(401, "请先登录");
                }
                JsonArray contacts = new JsonArray();
                for (JsonObject c : req.store.filter("contacts", "uid", user.get("id").getAsLong())) {
                    contacts.add(c.deepCopy());
                }
                return update(ok("成功"), "contacts", contacts);
            }
        });
        s.route("/v1/activity/addContact", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject user = req.user();
                if (user == null || !Store.matches(user.get("id"), req.lng("uid", -1))) {
                    return fail(401, "请先登录");
                } else if (req.str("nickName").isEmpty() || req.str("mobile").isEmpty()) {
                    return fail(1, "请填写姓名和手机号");
                }
                JsonObject c = req.store.insert("contacts", contact(req, obj("uid", user.get("id"))));
                return update(ok("添加成功"), "ret", c.get("id"));
            }
        });
        s.route("/v1/activity/updateContact", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject user = req.user();
                JsonObject c = user == null ? null : req.store.find("contacts", "id", req.lng("id", -1), "uid", user.get("id").getAsLong());
                if (c == null) {
                    return fail(3, "参加人不存在");
                } else if (req.str("nickName").isEmpty() || req.str("mobile").isEmpty()) {
                    return fail(1, "请填写姓名和手机号");
                }
                contact(req, c);
                return ok("修改成功");
            }
        });
        s.route("/v1/activity/joinInOne", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject event = req.store.find("events", "id", req.lng("activityId", -1), "kind", req.num("activityType", 0) == 4 ? 1 : 0);
                JsonArray infos;
                try {
                    infos = JsonParser.parseString(req.str("infos")).getAsJsonArray();
                } catch (RuntimeException e) {
                    infos = new JsonArray();
                }
                if (event == null) {
                    return fail(3, "活动不存在");
                } else if (VideoRoutes.myRole(req) == null) {
                    return fail(401, "请先登录");
                } else if (infos.size() == 0) {
                    return fail(1, "请选择参加联系人");
                }
                for (JsonElement info : infos) {
                    req.store.insert("joins", obj("activityId", event.get("id"), "kind", event.get("kind"), "rid", req.lng("rid", 0),
                            "period", req.lng("period", 0), "remark", req.str("remark"), "contact", info.deepCopy(),
                            "status", event.get("isNeedCheck").getAsInt() == 1 ? 0 : 1));
                }
                boolean needPay = Routes.dbl(event, "price") > 0;
                return update(ok("报名成功"), "data", obj("needPay", needPay, "orderType", event.get("orderType"), "keys", event.get("keys")));
            }
        });
        s.route("/v1/activity/joined/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject e : req.store.filter("events", "iid", req.lng("iid", -1))) {
                    if (!req.store.filter("joins", "activityId", e.get("id").getAsLong(), "kind", e.get("kind").getAsInt(), "rid", req.lng("rid", -1)).isEmpty()) {
                        list.add(e.deepCopy());
                    }
                }
                return update(ok("成功"), "list", list);
            }
        });
        s.route("/v1/simpleAct/delete", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject event = req.store.find("events", "id", req.lng("simpleActId", -1), "kind", 1, "iid", req.lng("iid", -1));
                if (event == null) {
                    return fail(3, "活动不存在");
                } else if (VideoRoutes.myRole(req) == null || !Store.matches(event.get("leaderRid"), req.lng("rid", -1))) {
                    return fail(403, "只有发起人可以删除");
                }
                req.store.all("events").remove(event);
                return ok("删除成功");
            }
        });
        s.route("/v1/mate/published/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject m : req.store.filter("mates", "iid", req.lng("iid", -1), "rid", req.lng("rid", -1))) {
                    list.add(m.deepCopy());
                }
                return update(ok("成功"), "list", list);
            }
        });
        s.route("/v1/mate/join", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject mate = req.store.find("mates", "id", req.lng("mateId", -1), "iid", req.lng("iid", -1));
                if (mate == null) {
                    return fail(3, "搭子活动不存在");
                } else if (VideoRoutes.myRole(req) == null) {
                    return fail(401, "请先登录");
                } else if (req.store.find("mate_joins", "mateId", req.lng("mateId", -1), "rid", req.lng("rid", -1)) != null) {
                    return fail(4, "已经报名过了");
                }
                JsonElement infos;
                try {
                    infos = JsonParser.parseString(req.str("infos"));
                } catch (RuntimeException e) {
                    return fail(1, "参数错误");
                }
                req.store.insert("mate_joins", obj("mateId", mate.get("id"), "rid", req.lng("rid", 0), "uid", req.lng("uid", 0),
                        "headUrl", req.str("headUrl"), "infos", infos));
                return ok("报名成功");
            }
        });
        s.route("/v1/search/all", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                String key = req.str("queryKey");
                int type = req.num("type", 0);
                JsonArray all = new JsonArray();
                for (JsonObject e : req.store.filter("events", "iid", req.lng("iid", -1))) {
                    all.add(obj("type", e.get("kind").getAsInt() == 1 ? 5 : 1, "id", e.get("id").getAsString(), "title", e.get("title"),
                            "desc", e.get("shareDesc"), "img", e.get("poster"), "cityId", 0));
                }
                for (JsonObject o : req.store.filter("search_items", "iid", req.lng("iid", -1))) {
                    all.add(o);
                }
                JsonArray found = new JsonArray();
                for (JsonElement e : all) {
                    JsonObject o = e.getAsJsonObject();
                    long city = req.lng("cityId", 0);
                    if (o.get("title").getAsString().contains(key) && (type == 0 || o.get("type").getAsInt() == type)
                            && (city == 0 || o.get("cityId").getAsLong() == 0 || o.get("cityId").getAsLong() == city)) {
                        found.add(o.deepCopy());
                    }
                }
                if (type == 0) {
                    return update(ok("成功"), "objs", found);
                }
                int size = Math.max(1, req.num("pageSize", 10));
                int from = (Math.max(1, req.num("pageNumber", 1)) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(found.size(), from + size); i++) {
                    page.add(found.get(i));
                }
                return update(ok("成功"), "objs", page);
            }
        });
        s.route("/v1/order/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                int status = req.num("status", 0);
                JsonArray list = new JsonArray();
                for (JsonObject o : req.store.filter("orders", "iid", req.lng("iid", -1), "rid", req.lng("rid", -1))) {
                    int st = o.get("status").getAsInt();
                    if (status == 0 || (status == 1 && (st == 2 || st > 10)) || (status == 2 && st == 1) || (status == 3 && st == 3)) {
                        list.add(o.deepCopy());
                    }
                }
                return update(ok("成功"), "list", list);
            }
        });
        s.route("/v1/order/detail2", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject order = req.store.find("orders", "id", req.lng("orderId", -1), "iid", req.lng("iid", -1));
                if (VideoRoutes.myRole(req) == null) {
                    return fail(401, "请先登录");
                }
                return order == null ? fail(3, "订单不存在") : update(ok("成功"), "t", order.deepCopy());
            }
        });
        s.route("/v1/order/used/set", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = VideoRoutes.myRole(req);
                JsonObject order = req.store.byId("orders", req.lng("orderId", -1));
                if (role == null || ((role.get("flag").getAsLong() >> 10) & 1) == 0) {
                    return fail(403, "没有核销订单的权限");
                } else if (order == null || !Store.matches(order.get("iid"), role.get("interestId").getAsLong())) {
                    return fail(3, "订单不存在");
                } else if (order.get("isUsed").getAsInt() == 1) {
                    return fail(6, "订单已使用");
                }
                update(order, "isUsed", 1);
                return ok("核销成功");
            }
        });
        s.route("/v1/chat/channel/info", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                Matcher m = Pattern.compile("^CHANNEL_GROUP_\\d+_\\d+_\\d+_(S?ACT)-(\\d+).*").matcher(req.str("cid"));
                JsonObject event = m.matches() ? req.store.find("events", "id", Long.parseLong(m.group(2)), "kind", m.group(1).equals("ACT") ? 0 : 1) : null;
                if (event == null) {
                    return fail(4004, "群聊不存在");
                }
                JsonObject user = req.user();
                JsonObject role = user == null ? null : roleIn(user, event.get("iid").getAsLong());
                boolean in = role != null && !req.store.filter("joins", "activityId", event.get("id").getAsLong(), "kind", event.get("kind").getAsInt(),
                        "rid", role.get("id").getAsLong()).isEmpty();
                return obj("code", in ? 3007 : 200, "msg", "成功", "logo", event.get("poster"), "channel_name", event.get("title").getAsString() + "群");
            }
        });
        s.route("/oss/put", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                byte[] data;
                try {
                    data = Base64.getDecoder().decode(req.str("data"));
                } catch (IllegalArgumentException e) {
                    return fail(1, "文件错误");
                }
                if (req.str("bucket").isEmpty() || req.str("key").isEmpty() || data.length == 0) {
                    return fail(1, "文件错误");
                }
                req.store.insert("oss_objects", obj("bucket", req.str("bucket"), "key", req.str("key"), "size", data.length));
                return ok("上传成功");
            }
        });
        MockServer.Handler page = new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                Matcher m = Pattern.compile("^/app/(s?act)/\\d+/detail/(\\d+)$").matcher(req.path);
                JsonObject event = m.matches() ? req.store.find("events", "id", Long.parseLong(m.group(2)), "kind", m.group(1).equals("act") ? 0 : 1) : null;
                return obj("html", H5Page.render(event));
            }
        };
        s.route("/app/act/", page);
        s.route("/app/sact/", page);
    }

    static JsonObject contact(MockServer.Request req, JsonObject c) {
        return update(c, "nickName", req.str("nickName"), "mobile", req.str("mobile"), "sex", req.num("sex", 1),
                "identifyId", req.str("identifyId"), "infos", req.str("infos"));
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
}
