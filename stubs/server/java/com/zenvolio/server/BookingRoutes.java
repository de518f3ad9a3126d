// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

/**
 * Camps, B&Bs, their rooms and packages with the units left per day, booking them through the
 * order endpoints (order type 7 a campsite room per night, 8 a package for a day), and the
 * campsite and package H5 pages.
 */
class BookingRoutes {
    static final int PAGE_SIZE = 5;
    static final long DAY = 24 * 3600 * 1000L;

    static void install(final MockServer s) {
        s.route("/v1/campsite/detail", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject camp = req.store.byId("camps", req.lng("id", -1));
                return camp == null ? fail(4, "营地不存在") : update(ok("成功"), "t", camp.deepCopy());
            }
        });
        s.route("/v1/bnb/detail", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject bnb = req.store.byId("bnbs", req.lng("id", -1));
                return bnb == null ? fail(4, "民宿不存在") : update(ok("成功"), "t", bnb.deepCopy());
            }
        });
        s.route("/v1/campsite/package/list", packageList("campId"));
        s.route("/v1/bnb/package/list", packageList("bnbId"));
        s.route("/v1/bnb/package/detail", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject pack = req.store.byId("packages", req.lng("id", -1));
                return pack == null ? fail(4, "配套不存在") : update(ok("成功"), "t", pack.deepCopy());
            }
        });
        s.route("/v1/campsite/room/num/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject room = req.store.byId("camp_rooms", req.lng("roomId", -1));
                if (room == null || !Store.matches(room.get("campId"), req.lng("bnbId", -1))) {
                    return fail(4, "房间不存在");
                }
                long start = dayStart(req.lng("startDate", 0));
                long end = dayStart(req.lng("endDate", 0));
                if (start <= 0 || end < start || end - start > 366 * DAY) {
                    return fail(1, "日期错误");
                }
                JsonArray dates = new JsonArray();
                for (long d = start; d <= end; d = nextDay(d)) {
                    dates.add(obj("date", d, "num", left(req.store, 7, room, d)));
                }
                return update(ok("成功"), "dates", dates);
            }
        });
        s.route("/v1/order/calculate", booking(s.handler("/v1/order/calculate"), false));
        s.route("/v1/order/createV2", booking(s.handler("/v1/order/createV2"), true));
        s.page("/app/campsite/", new MockServer.Page() {
            public String render(MockServer.Request req) {
                return campsitePage(req);
            }
        });
        s.page("/app/bnb/", new MockServer.Page() {
            public String render(MockServer.Request req) {
                return packagePage(req);
            }
        });
    }

    static MockServer.Handler packageList(final String owner) {
        return new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                long day = dayStart(req.lng("date", System.currentTimeMillis()));
                List<JsonObject> all = req.store.filter("packages", owner, req.lng(owner, -1));
                int page = Math.max(1, req.num("page", 1));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                    list.add(update(all.get(i).deepCopy(), "num", left(req.store, 8, all.get(i), day)));
                }
                return update(ok("成功"), "t", list, "hasMore", page * PAGE_SIZE < all.size());
            }
        };
    }

    /**
     * Orders of type 7 and 8 are priced here from the room (per night) or package and the stay in
     * "property"; the shared order handler then does the rest (coupons, coins, insurance, storing).
     */
    static MockServer.Handler booking(final MockServer.Handler next, final boolean create) {
        return new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                int type = req.num("orderType", 0);
                if (type != 7 && type != 8) {
                    return next.handle(req);
                }
                JsonObject item = req.store.byId(type == 7 ? "camp_rooms" : "packages", req.lng("keys", -1));
                if (item == null) {
                    return fail(4, "商品不存在");
                }
                JsonObject property;
                try {
                    property = JsonParser.parseString(req.str("property")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return fail(1, "请选择日期");
                }
                long checkIn = dayStart(property.has("checkInDate") ? property.get("checkInDate").getAsLong() : 0);
                long checkOut = dayStart(property.has("checkOutDate") ? property.get("checkOutDate").getAsLong() : 0);
                if (checkIn <= 0 || (type == 7 && checkOut <= checkIn)) {
                    return fail(1, "请选择日期");
                }
                int nights = type == 7 ? (int) Math.round((checkOut - checkIn) / (double) DAY) : 1;
                int num = Math.max(1, req.num("num", 1));
                int available = Integer.MAX_VALUE;
                for (long d = checkIn; d == checkIn || d < checkOut; d = nextDay(d)) {
                    available = Math.min(available, left(req.store, type, item, d));
                }
                if (create && num > available) {
                    return fail(8, type == 7 ? "房间数量不足" : "配套数量不足");
                }
                String keys = type + "_" + item.get("id").getAsLong();
                JsonObject key = req.store.find("order_keys", "keys", keys);
                if (key == null) {
                    key = req.store.insert("order_keys", obj("keys", keys));
                }
                SimpleDateFormat md = new SimpleDateFormat("MM-dd", Locale.CHINA);
                String dates = type == 7 ? md.format(new Date(checkIn)) + "至" + md.format(new Date(checkOut)) + " 共" + nights + "晚"
                        : md.format(new Date(checkIn)) + " 使用";
                double price = Routes.dbl(item, "basePrice") * nights;
                update(key, "orderType", type, "iid", req.lng("iid", 0), "activityId", 0,
                        "title", item.get("name").getAsString() + " " + dates,
                        "desc1", (type == 7 ? "入住 " : "使用 ") + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(checkIn)),
                        "image", item.has("image") ? item.get("image").getAsString() : "",
                        "items", arr(obj("title", type == 7 ? item.get("name").getAsString() + "（" + nights + "晚）" : item.get("name").getAsString(),
                                "price", price)),
                        "smallGoods", new JsonArray(), "insurFee", Routes.dbl(item, "insurFee"), "remarks", "");
                Map<String, String> params = new HashMap<String, String>(req.params);
                params.put("keys", keys);
                JsonObject res = next.handle(new MockServer.Request(req.path, params, req.store));
                if (!create && res.has("t")) {
                    update(res.getAsJsonObject("t"), "remark", item.has("remark") ? item.get("remark").getAsString()
                            : "支付后请按预订日期到店使用");
                }
                return res;
            }
        };
    }

    /** Units of a room (type 7, per night) or package (type 8) left on a day. */
    static int left(Store store, int type, JsonObject item, long day) {
        int left = (int) Routes.dbl(item, type == 7 ? "stock" : "num");
        for (JsonObject o : store.filter("orders", "orderType", type, "keys", type + "_" + item.get("id").getAsLong())) {
            int status = o.get("status").getAsInt();
            if (status != 1 && status != 2) {
                continue;
            }
            try {
                JsonObject p = JsonParser.parseString(o.get("property").getAsString()).getAsJsonObject();
                long in = dayStart(p.get("checkInDate").getAsLong());
                long out = type == 7 ? dayStart(p.get("checkOutDate").getAsLong()) : nextDay(in);
                if (in <= day && day < out) {
                    left -= o.get("num").getAsInt();
                }
            } catch (RuntimeException e) {
                // an order without a stay books no day
            }
        }
        return Math.max(0, left);
    }

    static String campsitePage(MockServer.Request req) {
        String[] parts = req.path.split("/");
        JsonObject camp = parts.length == 5 ? req.store.byId("camps", parseLong(parts[4])) : null;
        if (camp == null) {
            return null;
        }
        long in = nextDay(dayStart(System.currentTimeMillis()));
        long out = nextDay(in);
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(H5Page.esc(camp.get("name").getAsString())).append("</h1><p>")
                .append(H5Page.esc(camp.get("desc").getAsString())).append("</p><h2>房型</h2>");
        for (JsonObject room : req.store.filter("camp_rooms", "campId", camp.get("id").getAsLong())) {
            JsonObject msg = obj("roomId", room.get("id"), "checkIn", in, "checkOut", out,
                    "availableNumber", Math.min(left(req.store, 7, room, in), 99),
                    "detail", obj("name", room.get("name"), "basePrice", room.get("basePrice"), "vipPricesStr", room.get("vipPricesStr")));
            body.append("<p>").append(H5Page.esc(room.get("name").getAsString())).append(" ￥").append(room.get("basePrice").getAsDouble())
                    .append(button("roomParams", msg, "预订")).append("</p>");
        }
        body.append("<h2>配套</h2>");
        for (JsonObject pack : req.store.filter("packages", "campId", camp.get("id").getAsLong())) {
            JsonObject msg = obj("packageId", pack.get("id"), "checkIn", in, "availableNumber", left(req.store, 8, pack, in),
                    "detail", obj("name", pack.get("name"), "basePrice", pack.get("basePrice")));
            body.append("<p>").append(H5Page.esc(pack.get("name").getAsString())).append(" ￥").append(pack.get("basePrice").getAsInt())
                    .append(button("packageParams", msg, "预订")).append("</p>");
        }
        return page(camp.get("name").getAsString(), camp, body.toString());
    }

    static String packagePage(MockServer.Request req) {
        String[] parts = req.path.split("/");
        JsonObject pack = parts.length == 6 && parts[4].equals("pack") ? req.store.byId("packages", parseLong(parts[5])) : null;
        if (pack == null) {
            return null;
        }
        long start = req.lng("s", 0) > 0 ? req.lng("s", 0) : nextDay(dayStart(System.currentTimeMillis()));
        JsonObject info = obj("id", pack.get("id"), "num", left(req.store, 8, pack, dayStart(start)), "name", pack.get("name"),
                "basePrice", pack.get("basePrice"), "image", pack.get("image"), "saleCount", pack.get("saleCount"));
        JsonObject msg = obj("startTime", start, "endTime", req.lng("e", 0),
                "detail", obj("name", pack.get("name"), "basePrice", pack.get("basePrice")));
        String body = "<h1>" + H5Page.esc(pack.get("name").getAsString()) + "</h1><p>￥" + pack.get("basePrice").getAsInt() + " 销量"
                + pack.get("saleCount").getAsInt() + "</p>" + button("h5Order", msg, "立即预订");
        return page(pack.get("name").getAsString(), info, body);
    }

    /** A page that sends getH5Info when it loads; each button sends its message to the app. */
    static String page(String title, JsonObject info, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + H5Page.esc(title) + "</title></head><body>" + body
                + "<script type=\"application/json\" data-handler=\"getH5Info\">" + json(info) + "</script>"
                + "<script>function send(el){ZenvolioBridge.callHandler(el.getAttribute('data-handler'),el.textContent,'');}"
                + "send(document.querySelector('[data-handler=getH5Info]'));"
                + "document.querySelectorAll('button').forEach(function(b){b.onclick=function(){send(b.previousElementSibling);};});"
                + "</script></body></html>";
    }

    static String button(String handler, JsonObject msg, String text) {
        return "<script type=\"application/json\" data-handler=\"" + handler + "\">" + json(msg) + "</script><button>" + text + "</button>";
    }

    static String json(JsonObject o) {
        return MockServer.GSON.toJson(o).replace("</", "<\\/");
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long dayStart(long time) {
        if (time <= 0) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long nextDay(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }
}
