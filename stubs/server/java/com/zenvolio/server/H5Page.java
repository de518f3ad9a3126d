// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonObject;

import static com.zenvolio.server.Store.obj;

/**
 * The detail page of an event or simple activity. The page talks to the app through the bridge
 * object ZenvolioBridge: callHandler(name, json, callbackId); the app answers through
 * window.zenvolioBridgeCallback(callbackId, answer). The line "var h5Info = ...;" holds the
 * getH5Info message the page sends when it loads.
 */
class H5Page {

    static String render(JsonObject event) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>\n");
        b.append("<script>\nvar callbacks = {}, seq = 0;\n"
                + "function call(name, data, cb) { var id = cb ? 'cb' + (++seq) : '';"
                + " if (cb) { callbacks[id] = cb; } ZenvolioBridge.callHandler(name, JSON.stringify(data), id); }\n"
                + "window.zenvolioBridgeCallback = function (id, data) { var cb = callbacks[id]; delete callbacks[id]; if (cb) { cb(data); } };\n"
                + "</script>\n");
        if (event == null) {
            return b.append("<p>内容不存在</p><script>call('noExist', {});</script></body></html>\n").toString();
        }
        JsonObject info = event.deepCopy();
        long id = event.get("id").getAsLong();
        String cid = "CHANNEL_GROUP_" + event.get("iid") + "_" + event.get("leaderUid") + "_" + event.get("leaderRid")
                + (event.get("kind").getAsInt() == 1 ? "_SACT-" : "_ACT-") + id;
        JsonObject leader = obj("nick_name", event.get("leaderName"), "headImg", event.get("leaderHead"), "label", "",
                "uid", event.get("leaderUid"), "rid", event.get("leaderRid"), "iid", event.get("iid"), "iname", "");
        b.append("<h1>").append(esc(event.get("title").getAsString())).append("</h1>\n<p>")
                .append(esc(event.get("begAddr").getAsString())).append(" - ").append(esc(event.get("address").getAsString()))
                .append("</p>\n<script>\nvar h5Info = ").append(MockServer.GSON.toJson(obj("page_type", 2, "activityInfo", info)))
                .append(";\ncall('getH5Info', h5Info);\n</script>\n");
        button(b, "报名", "enroll", obj());
        button(b, "查看报名", "cancelEnroll", obj());
        if (Routes.dbl(event, "price") > 0) {
            button(b, "支付", "h5Payfor", obj("orderType", event.get("orderType"), "keys", event.get("keys"), "num", 1, "property", "", "property2", ""));
        }
        button(b, "分享", "sharePanel", obj());
        button(b, "收藏", "h5Collect", obj());
        button(b, "取消收藏", "h5CancelCollect", obj());
        button(b, "喜欢", "toggleFavorite", obj("set", 1));
        button(b, "加入兴趣", "joinInterest", obj("iid", event.get("iid")));
        button(b, "群聊", "createGroupTalk", obj("cid", cid, "sayhi", 0));
        button(b, "私信发起人", "createP2PTalk", obj("user", leader));
        if (event.get("kind").getAsInt() == 1) {
            button(b, "删除", "h5Delete", obj());
        }
        return b.append("</body></html>\n").toString();
    }

    private static void button(StringBuilder b, String text, String handler, JsonObject data) {
        b.append("<button onclick='call(\"").append(handler).append("\", ").append(esc(MockServer.GSON.toJson(data)))
                .append(", function (r) { document.title = r; })'>").append(text).append("</button>\n");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
