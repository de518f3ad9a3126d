// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

class Routes {
    static final double COIN_PERCENT = 0.01;
    static final JsonObject STATUS_NAMES = obj("1", "待支付", "2", "已支付", "3", "已取消", "4", "申请退款", "5", "已退款",
            "11", "待使用", "12", "已使用");

    static void install(MockServer s) {
        s.route("/v1/registerV2/login", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                if (req.str("account").isEmpty()) {
                    return fail(1, "请输入账号");
                }
                JsonObject user = req.store.find("users", "account", req.str("account"));
                if (user == null || !user.get("password").getAsString().equals(req.params.get("password"))) {
                    return fail(2, "账号或密码错误");
                }
                return session(req, user);
            }
        });
        s.route("/v1/registerV2/login/guest", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject interest = req.store.byId("interests", req.lng("iid", -1));
                if (interest == null) {
                    return fail(3, "兴趣不存在");
                }
                JsonObject user = req.store.insert("users", obj("guest", true, "roles", new JsonArray()));
                user.getAsJsonArray("roles").add(obj("id", OutdoorsRoutes.nextRoleId(req.store), "uid", user.get("id"),
                        "interestId", interest.get("id"), "interestName", interest.get("name"), "nickname", "游客", "imgPath", "",
                        "sex", 1, "flag", 0, "interest", interest.deepCopy()));
                return update(session(req, user), "guest", true);
            }
        });
        s.route("/v1/order/detail", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject order = ownOrder(req, "orderId");
                return order == null ? fail(3, "订单不存在") : update(ok("成功"), "t", order.deepCopy());
            }
        });
        s.route("/v1/order/update/status", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject order = ownOrder(req, "orderId");
                int status = req.num("status", -1);
                if (order == null) {
                    return fail(3, "订单不存在");
                } else if (!STATUS_NAMES.has(String.valueOf(status))) {
                    return fail(5, "订单状态错误");
                }
                update(order, "status", status, "statusName", STATUS_NAMES.get(String.valueOf(status)));
                if (status == 2) {
                    update(order, "payTime", System.currentTimeMillis());
                }
                return ok("修改成功");
            }
        });
        s.route("/v1/order/calculate", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject key = req.store.find("order_keys", "keys", req.str("keys"));
                if (key == null) {
                    return fail(4, "商品不存在");
                }
                JsonObject user = userOfRole(req);
                int num = Math.max(1, req.num("num", 1));
                JsonArray disp1 = new JsonArray();
                disp1.add(obj("title", key.get("title"), "desc1", key.get("desc1"), "image", key.get("image")));
                JsonArray disp2 = new JsonArray();
                for (JsonElement e : key.getAsJsonArray("items")) {
                    disp2.add(obj("title", e.getAsJsonObject().get("title"), "price", e.getAsJsonObject().get("price"), "num", num));
                }
                JsonArray coupons = new JsonArray();
                if (user != null) {
                    for (JsonObject c : req.store.filter("coupons", "uid", user.get("id").getAsLong(), "iid", req.lng("iid", -1), "status", 0)) {
                        coupons.add(obj("id", c.get("id"), "desc", c.get("desc"), "minusPrice", c.get("minusPrice"),
                                "code", c.get("code"), "status", c.get("status"), "name", c.get("name"), "type", c.get("type"),
                                "endTime", c.get("endTime")));
                    }
                }
                JsonObject t = obj("needPay", itemsPrice(key, num), "totalPrice", itemsPrice(key, num), "disp1", disp1, "disp2", disp2,
                        "disp3", key.has("smallGoods") ? key.get("smallGoods").deepCopy() : new JsonArray(),
                        "inusrFee", dbl(key, "insurFee"), "coin", user == null ? 0 : (long) dbl(user, "coin"),
                        "coinPercent", COIN_PERCENT, "coupons", coupons, "remarks", key.get("remarks"));
                return update(ok("成功"), "t", t);
            }
        });
        s.route("/v1/order/createV2", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                return create(req);
            }
        });
        MockServer.Handler mallPay = new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject order = ownOrder(req, "gid");
                if (order == null) {
                    return fail(3, "订单不存在");
                } else if (order.get("status").getAsInt() != 1) {
                    return fail(5, "订单状态错误");
                } else if (req.path.contains("alipay")) {
                    return update(ok("成功"), "ret", "out_trade_no=" + order.get("tradeNo").getAsString()
                            + "&total_amount=" + money(dbl(order, "payPrice")) + "&subject=" + order.get("title").getAsString());
                }
                return payParams(ok("成功"), order.get("id").getAsLong());
            }
        };
        s.route("/api/order.alipay.create", mallPay);
        s.route("/api/order.wechat.create", mallPay);
    }

    static JsonObject create(MockServer.Request req) {
        Store st = req.store;
        JsonObject key = st.find("order_keys", "keys", req.str("keys"));
        int payType = req.num("payType", 0);
        if (key == null) {
            return fail(4, "商品不存在");
        } else if (payType != 1 && payType != 2) {
            return fail(7, "请选择支付方式");
        }
        JsonObject user = userOfRole(req);
        long iid = req.lng("iid", key.get("iid").getAsLong());
        JsonObject coupon = null;
        if (!req.str("couponId").isEmpty()) {
            coupon = st.find("coupons", "id", req.lng("couponId", -1), "iid", iid, "status", 0);
            if (coupon == null || user == null || !Store.matches(coupon.get("uid"), user.get("id").getAsLong())) {
                return fail(6, "优惠券不可用");
            }
        }
        int num = Math.max(1, req.num("num", 1));
        JsonArray payItems = new JsonArray();
        for (JsonElement e : key.getAsJsonArray("items")) {
            payItems.add(item(e.getAsJsonObject().get("title").getAsString(), money(dbl(e.getAsJsonObject(), "price")), "x" + num));
        }
        double total = itemsPrice(key, num);
        JsonElement goods;
        try {
            goods = req.str("property2").isEmpty() ? new JsonArray() : JsonParser.parseString(req.str("property2"));
        } catch (RuntimeException e) {
            return fail(1, "参数错误");
        }
        for (JsonElement e : goods.isJsonArray() ? goods.getAsJsonArray() : new JsonArray()) {
            JsonObject g = e.getAsJsonObject();
            JsonObject src = g;
            for (JsonElement k : key.has("smallGoods") ? key.getAsJsonArray("smallGoods") : new JsonArray()) {
                if (g.has("id") && Store.matches(k.getAsJsonObject().get("id"), g.get("id").getAsLong())) {
                    src = k.getAsJsonObject();
                }
            }
            int n = g.has("num") ? g.get("num").getAsInt() : 1;
            if (n > 0 && src.has("price")) {
                total += dbl(src, "price") * n;
                payItems.add(item(src.get("title").getAsString(), money(dbl(src, "price")), "x" + n));
            }
        }
        if (req.num("isNeedInsur", 0) == 1 && dbl(key, "insurFee") > 0) {
            total += dbl(key, "insurFee");
            payItems.add(item("保险", money(dbl(key, "insurFee")), "x1"));
        }
        total = round(total);
        double price = total;
        JsonArray discounts = new JsonArray();
        if (coupon != null) {
            price = round(Math.max(0, price - dbl(coupon, "minusPrice")));
            discounts.add(item("优惠券", coupon.get("desc").getAsString(), "-" + money(dbl(coupon, "minusPrice"))));
        }
        long coins = user == null ? 0 : (long) dbl(user, "coin");
        long usedCoin = 0;
        if (req.num("useCoin", 0) == 1 && coins > 0 && price > 0) {
            usedCoin = Math.min(coins, (long) Math.ceil(price / COIN_PERCENT - 1e-6));
            double off = round(Math.min(price, usedCoin * COIN_PERCENT));
            price = round(price - off);
            discounts.add(item("金币抵扣", "使用" + usedCoin + "金币", "-" + money(off)));
        }
        long now = System.currentTimeMillis();
        int status = price <= 0 ? 2 : 1;
        JsonObject order = st.insert("orders", new JsonObject());
        long id = order.get("id").getAsLong();
        update(order, "rid", req.lng("rid", 0), "iid", iid, "orderType", req.num("orderType", key.get("orderType").getAsInt()),
                "keys", req.str("keys"), "status", status, "statusName", STATUS_NAMES.get(String.valueOf(status)),
                "invalidTime", now + 30 * 60000L, "payItemList", payItems, "discountItemList", discounts,
                "payPrice", price, "totalPrice", total, "createTime", now, "payTime", status == 2 ? now : 0,
                "tradeNo", "ZV" + now + id, "phone", req.str("phone"), "guestRemark", req.str("remark"),
                "name", req.str("name"), "title", key.get("title").getAsString(), "isUsed", 0,
                "activityId", (long) dbl(key, "activityId"), "payType", payType, "num", num,
                "couponId", coupon == null ? 0 : coupon.get("id").getAsLong(), "coinUsed", usedCoin,
                "code", req.str("code"), "info", req.str("info"), "property", req.str("property"));
        if (coupon != null) {
            update(coupon, "status", 1);
        }
        if (usedCoin > 0) {
            update(user, "coin", coins - usedCoin);
        }
        return payParams(update(ok(status == 2 ? "支付成功" : "下单成功"), "orderId", id), id);
    }

    /** A new session of the user, answered with its token, user id and roles. */
    static JsonObject session(MockServer.Request req, JsonObject user) {
        long uid = user.get("id").getAsLong();
        JsonObject session = req.store.insert("sessions", obj("token", nonce(), "uid", uid, "createTime", System.currentTimeMillis()));
        return update(ok("登录成功"), "token", session.get("token"), "userId", uid,
                "roles", user.has("roles") ? user.get("roles").deepCopy() : new JsonArray());
    }

    static JsonObject ownOrder(MockServer.Request req, String idField) {
        return req.store.find("orders", "id", req.lng(idField, -1), "rid", req.lng("rid", -1));
    }

    static JsonObject userOfRole(MockServer.Request req) {
        for (JsonElement e : req.store.all("users")) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement r : u.has("roles") ? u.getAsJsonArray("roles") : new JsonArray()) {
                if (Store.matches(r.getAsJsonObject().get("id"), req.lng("rid", -1))) {
                    return u;
                }
            }
        }
        return req.user();
    }

    static double itemsPrice(JsonObject key, int num) {
        double sum = 0;
        for (JsonElement e : key.getAsJsonArray("items")) {
            sum += dbl(e.getAsJsonObject(), "price");
        }
        return round(sum * num);
    }

    static double dbl(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsDouble() : 0;
    }

    static JsonObject item(String title, String desc1, String desc2) {
        return obj("title", title, "desc1", desc1, "desc2", desc2);
    }

    static JsonObject payParams(JsonObject res, long orderId) {
        String ret = nonce();
        long ts = System.currentTimeMillis() / 1000;
        String sign = "ret=" + ret + "&ret1=prepay_" + orderId + "&timestamp=" + ts;
        try {
            sign = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(sign.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return update(res, "ret", ret, "ret1", "prepay_" + orderId, "timestamp", ts, "sign", sign);
    }

    static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
