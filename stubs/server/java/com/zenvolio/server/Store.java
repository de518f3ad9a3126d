// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named collections of JSON objects, one data/<name>.json array per collection. Top-level seed
 * fields named xAgoMin / xInMin become x = now -/+ that many minutes (ms) at load time.
 */
public class Store {
    private final Map<String, JsonArray> collections = new HashMap<String, JsonArray>();

    public Store(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IllegalArgumentException("no data dir: " + dir.getAbsolutePath());
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (f.getName().endsWith(".json")) {
                try {
                    JsonArray arr = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), "UTF-8")).getAsJsonArray();
                    for (JsonElement e : arr) {
                        resolveTimes(e.getAsJsonObject(), now);
                    }
                    collections.put(f.getName().substring(0, f.getName().length() - 5), arr);
                } catch (IOException e) {
                    throw new RuntimeException("cannot read " + f, e);
                }
            }
        }
    }

    private static void resolveTimes(JsonObject o, long now) {
        for (String k : new ArrayList<String>(o.keySet())) {
            int sign = k.endsWith("AgoMin") ? -1 : k.endsWith("InMin") ? 1 : 0;
            if (sign != 0) {
                String base = k.substring(0, k.length() - (sign < 0 ? 6 : 5));
                o.addProperty(base, now + sign * (long) (o.get(k).getAsDouble() * 60000));
                o.remove(k);
            }
        }
    }

    public synchronized JsonArray all(String name) {
        JsonArray arr = collections.get(name);
        if (arr == null) {
            arr = new JsonArray();
            collections.put(name, arr);
        }
        return arr;
    }

    public synchronized List<JsonObject> filter(String name, Object... fieldValues) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : all(name)) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = true;
            for (int i = 0; ok && i < fieldValues.length; i += 2) {
                ok = matches(o.get((String) fieldValues[i]), fieldValues[i + 1]);
            }
            if (ok) {
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject find(String name, Object... fieldValues) {
        List<JsonObject> found = filter(name, fieldValues);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject byId(String name, long id) {
        return find(name, "id", id);
    }

    public synchronized JsonObject insert(String name, JsonObject o) {
        long max = 0;
        for (JsonElement e : all(name)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, id.getAsLong());
            }
        }
        o.addProperty("id", max + 1);
        all(name).add(o);
        return o;
    }

    public static JsonObject update(JsonObject o, Object... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            Object v = fieldValues[i + 1];
            o.add((String) fieldValues[i], v instanceof JsonElement ? (JsonElement) v : MockServer.GSON.toJsonTree(v));
        }
        return o;
    }

    public static JsonObject obj(Object... fieldValues) {
        return update(new JsonObject(), fieldValues);
    }

    public static boolean matches(JsonElement e, Object v) {
        if (e == null || e.isJsonNull()) {
            return v == null;
        }
        if (v == null || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            try {
                return p.getAsDouble() == Double.parseDouble(String.valueOf(v).trim());
            } catch (NumberFormatException ex) {
                return false;
            }
        }
        return p.getAsString().equals(String.valueOf(v));
    }
}
