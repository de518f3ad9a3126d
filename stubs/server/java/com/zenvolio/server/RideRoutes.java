// Replacement of the app's server, for the tests and the start command (see README): the cycling
// endpoints. Rides live in "rides" (distance m, dur and minTimeOneKm ms, speeds km/h, times epoch
// ms, data "idx,lat,lng,interval|..."), the hall of fame boards in "ride_boards", names of riders
// without an account in "ride_riders". A period type is 1 week, 2 month, 3 year, taken as the last
// 7, 30 and 365 days.
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Routes.dbl;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

class RideRoutes {
    static final String[] CHANNELS = {"totalDist", "averSpeed", "rake", "maxDist", "minTimeOneKm"};
    static final long DAY = 24L * 3600 * 1000;

    static void install(MockServer s) {
        s.route("/rake/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.user() == null) {
                    return fail(10, "请先登录");
                }
                JsonArray data = new JsonArray();
                for (JsonObject b : req.store.filter("ride_boards", "iid", req.lng("iid", -1), "type", req.num("type", 1))) {
                    data.add(obj("desc", b.get("desc"), "channel", b.get("channel")));
                }
                return update(ok("成功"), "data", data);
            }
        });
        s.route("/rake/get", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.user() == null) {
                    return fail(10, "请先登录");
                }
                Map<Long, Map<String, Double>> stats = stats(req);
                List<Long> order = ranking(stats, req.str("channel"));
                if (order == null) {
                    return fail(11, "排行榜不存在");
                }
                int from = Math.max(1, req.num("fromIdx", 1));
                int size = Math.max(1, req.num("pageSize", 20));
                JsonArray list = new JsonArray();
                for (int i = from; i <= order.size() && list.size() < size; i++) {
                    long rid = order.get(i - 1);
                    JsonObject who = rider(req.store, rid);
                    list.add(obj("rid", rid, "index", i, "nickName", who.get("nickName"), "imgUrl", who.get("imgUrl"),
                            "rakeData", show(req.str("channel"), stats.get(rid))));
                }
                return update(ok("成功"), "data", obj("rakeList", list, "myRake", order.indexOf(req.lng("rid", -1)) + 1));
            }
        });
        s.route("/ride/enter", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.user() == null) {
                    return fail(10, "请先登录");
                }
                Map<Long, Map<String, Double>> stats = stats(req);
                long rid = req.lng("rid", -1);
                Map<String, Double> my = stats.get(rid);
                JsonObject data = obj("totalDist", my == null ? 0 : round(my.get("totalDist")),
                        "averSpeed", my == null ? 0 : round(my.get("averSpeed")),
                        "maxDist", my == null ? 0 : round(my.get("maxDist")),
                        "minTimeOneKm", my == null ? 0 : my.get("minTimeOneKm").longValue(),
                        "totalDistRake", ranking(stats, "totalDist").indexOf(rid) + 1,
                        "averSpeedRake", ranking(stats, "averSpeed").indexOf(rid) + 1,
                        "maxDistRake", ranking(stats, "maxDist").indexOf(rid) + 1,
                        "minTimeOneKmRake", ranking(stats, "minTimeOneKm").indexOf(rid) + 1,
                        "rake", ranking(stats, "rake").indexOf(rid) + 1);
                for (String c : CHANNELS) {
                    data.addProperty(c + "Channel", c);
                }
                return update(ok("成功"), "data", data);
            }
        });
        s.route("/ride/data/get", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (VideoRoutes.myRole(req) == null) {
                    return fail(10, "请先登录");
                }
                long before = req.lng("queryTimestamp", 0);
                List<JsonObject> rides = new ArrayList<JsonObject>();
                for (JsonObject r : req.store.filter("rides", "rid", req.lng("rid", -1), "iid", req.lng("iid", -1))) {
                    if (before <= 0 || r.get("begTime").getAsLong() < before) {
                        rides.add(r);
                    }
                }
                Collections.sort(rides, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("begTime").getAsLong(), a.get("begTime").getAsLong());
                    }
                });
                JsonArray data = new JsonArray();
                for (JsonObject r : rides.subList(0, Math.min(rides.size(), Math.max(1, req.num("pageSize", 20))))) {
                    JsonObject o = r.deepCopy();
                    o.remove("id");
                    o.addProperty("isLoad", true);
                    data.add(o);
                }
                return update(ok("成功"), "data", data);
            }
        });
        s.route("/ride/data/upload", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject role = VideoRoutes.myRole(req);
                if (role == null) {
                    return fail(10, "请先登录");
                } else if (req.lng("begTime", 0) <= 0 || req.dbl("distance", 0) <= 0) {
                    return fail(12, "骑行数据不完整");
                }
                StringBuilder data = new StringBuilder();
                int index = 0;
                for (String line : req.str("file").split("\n")) {
                    String[] f = line.trim().split(",");
                    if (f.length == 3) {
                        data.append(data.length() > 0 ? "|" : "").append(index++).append(',').append(f[0]).append(',')
                                .append(f[1]).append(',').append(f[2]);
                    }
                }
                JsonObject ride = req.store.find("rides", "rid", role.get("id").getAsLong(), "begTime", req.lng("begTime", 0));
                if (ride == null) {
                    ride = req.store.insert("rides", obj("rid", role.get("id"), "iid", role.get("interestId"),
                            "uid", req.user().get("id"), "begTime", req.lng("begTime", 0)));
                }
                update(ride, "endTime", req.lng("endTime", 0), "dur", req.lng("dur", 0), "distance", req.dbl("distance", 0),
                        "averSpeed", req.dbl("averSpeed", 0), "maxSpeed", req.dbl("maxSpeed", 0),
                        "minTimeOneKm", req.lng("minTimeOneKm", 0), "data", data.toString());
                return ok("上传成功");
            }
        });
    }

    /** Per rider of the interest, over the rides of the period: the figures each board ranks by. */
    static Map<Long, Map<String, Double>> stats(MockServer.Request req) {
        int type = req.num("type", 1);
        long since = System.currentTimeMillis() - (type == 3 ? 365 : type == 2 ? 30 : 7) * DAY;
        Map<Long, Map<String, Double>> stats = new LinkedHashMap<Long, Map<String, Double>>();
        for (JsonObject r : req.store.filter("rides", "iid", req.lng("iid", -1))) {
            if (r.get("begTime").getAsLong() < since) {
                continue;
            }
            long rid = r.get("rid").getAsLong();
            Map<String, Double> s = stats.get(rid);
            if (s == null) {
                s = new HashMap<String, Double>();
                s.put("dist", 0.0);
                s.put("dur", 0.0);
                s.put("maxDist", 0.0);
                s.put("minTimeOneKm", 0.0);
                stats.put(rid, s);
            }
            double km = dbl(r, "distance") / 1000;
            s.put("dist", s.get("dist") + km);
            s.put("dur", s.get("dur") + dbl(r, "dur"));
            s.put("maxDist", Math.max(s.get("maxDist"), km));
            double min = dbl(r, "minTimeOneKm");
            if (min > 0 && (s.get("minTimeOneKm") == 0 || min < s.get("minTimeOneKm"))) {
                s.put("minTimeOneKm", min);
            }
        }
        for (Map<String, Double> s : stats.values()) {
            s.put("totalDist", s.get("dist"));
            s.put("averSpeed", s.get("dur") > 0 ? s.get("dist") / (s.get("dur") / 3600000) : 0);
        }
        for (Long rid : stats.keySet()) {
            int places = 0;
            for (String c : new String[]{"totalDist", "averSpeed", "maxDist", "minTimeOneKm"}) {
                int i = ranking(stats, c).indexOf(rid);
                places += i < 0 ? stats.size() + 1 : i + 1;
            }
            stats.get(rid).put("rake", (double) places);
        }
        return stats;
    }

    /** Rider ids in board order: the most first, but the least time for the fastest kilometre and
     * the least sum of places for the composite board; null for an unknown channel. */
    static List<Long> ranking(final Map<Long, Map<String, Double>> stats, final String channel) {
        boolean known = false;
        for (String c : CHANNELS) {
            known |= c.equals(channel);
        }
        if (!known) {
            return null;
        }
        final boolean ascending = channel.equals("minTimeOneKm") || channel.equals("rake");
        List<Long> order = new ArrayList<Long>();
        for (Map.Entry<Long, Map<String, Double>> e : stats.entrySet()) {
            Double v = e.getValue().get(channel);
            if (v != null && (v > 0 || channel.equals("rake"))) {
                order.add(e.getKey());
            }
        }
        Collections.sort(order, new Comparator<Long>() {
            public int compare(Long a, Long b) {
                int c = Double.compare(stats.get(a).get(channel), stats.get(b).get(channel));
                if (c == 0) {
                    return Double.compare(stats.get(b).get("totalDist"), stats.get(a).get("totalDist"));
                }
                return ascending ? c : -c;
            }
        });
        return order;
    }

    static String show(String channel, Map<String, Double> s) {
        if (channel.equals("minTimeOneKm")) {
            long sec = s.get(channel).longValue() / 1000;
            return String.format(Locale.US, "%d分%02d秒", sec / 60, sec % 60);
        } else if (channel.equals("averSpeed")) {
            return round(s.get(channel)) + "公里/时";
        } else if (channel.equals("rake")) {
            return "名次和" + s.get(channel).intValue();
        }
        return round(s.get(channel)) + "公里";
    }

    static JsonObject rider(Store store, long rid) {
        JsonObject role = VideoRoutes.roleById(store, rid);
        if (role != null) {
            return obj("nickName", role.get("nickname"), "imgUrl", role.get("imgPath"));
        }
        JsonObject o = store.find("ride_riders", "rid", rid);
        return o != null ? o : obj("nickName", "骑友" + rid, "imgUrl", "");
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
