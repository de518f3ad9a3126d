// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

/**
 * Video rooms (detail, live poll, praise, comments, recommendations, follow), paid short videos,
 * points (balance, daily sign-in, ledger) and VIP membership.
 */
class VideoRoutes {
    static final long SIGN_IN_AWARD = 5;

    static void install(MockServer s) {
        s.route("/v1/svideo/buy", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                JsonObject video = req.store.byId("svideos", req.lng("itemId", -1));
                if (role == null) {
                    return fail(401, "请先登录");
                } else if (video == null) {
                    return fail(10, "视频不存在");
                }
                long rid = role.get("id").getAsLong();
                int payType = video.get("payType").getAsInt();
                if (payType != 0 && req.store.find("svideo_buys", "rid", rid, "itemId", video.get("id")) == null) {
                    if (payType != 2) {
                        return fail(12, "请先完成支付");
                    }
                    long cost = video.get("cost").getAsLong();
                    if (!spend(req.store, rid, cost, "解锁视频：" + video.get("title").getAsString())) {
                        return fail(11, "积分不足");
                    }
                    req.store.insert("svideo_buys", obj("rid", rid, "itemId", video.get("id"), "time", System.currentTimeMillis()));
                }
                return update(ok("购买成功"), "data", video.get("url"));
            }
        });
        s.route("/v1/friendships/create", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject me = followerRole(req);
                if (me == null) {
                    return fail(401, "请先登录");
                }
                long rid = me.get("id").getAsLong();
                if (rid == req.lng("rid", -1)) {
                    return fail(30, "不能关注自己");
                }
                if (req.store.find("friendships", "rid", rid, "target", req.lng("rid", -1)) == null) {
                    req.store.insert("friendships", obj("rid", rid, "target", req.lng("rid", -1)));
                }
                return ok("关注成功");
            }
        });
        s.route("/v1/friendships/destroy", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject me = followerRole(req);
                if (me == null) {
                    return fail(401, "请先登录");
                }
                for (JsonObject f : req.store.filter("friendships", "rid", me.get("id"), "target", req.lng("rid", -1))) {
                    req.store.all("friendships").remove(f);
                }
                return ok("取消关注成功");
            }
        });
        s.route("/online/detail", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject room = req.store.find("video_rooms", "roomNo", req.str("roomNo"));
                if (room == null) {
                    return fail(20, "直播不存在");
                }
                return update(ok("成功"), "video", roomInfo(req, room, 0));
            }
        });
        s.route("/online/getLastInfo", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject room = req.store.find("video_rooms", "roomNo", req.str("roomNo"));
                if (room == null) {
                    return fail(20, "直播不存在");
                }
                return update(ok("成功"), "video", roomInfo(req, room, req.lng("timeStamp", 0)));
            }
        });
        s.route("/online/praise", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject room = req.store.find("video_rooms", "roomNo", req.str("roomNo"));
                JsonObject role = myRole(req);
                if (role == null) {
                    return fail(401, "请先登录");
                } else if (room == null) {
                    return fail(20, "直播不存在");
                }
                update(room, "praiseNum", (room.has("praiseNum") ? room.get("praiseNum").getAsInt() : 0) + 1);
                return ok("点赞成功");
            }
        });
        s.route("/v1/component/comment/newest", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject c : req.store.filter("comments", "keyPoint", req.str("keyPoint"), "iid", req.lng("iid", -1))) {
                    if (c.get("ctime").getAsLong() > req.lng("ctime", 0)) {
                        found.add(c);
                    }
                }
                sort(found, "ctime", false);
                return update(ok("成功"), "comments", copies(found));
            }
        });
        s.route("/v1/component/comment/create", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                if (role == null) {
                    return fail(401, "请先登录");
                } else if (req.str("comment").isEmpty() || req.str("keyPoint").isEmpty()) {
                    return fail(40, "请输入评论内容");
                }
                JsonObject c = req.store.insert("comments", obj("keyPoint", req.str("keyPoint"), "iid", role.get("interestId"),
                        "title", req.str("title"), "roleId", role.get("id"), "nickName", role.get("nickname"), "sex", role.get("sex"),
                        "comment", req.str("comment"), "ctime", System.currentTimeMillis()));
                // In a live room the comment reaches the viewers as an action of their live poll.
                JsonObject room = req.str("keyPoint").startsWith("onlineVideo_")
                        ? req.store.find("video_rooms", "roomNo", req.str("keyPoint").substring(12)) : null;
                if (room != null && room.get("status").getAsInt() == 1) {
                    req.store.insert("room_actions", obj("roomNo", room.get("roomNo"), "name", role.get("nickname"),
                            "action", req.str("comment"), "time", c.get("ctime"), "sex", role.get("sex")));
                }
                JsonArray list = new JsonArray();
                list.add(c.deepCopy());
                return update(ok("评论成功"), "comments", list);
            }
        });
        s.route("/video/recommend/create", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject room = req.store.find("video_rooms", "roomNo", req.str("roomNo"));
                JsonObject user = req.user();
                if (room == null) {
                    return fail(20, "直播不存在");
                } else if (user == null || ownRole(user, room.get("rid").getAsLong()) == null) {
                    return fail(21, "只有主播可以推荐");
                }
                update(room, "recommends", req.str("recommends"));
                return ok("成功");
            }
        });
        s.route("/video/recommend/candidates", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return update(ok("成功"), "data", copies(req.store.filter("recommend_candidates", "iid", req.lng("iid", -1))));
            }
        });
        s.route("/v1/integral/info", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                if (role == null) {
                    return fail(401, "请先登录");
                }
                long rid = role.get("id").getAsLong();
                JsonObject coins = coins(req.store, rid);
                long today = 0;
                List<JsonObject> signIns = req.store.filter("signins", "rid", rid);
                for (JsonObject si : signIns) {
                    if (sameDay(si.get("time").getAsLong(), System.currentTimeMillis())) {
                        today++;
                    }
                }
                JsonObject t1 = obj("give_coin", coins.get("give_coin"), "recharge_coin", coins.get("recharge_coin"),
                        "totalSignCount", signIns.size(), "todaySignCount", today);
                return update(ok("成功"), "t1", t1, "t2", copies(req.store.filter("integral_rules")));
            }
        });
        s.route("/v1/integral/signIn", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                if (role == null) {
                    return fail(401, "请先登录");
                }
                long rid = role.get("id").getAsLong();
                long now = System.currentTimeMillis();
                for (JsonObject si : req.store.filter("signins", "rid", rid)) {
                    if (sameDay(si.get("time").getAsLong(), now)) {
                        return update(ok("今天已经签到过了"), "data", 0);
                    }
                }
                req.store.insert("signins", obj("rid", rid, "time", now));
                JsonObject coins = coins(req.store, rid);
                update(coins, "give_coin", coins.get("give_coin").getAsLong() + SIGN_IN_AWARD);
                ledger(req.store, rid, 1, SIGN_IN_AWARD, "每日签到");
                return update(ok("签到成功"), "data", SIGN_IN_AWARD);
            }
        });
        s.route("/v1/integral/record/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                if (role == null) {
                    return fail(401, "请先登录");
                }
                List<JsonObject> rows = req.store.filter("integral_records", "rid", role.get("id"));
                sort(rows, "updateTime", true);
                int size = Math.max(1, req.num("pageSize", 20));
                int from = Math.max(0, req.num("pageNumber", 1) - 1) * size;
                return update(ok("成功"), "data", copies(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
            }
        });
        s.route("/v1/vip/info", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                if (role == null) {
                    return fail(401, "请先登录");
                }
                JsonObject vip = req.store.find("vips", "rid", role.get("id"));
                JsonObject t1 = vip != null ? vip.deepCopy() : obj("vipNo", "", "title", "", "updateTime", 0, "invalidTime", 0);
                return update(ok("成功"), "t1", t1, "t2", copies(req.store.filter("vip_details")));
            }
        });
        s.route("/v1/vip/create_code", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = myRole(req);
                JsonObject vip = role == null ? null : req.store.find("vips", "rid", role.get("id"));
                if (role == null) {
                    return fail(401, "请先登录");
                } else if (vip == null || vip.get("invalidTime").getAsLong() < System.currentTimeMillis()) {
                    return fail(50, "您还不是会员");
                }
                long now = System.currentTimeMillis();
                update(vip, "codeTime", now);
                return update(ok("成功"), "data", now);
            }
        });
    }

    /** The room as the role rid sees it; actions newer than since. A viewer of a live room is counted. */
    static JsonObject roomInfo(MockServer.Request req, JsonObject room, long since) {
        Store st = req.store;
        JsonObject v = room.deepCopy();
        String roomNo = room.get("roomNo").getAsString();
        long me = req.lng("rid", -1);
        long host = room.get("rid").getAsLong();
        JsonObject hostRole = roleById(st, host);
        if (hostRole != null) {
            update(v, "nickname", hostRole.get("nickname"), "imgPath", hostRole.get("imgPath"), "sex", hostRole.get("sex"));
        }
        if (room.get("status").getAsInt() == 1 && me > 0 && st.find("room_viewers", "roomNo", roomNo, "rid", me) == null) {
            JsonObject meRole = roleById(st, me);
            st.insert("room_viewers", obj("roomNo", roomNo, "rid", me));
            if (meRole != null) {
                st.insert("room_actions", obj("roomNo", roomNo, "name", meRole.get("nickname"), "action", "进入了直播间",
                        "time", System.currentTimeMillis(), "sex", meRole.get("sex")));
            }
        }
        JsonArray viewers = new JsonArray();
        for (JsonObject w : st.filter("room_viewers", "roomNo", roomNo)) {
            JsonObject r = roleById(st, w.get("rid").getAsLong());
            if (r != null) {
                viewers.add(obj("id", r.get("id"), "nickname", r.get("nickname"), "imgPath", r.get("imgPath")));
            }
        }
        List<JsonObject> actions = new ArrayList<JsonObject>();
        for (JsonObject a : st.filter("room_actions", "roomNo", roomNo)) {
            if (a.get("time").getAsLong() > since) {
                actions.add(a);
            }
        }
        sort(actions, "time", false);
        boolean paid = room.has("fee") && room.get("fee").getAsDouble() > 0 && st.find("room_buys", "roomNo", roomNo, "rid", me) == null;
        return update(v, "visitRoles", viewers, "liveNum", viewers.size(), "actions", copies(actions),
                "follow", st.find("friendships", "rid", me, "target", host) != null,
                "followerNum", st.filter("friendships", "target", host).size(),
                "followNum", st.filter("friendships", "rid", host).size(),
                "url", paid ? "" : room.get("url"));
    }

    /** The role rid of the signed-in user, or null. */
    static JsonObject myRole(MockServer.Request req) {
        JsonObject user = req.user();
        return user == null ? null : ownRole(user, req.lng("rid", -1));
    }

    /** The signed-in user's role in the interest of the role to follow (rid). */
    static JsonObject followerRole(MockServer.Request req) {
        JsonObject user = req.user();
        JsonObject target = roleById(req.store, req.lng("rid", -1));
        if (user == null || target == null) {
            return null;
        }
        for (JsonElement r : user.getAsJsonArray("roles")) {
            if (r.getAsJsonObject().get("interestId").equals(target.get("interestId"))) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject ownRole(JsonObject user, long rid) {
        for (JsonElement r : user.has("roles") ? user.getAsJsonArray("roles") : new JsonArray()) {
            if (Store.matches(r.getAsJsonObject().get("id"), rid)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject roleById(Store st, long rid) {
        for (JsonElement u : st.all("users")) {
            JsonObject r = ownRole(u.getAsJsonObject(), rid);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    static JsonObject coins(Store st, long rid) {
        JsonObject c = st.find("integrals", "rid", rid);
        return c != null ? c : st.insert("integrals", obj("rid", rid, "give_coin", 0, "recharge_coin", 0));
    }

    /** Spends given points first, then recharged ones; false when the two together are too few. */
    static boolean spend(Store st, long rid, long cost, String summary) {
        JsonObject c = coins(st, rid);
        long give = c.get("give_coin").getAsLong();
        long recharge = c.get("recharge_coin").getAsLong();
        if (give + recharge < cost) {
            return false;
        }
        long fromGive = Math.min(give, cost);
        update(c, "give_coin", give - fromGive, "recharge_coin", recharge - (cost - fromGive));
        ledger(st, rid, 2, cost, summary);
        return true;
    }

    static void ledger(Store st, long rid, int opType, long coinNum, String summary) {
        st.insert("integral_records", obj("rid", rid, "opType", opType, "coinNum", coinNum, "summary", summary,
                "updateTime", System.currentTimeMillis()));
    }

    static boolean sameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    static void sort(List<JsonObject> list, final String field, final boolean newestFirst) {
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(a.get(field).getAsLong(), b.get(field).getAsLong());
                return newestFirst ? -c : c;
            }
        });
    }

    static JsonArray copies(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }
}
