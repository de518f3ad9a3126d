// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

/**
 * Lives, their timeline items and comments, collections and the object storage. subjects,
 * location, anchors and recomnds are stored and sent as strings holding JSON.
 */
class LiveRoutes {
    static final int ITEM_PAGE = 10;
    static final String[] LIVE_FIELDS = {"title", "subjects", "poster", "tags", "location", "anchors", "recomnds"};

    static void install(MockServer s) {
        s.route("/live/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                long rid = req.lng("rid", 0);
                List<JsonObject> lives = new ArrayList<JsonObject>();
                for (JsonObject live : req.store.filter("lives", "iid", req.lng("iid", -1))) {
                    if (rid == 0 || Store.matches(live.get("rid"), rid) || str(live, "anchors").contains("\"rid\":" + rid)) {
                        lives.add(live);
                    }
                }
                VideoRoutes.sort(lives, "createTime", true);
                int size = Math.max(1, req.num("pageSize", 10));
                int from = Math.max(0, req.num("pageNo", 1) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(lives.size(), from + size); i++) {
                    page.add(view(req, lives.get(i)));
                }
                return update(ok("成功"), "t", page);
            }
        });
        s.route("/live/get", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject live = req.store.byId("lives", req.lng("liveId", -1));
                return live == null ? fail(11, "Live不存在") : update(ok("成功"), "t", view(req, live));
            }
        });
        s.route("/live/save", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = VideoRoutes.myRole(req);
                if (role == null) {
                    return fail(10, "请先登录");
                }
                JsonObject live;
                if (req.params.containsKey("id")) {
                    live = req.store.byId("lives", req.lng("id", -1));
                    if (live == null) {
                        return fail(11, "Live不存在");
                    } else if (!Store.matches(live.get("rid"), role.get("id").getAsLong())) {
                        return fail(12, "没有权限");
                    }
                } else {
                    if (req.str("title").isEmpty()) {
                        return fail(13, "请输入标题");
                    }
                    live = req.store.insert("lives", obj("iid", req.lng("iid", role.get("interestId").getAsLong()),
                            "rid", role.get("id"), "type", 1, "createTime", System.currentTimeMillis(),
                            "name", role.get("nickname"), "hdImg", role.get("imgPath"), "signature", "", "recomnds", "[]"));
                }
                for (String f : LIVE_FIELDS) {
                    if (req.params.containsKey(f)) {
                        update(live, f, req.str(f));
                    }
                }
                if (req.params.containsKey("type")) {
                    update(live, "type", req.num("type", 1));
                }
                return update(ok("保存成功"), "t", view(req, live));
            }
        });
        s.route("/live/delete", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject live = req.store.byId("lives", req.lng("id", -1));
                JsonObject user = req.user();
                if (live == null) {
                    return fail(11, "Live不存在");
                } else if (user == null || VideoRoutes.ownRole(user, live.get("rid").getAsLong()) == null) {
                    return fail(12, "没有权限");
                }
                req.store.all("lives").remove(live);
                for (JsonObject item : req.store.filter("live_items", "liveId", live.get("id").getAsLong())) {
                    req.store.all("live_items").remove(item);
                }
                return ok("删除成功");
            }
        });
        s.route("/live/item/save", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject live = req.store.byId("lives", req.lng("liveId", -1));
                JsonObject user = req.user();
                long rid = req.lng("rid", 0);
                int type = req.num("type", 0);
                if (live == null) {
                    return fail(11, "Live不存在");
                } else if (user == null || VideoRoutes.ownRole(user, rid) == null) {
                    return fail(10, "请先登录");
                } else if (!canPost(live, rid)) {
                    return fail(12, "没有权限");
                } else if (type < 1 || type > 5 || !isJson(req.str("content"))) {
                    return fail(14, "内容错误");
                }
                long last = 0;
                for (JsonObject item : req.store.filter("live_items", "liveId", live.get("id").getAsLong())) {
                    last = Math.max(last, item.get("createTime").getAsLong());
                }
                req.store.insert("live_items", obj("liveId", live.get("id"), "type", type, "content", req.str("content"),
                        "senderId", rid, "senderImg", req.str("senderImg"), "senderName", req.str("senderName"),
                        "createTime", Math.max(System.currentTimeMillis(), last + 1)));
                // A video-live row announces the poster's new room, which opens as a live room.
                JsonObject c = JsonParser.parseString(req.str("content")).getAsJsonObject();
                String roomNo = type == 5 ? str(c, "roomNo") : "";
                if (!roomNo.isEmpty() && req.store.find("video_rooms", "roomNo", roomNo) == null) {
                    req.store.insert("video_rooms", obj("roomNo", roomNo, "rid", rid, "title", str(c, "text"), "cover", str(c, "cover"),
                            "createTime", System.currentTimeMillis(), "status", 1, "live", true, "fee", 0,
                            "url", "rtmp://live.zenvolio.example/app/" + roomNo, "praiseNum", 0, "recommends", ""));
                }
                return update(ok("发布成功"), "t", page(req.store, live.get("id").getAsLong(), 2, 0, 0));
            }
        });
        s.route("/live/item/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.store.byId("lives", req.lng("liveId", -1)) == null) {
                    return fail(11, "Live不存在");
                }
                return update(ok("成功"), "t", page(req.store, req.lng("liveId", -1), req.num("type", 1),
                        req.lng("lasttime", 0), req.lng("rid", 0)));
            }
        });
        s.route("/live/item/delete", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject item = req.store.byId("live_items", req.lng("itemId", -1));
                JsonObject user = req.user();
                if (item == null) {
                    return fail(15, "内容不存在");
                }
                JsonObject live = req.store.byId("lives", item.get("liveId").getAsLong());
                if (user == null || !(VideoRoutes.ownRole(user, item.get("senderId").getAsLong()) != null
                        || live != null && VideoRoutes.ownRole(user, live.get("rid").getAsLong()) != null)) {
                    return fail(12, "没有权限");
                }
                req.store.all("live_items").remove(item);
                return ok("删除成功");
            }
        });
        s.route("/live/comment/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return update(ok("成功"), "t", comments(req.store, req.lng("liveId", -1)));
            }
        });
        s.route("/live/comment/save", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject user = req.user();
                if (req.store.byId("lives", req.lng("liveId", -1)) == null) {
                    return fail(11, "Live不存在");
                } else if (user == null || VideoRoutes.ownRole(user, req.lng("rid", 0)) == null) {
                    return fail(10, "请先登录");
                } else if (req.str("text").isEmpty()) {
                    return fail(16, "请输入评论内容");
                }
                req.store.insert("live_comments", obj("liveId", req.lng("liveId", -1), "rid", req.lng("rid", 0),
                        "name", req.str("name"), "img", req.str("img"), "text", req.str("text"),
                        "createTime", System.currentTimeMillis()));
                return update(ok("评论成功"), "t", comments(req.store, req.lng("liveId", -1)));
            }
        });
    }

    /** The live as the app reads it: with its comment count and whether the caller collected it. */
    static JsonObject view(MockServer.Request req, JsonObject live) {
        JsonObject user = req.user();
        long id = live.get("id").getAsLong();
        boolean collect = user != null && req.store.find("collects", "uid", user.get("id").getAsLong(), "uniqKey", "card_0_68_" + id) != null;
        return update(live.deepCopy(), "comments", req.store.filter("live_comments", "liveId", id).size(), "collect", collect);
    }

    /**
     * A page of ITEM_PAGE items, oldest first: type 1 those after lasttime (from the oldest when 0),
     * type 2 those before lasttime (the newest when 0); rid keeps one sender's items.
     */
    static JsonArray page(Store store, long liveId, int type, long lasttime, long rid) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : store.filter("live_items", "liveId", liveId)) {
            long t = item.get("createTime").getAsLong();
            boolean inRange = lasttime == 0 || (type == 2 ? t < lasttime : t > lasttime);
            if (inRange && (rid == 0 || Store.matches(item.get("senderId"), rid))) {
                items.add(item);
            }
        }
        VideoRoutes.sort(items, "createTime", false);
        int from = type == 2 ? Math.max(0, items.size() - ITEM_PAGE) : 0;
        JsonArray out = new JsonArray();
        for (JsonObject item : items.subList(from, Math.min(items.size(), from + ITEM_PAGE))) {
            out.add(item.deepCopy());
        }
        return out;
    }

    static JsonArray comments(Store store, long liveId) {
        List<JsonObject> list = store.filter("live_comments", "liveId", liveId);
        VideoRoutes.sort(list, "createTime", false);
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            out.add(c.deepCopy());
        }
        return out;
    }

    /** Type 3 lives take anyone's items, the others their owner's and (type 2) their anchors'. */
    static boolean canPost(JsonObject live, long rid) {
        if (live.get("type").getAsInt() == 3 || Store.matches(live.get("rid"), rid)) {
            return true;
        }
        if (live.get("type").getAsInt() == 2 && !str(live, "anchors").isEmpty()) {
            for (JsonElement a : JsonParser.parseString(str(live, "anchors")).getAsJsonArray()) {
                if (Store.matches(a.getAsJsonObject().get("rid"), rid)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isJson(String s) {
        try {
            return JsonParser.parseString(s).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
