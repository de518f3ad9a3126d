// Replacement of the app's server, for the tests and the start command (see README): the feed, collects and the update file.
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.zenvolio.server.MockServer.fail;
import static com.zenvolio.server.MockServer.ok;
import static com.zenvolio.server.Store.obj;
import static com.zenvolio.server.Store.update;

class ShareRoutes {
    static final int PAGE_SIZE = 20;

    static void install(MockServer s) {
        s.file("/download/", new MockServer.FileHandler() {
            public byte[] handle(MockServer.Request req) {
                return apk(req);
            }
        });
        s.route("/v1/feed/list", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                List<JsonObject> feeds = new ArrayList<JsonObject>(req.store.filter("feeds", "iid", req.lng("iid", -1)));
                Collections.sort(feeds, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
                    }
                });
                int from = (Math.max(1, req.num("page", 1)) - 1) * PAGE_SIZE;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(feeds.size(), from + PAGE_SIZE); i++) {
                    page.add(feeds.get(i).deepCopy());
                }
                return update(ok("成功"), "t", page);
            }
        });
        s.route("/v1/feed/delete", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject feed = req.store.find("feeds", "feedId", req.lng("feedId", -1));
                if (feed == null) {
                    return fail(3, "动态不存在");
                } else if (!ownsRole(req.user(), feed.get("senderId").getAsLong())) {
                    return fail(6, "只能删除自己的动态");
                }
                req.store.all("feeds").remove(feed);
                return ok("删除成功");
            }
        });
        s.route("/v1/collect/add", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                long rid = req.lng("creatorId", -1);
                if (!ownsRole(req.user(), rid)) {
                    return fail(401, "请先登录");
                } else if (req.str("uniqKey").isEmpty()) {
                    return fail(7, "收藏参数错误");
                }
                JsonObject row = req.store.find("collects", "rid", rid, "uniqKey", req.str("uniqKey"));
                if (row == null) {
                    row = req.store.insert("collects", obj("rid", rid, "uid", req.user().get("id"), "uniqKey", req.str("uniqKey")));
                }
                update(row, "type", req.num("type", 0), "content", req.str("content"), "createTime", System.currentTimeMillis());
                return update(ok("收藏成功"), "collectId", row.get("id"));
            }
        });
        s.route("/v1/collect/delete", new MockServer.Handler() {
            public JsonObject handle(MockServer.Request req) {
                JsonObject user = req.user();
                if (user == null) {
                    return fail(401, "请先登录");
                }
                for (JsonObject row : req.store.filter("collects", "uniqKey", req.str("uniqKey"))) {
                    if (ownsRole(user, row.get("rid").getAsLong())) {
                        req.store.all("collects").remove(row);
                        return ok("取消成功");
                    }
                }
                return fail(8, "收藏不存在");
            }
        });
    }

    /** An update package: a zip (as an APK is) naming the version of the stored release it is. */
    static byte[] apk(MockServer.Request req) {
        JsonObject release = req.store.find("app_versions", "file", req.path.substring(req.path.lastIndexOf('/') + 1));
        if (release == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((release.get("versionName").getAsString() + " " + release.get("versionCode").getAsInt()).getBytes("UTF-8"));
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean ownsRole(JsonObject user, long rid) {
        if (user == null || !user.has("roles")) {
            return false;
        }
        for (JsonElement r : user.getAsJsonArray("roles")) {
            if (Store.matches(r.getAsJsonObject().get("id"), rid)) {
                return true;
            }
        }
        return false;
    }
}
