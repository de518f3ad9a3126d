// Replacement of the app's server, for the tests and the start command (see README).
package com.zenvolio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class MockServer {
    public interface Handler {
        JsonObject handle(Request req);
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final Store store;

        Request(String path, Map<String, String> params, Store store) {
            this.path = path;
            this.params = params;
            this.store = store;
        }

        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public long lng(String name, long def) {
            return (long) dbl(name, def);
        }

        public int num(String name, int def) {
            return (int) lng(name, def);
        }

        public double dbl(String name, double def) {
            try {
                return Double.parseDouble(str(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user of the session named by the `token` field, or null. */
        public JsonObject user() {
            JsonObject s = str("token").isEmpty() ? null : store.find("sessions", "token", str("token"));
            return s == null ? null : store.byId("users", s.get("uid").getAsLong());
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    public final Store store;

    private MockServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static MockServer start(int port) {
        String dir = System.getProperty("zenvolio.server.data", "stubs/server/data");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final MockServer server = new MockServer(http, new Store(new File(dir)));
            Routes.install(server);
            ShareRoutes.install(server);
            LiveRoutes.install(server);
            VideoRoutes.install(server);
            TripRoutes.install(server);
            BookingRoutes.install(server);
            OutdoorsRoutes.install(server);
            HomeRoutes.install(server);
            RideRoutes.install(server);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    server.dispatch(ex);
                }
            });
            http.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException("cannot start server on port " + port, e);
        }
    }

    public MockServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** Serves the bytes a handler makes for the paths under prefix (404 when it gives null). */
    public MockServer file(String prefix, final FileHandler handler) {
        http.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] out;
                synchronized (store) {
                    out = handler.handle(new Request(ex.getRequestURI().getPath(), new HashMap<String, String>(), store));
                }
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
                if (out != null) {
                    ex.getResponseBody().write(out);
                }
                ex.close();
            }
        });
        return this;
    }

    public interface FileHandler {
        byte[] handle(Request req);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static JsonObject ok(String msg) {
        return fail(0, msg);
    }

    public static JsonObject fail(int code, String msg) {
        return Store.obj("code", code, "msg", msg);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject res;
        try {
            URI uri = ex.getRequestURI();
            String path = (uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath();
            path = path.replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            if (body.hasNext() && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(body.next(), params);
            } else if (type != null && type.contains("multipart/form-data") && body.hasNext()) {
                parseMultipart(body.next(), type.replaceAll(".*boundary=", ""), params);
            }
            Handler h = routes.get(path);
            for (String prefix : routes.keySet()) {
                if (h == null && prefix.endsWith("/") && path.startsWith(prefix)) {
                    h = routes.get(prefix);
                }
            }
            if (h == null) {
                status = 404;
                res = fail(404, "not found");
            } else {
                synchronized (store) {
                    res = h.handle(new Request(path, params, store));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            res = fail(500, "服务器错误");
        }
        boolean html = res.has("html");
        byte[] out = (html ? res.get("html").getAsString() : GSON.toJson(res)).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!k.isEmpty()) {
                into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Text parts, a file part's content included, as fields by their name. */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) {
                String value = part.substring(head + 4);
                into.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }

    private static String decode(String s) throws IOException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        MockServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    /** The handler installed for path, so a later route can hand requests on to it. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** Renders the HTML page of a path (the H5 pages the app's web views load); null is 404. */
    public interface Page {
        String render(Request req);
    }

    public MockServer page(String prefix, final Page page) {
        http.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> params = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String html;
                synchronized (store) {
                    html = page.render(new Request(ex.getRequestURI().getPath(), params, store));
                }
                byte[] out = (html == null ? "not found" : html).getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(html == null ? 404 : 200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        return this;
    }
}
