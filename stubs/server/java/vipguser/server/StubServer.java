// Part of the stand-in for the app's backend (vipguser): the HTTP server that endpoint modules plug into.
package vipguser.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests with the JSON envelope {"code", "message", "data"} (code "0" = success),
 * keeps a JSESSIONID session per client, serves uploads under /files/ and the class path folder /web/
 * under /html5/, /static/ and /recruit/.
 */
public class StubServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store;
    private final File uploadDir;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<String, Map<String, Object>>();

    private StubServer(int port) throws IOException {
        store = Store.load();
        uploadDir = Files.createTempDirectory("vipguser-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } finally {
                    ex.close();
                }
            }
        });

        // The endpoint modules.
        ChatApi.register(this);
        RegisterApi.register(this);
        AccountApi.register(this);
        ShopApi.register(this);
        AddressApi.register(this);
        CommunityApi.register(this);
        WritingApi.register(this);
        MediaApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println(s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] stored = uploadDir.listFiles();
        for (File f : stored == null ? new File[0] : stored) {
            f.delete();
        }
        uploadDir.delete();
    }

    public Store store() {
        return store;
    }

    /** Routes an exact path; a path ending in "/" also takes any longer path (the rest is Req.tail()). */
    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    /** The handler registered for the path, or null. */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    /** A handler's answer that is sent as an HTML page instead of the envelope. */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }

        /** A plain page under the title; the body is HTML. */
        static Html page(String title, String body) {
            return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                    + "</title></head><body style=\"font-family:sans-serif;margin:12px\">" + body + "</body></html>");
        }

        /** The page that says what was not found, such as "没有这篇内容". */
        static Html missing(String text) {
            return page(text, "<p>" + esc(text) + "</p>");
        }

        static String esc(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&#39;");
        }
    }

    /** Writes an upload into the server's folder and returns its absolute URL. */
    String saveUpload(byte[] data, String fileName) throws IOException {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) {
            ext = fileName.substring(dot);
        }
        File f = File.createTempFile("upload", ext, uploadDir);
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return baseUrl() + "/files/" + f.getName();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Map<String, Object> session = session(ex);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            File f = new File(uploadDir, name);
            if (name.contains("/") || name.contains("..") || !f.isFile()) {
                sendEnvelope(ex, 404, "404", "Not found: " + path, null);
            } else {
                send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
            }
            return;
        }
        if (path.startsWith("/html5/") || path.startsWith("/static/") || path.startsWith("/recruit/")) {
            InputStream in = path.contains("..") || path.endsWith("/") ? null
                    : StubServer.class.getResourceAsStream("/web" + path);
            if (in == null) {
                sendEnvelope(ex, 404, "404", "Not found: " + path, null);
            } else {
                try {
                    send(ex, 200, contentType(path), Req.readAll(in));
                } finally {
                    in.close();
                }
            }
            return;
        }
        String route = route(path);
        if (route == null) {
            sendEnvelope(ex, 404, "404", "Not found: " + path, null);
            return;
        }
        String body;
        Object data = null;
        try {
            Req req = new Req(this, ex, path.substring(route.endsWith("/") ? route.length() : path.length()), session);
            synchronized (store) {
                data = handlers.get(route).handle(req);
                body = data instanceof Html ? ((Html) data).text : envelope("0", "ok", data);
            }
        } catch (ApiException e) {
            body = envelope("1", e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            sendEnvelope(ex, 500, "500", String.valueOf(e), null);
            return;
        }
        send(ex, 200, data instanceof Html ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    /** The exact route, else the longest route ending in "/" that prefixes the path, else null. */
    private String route(String path) {
        if (handlers.containsKey(path)) {
            return path;
        }
        String best = null;
        for (String r : handlers.keySet()) {
            if (r.endsWith("/") && path.startsWith(r) && (best == null || r.length() > best.length())) {
                best = r;
            }
        }
        return best;
    }

    /** The session named by the JSESSIONID cookie; a new one (and Set-Cookie) when missing or unknown. */
    private Map<String, Object> session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    c = c.trim();
                    if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11))) {
                        return sessions.get(c.substring(11));
                    }
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> session = new HashMap<String, Object>();
        sessions.put(id, session);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return session;
    }

    private static String envelope(String code, String message, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue);
    }

    private static void sendEnvelope(HttpExchange ex, int status, String code, String message, Object data)
            throws IOException {
        send(ex, status, "application/json;charset=UTF-8",
                envelope(code, message, data).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[][] types = {
                {"html", "text/html;charset=UTF-8"}, {"htm", "text/html;charset=UTF-8"},
                {"js", "application/javascript"}, {"css", "text/css"}, {"json", "application/json"},
                {"txt", "text/plain;charset=UTF-8"}, {"png", "image/png"}, {"jpg", "image/jpeg"},
                {"jpeg", "image/jpeg"}, {"gif", "image/gif"}, {"webp", "image/webp"}, {"mp3", "audio/mpeg"},
                {"amr", "audio/amr"}, {"mp4", "video/mp4"}};
        for (String[] t : types) {
            if (t[0].equals(ext)) {
                return t[1];
            }
        }
        return "application/octet-stream";
    }
}
