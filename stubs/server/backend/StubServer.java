/*
 * Stand-in for the app's backend server, for tests and the start: the JDK's HTTP server on the loopback
 * address with its state in memory (Backend), seeded from seed.json beside it. POST /api/<name>.php takes
 * the form field "data" (urlencoded or multipart), decrypted with the app's EncryptionManager, and answers
 * 200 with the encrypted JSON reply. GET serves uploads at /<path>, thumbnails at /s_<path>, the seed
 * images and the pages Privacy.html, User.html and /ext/calendar/index.html.
 */
package backend;

import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Seeds an in-memory Backend from a classpath JSON resource, then starts the JDK HTTP server with
 * one handler for every path, which routes each exchange to the encrypted API, a fixed page or a
 * stored file. The hooks that change state lock the Backend just as the handler does.
 */
public final class StubServer {

    private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();
    private static final Map<String, String> PAGES = Map.of("/Privacy.html", "Privacy.html",
            "/User.html", "User.html", "/ext/calendar/index.html", "calendar.html");

    private final HttpServer http;
    private final Backend backend;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/backend/seed.json")) {
            backend = new Backend(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), MAP), GSON);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        // Set last because url() reads the created server, and with port 0 it then carries the
        // port actually bound.
        backend.base = url();
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to that number, or null. */
    public String smsCode(String mobile) {
        synchronized (backend) {
            return backend.codes.get(mobile);
        }
    }

    /** Sets a post's review state: 1 published, 0 in review, -1 rejected (with a note). */
    public void setReview(int dId, int state) {
        synchronized (backend) {
            Map<String, Object> p = Backend.first(backend.posts, "d_id", dId);
            p.put("d_review", state);
            p.put("d_note", state == -1 ? "内容不符合发布要求" : "");
        }
    }

    /** WeChat Pay's notice for the order: marks it paid and credits its points, once. */
    public void markPaid(String orderNum) {
        synchronized (backend) {
            Map<String, Object> o = Backend.first(backend.orders, "o_code", orderNum);
            if (Backend.n(o, "paid") == 0) {
                o.put("paid", 1);
                Map<String, Object> m = Backend.first(backend.members, "mem_id", o.get("mem_id"));
                m.put("points", Backend.n(m, "points") + Backend.n(o, "o_point"));
            }
        }
    }

    /** What android-version reports; apkFile (or null) is the update package it names. */
    public void setVersion(int code, String info, String apkFile) {
        synchronized (backend) {
            Map<String, Object> v = Backend.obj(backend.seed, "version");
            v.put("version", code);
            v.put("info", info);
            if (apkFile != null) {
                try {
                    v.put("apk", "apk/" + Path.of(apkFile).getFileName());
                    backend.files.put((String) v.get("apk"), Files.readAllBytes(Path.of(apkFile)));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    /** The live member map of that phone number (mem_id, mem_code, wx_*, mem_phone_code, points), or null. */
    public Map<String, Object> member(String mobile) {
        synchronized (backend) {
            return Backend.first(backend.members, "mem_mobile", mobile);
        }
    }

    // The live state lists, for tests to read.
    public List<Map<String, Object>> members() { return backend.members; }
    public List<Map<String, Object>> posts() { return backend.posts; }
    public List<Map<String, Object>> comments() { return backend.comments; }
    public List<Map<String, Object>> collects() { return backend.collects; }
    public List<Map<String, Object>> shares() { return backend.shares; }
    public List<Map<String, Object>> orders() { return backend.orders; }
    public List<Map<String, Object>> pointUses() { return backend.uses; }
    public List<Map<String, Object>> ads() { return backend.ads; }
    public List<Map<String, Object>> feedback() { return backend.feedback; }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher api = Pattern.compile("/api/(\\w+)\\.php").matcher(path);
            if ("POST".equals(ex.getRequestMethod()) && api.matches()) {
                send(ex, 200, "text/plain; charset=utf-8",
                        EncryptionManager.encry(GSON.toJson(call(api.group(1), form(ex)))).getBytes(StandardCharsets.UTF_8));
            } else if (PAGES.containsKey(path)) {
                try (InputStream in = StubServer.class.getResourceAsStream("/backend/" + PAGES.get(path))) {
                    send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
                }
            } else {
                // /s_a.png and /a.png both look up a.png, so a thumbnail is the stored file
                // itself.
                String rel = path.startsWith("/s_") ? path.substring(3) : path.substring(1);
                byte[] file;
                synchronized (backend) {
                    file = backend.files.get(rel);
                }
                send(ex, file == null ? 404 : 200, type(rel), file == null ? new byte[0] : file);
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> call(String api, Map<String, Backend.Part> form) {
        Map<String, Object> reply;
        // The log line shows "?" when the data field is missing, decrypts to nothing, or throws
        // before the cmd is read.
        String cmd = "?";
        try {
            Backend.Part data = form.get("data");
            Map<String, Object> q = GSON.fromJson(EncryptionManager.decry(
                    data == null ? "" : new String(data.bytes, StandardCharsets.UTF_8)), MAP);
            if (q == null) {
                reply = Backend.fail(0, "no data");
            } else {
                cmd = Backend.s(q, "cmd");
                synchronized (backend) {
                    reply = backend.handle(api, q, form);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Backend.fail(0, e.toString());
        }
        System.out.println("[StubServer] " + api + ".php " + cmd + " -> flag " + reply.get("flag")
                + (reply.containsKey("msg") ? " " + reply.get("msg") : ""));
        return reply;
    }

    /** The form fields of an application/x-www-form-urlencoded or multipart/form-data body. */
    private static Map<String, Backend.Part> form(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Backend.Part> form = new HashMap<>();
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/form-data") && b >= 0) {
            byte[] sep = ("--" + type.substring(b + 9).split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            // A separator followed by '-' is the closing delimiter and ends the loop. Each part's
            // headers start 2 bytes after the separator, past its CRLF, and its body stops 2 bytes
            // before the next separator.
            while (at >= 0 && body[at + sep.length] != '-') {
                int head = at + sep.length + 2;
                int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
                String headers = new String(body, head, content - head, StandardCharsets.UTF_8);
                at = indexOf(body, sep, content);
                form.put(attr(headers, "name"), new Backend.Part(attr(headers, "filename"),
                        Arrays.copyOfRange(body, content, at - 2)));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), new Backend.Part(null,
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)));
                }
            }
        }
        return form;
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
                return i;
            }
        }
        return -1;
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the JDK server there is no body, so a 404 goes out empty.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
