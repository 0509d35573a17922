// Stand-in for the app's server, written from the app's calls (not from any server source):
// a small HTTP server on 127.0.0.1 that keeps its records in memory and answers the paths the app calls.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.Store.obj;
import static server.Store.s;

public class StandInServer {
    /** Sent back as token_type; the app joins it to the token with no separator, so it keeps its space. */
    static final String TOKEN_TYPE = "bearer ";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: path (no leading slash), query, form fields, JSON body, multipart parts, caller. */
    static class Req {
        String method, path, tail = "";
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonObject body = new JsonObject();
        Store.User user;

        /** A parameter from the query string, then form fields, then the JSON body; "" when absent. */
        String p(String k) {
            if (query.containsKey(k)) return query.get(k).trim();
            if (form.containsKey(k)) return form.get(k).trim();
            return s(body, k);
        }

        int i(String k, int def) { return (int) Store.num(p(k), def); }

        int pageNum() { return i("pageNum", i("current", 1)); }

        int pageSize(int def) { return Math.max(1, i("pageSize", i("size", def))); }
    }

    /** A reply that is not the usual JSON with HTTP 200. */
    static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        /** JSON text as Gson writes it, without HTML escaping (so "=" and "&" in orderStr stay as they are). */
        static Raw json(int status, JsonObject o) {
            return new Raw(status, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        final boolean token;
        final Handler handler;

        Route(boolean token, Handler handler) {
            this.token = token;
            this.handler = handler;
        }
    }

    static JsonObject ok(Object data) {
        JsonObject o = obj("success", true, "code", 0, "msg", "操作成功");
        if (data != null) o.add("data", Store.el(data));
        return o;
    }

    static JsonObject ok() { return ok(null); }

    /** success false with msg; data repeats the msg as {msg}, which is where some screens read the reason. */
    static JsonObject fail(String msg) { return fail(msg, obj("msg", msg)); }

    static JsonObject fail(String msg, JsonElement data) {
        JsonObject o = obj("success", false, "code", 1, "msg", msg);
        o.add("data", data);
        return o;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;

    /** Starts on 127.0.0.1; port 0 takes any free port (see port()). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(loadSeed(), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        new Accounts(store).register(this);
        new Orders(store).register(this);
        new Money(store).register(this);
        route("common/upload", false, this::upload);
        route("files/*", false, r -> file(store.uploads.get(r.tail)));
        route("img/*", false, r -> new Raw(200, "image/png", png(r.tail)));
        route("qrcode/*", false, r -> store.qrcodes.containsKey(r.tail.replace(".png", ""))
                ? new Raw(200, "image/png", qrPng(store.qrcodes.get(r.tail.replace(".png", "")).toString())) : file(null));
        pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/server/seed.json");
        if (in == null) throw new IOException("/server/seed.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    void route(String path, boolean token, Handler h) { routes.put(path, new Route(token, h)); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return store.base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- helpers for tests and manual runs ----

    /** The last SMS code sent to this phone (the stand-in prints codes instead of texting them), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            for (int i = store.sms.size() - 1; i >= 0; i--)
                if (store.sms.get(i).phone.equals(phone)) return store.sms.get(i).code;
            return null;
        }
    }

    /** Records a face check-in for the user now (shown by queryAttendRecord) and marks the face as verified. */
    public void recordAttendance(String phone) {
        synchronized (store) {
            Store.User u = need(phone);
            u.faceStatus = "1";
            store.attendance.add(obj("recordId", store.id(), "user_id", u.id, "idcard_name", u.shownName(),
                    "idcard_num", u.idcardNum, "face_img", u.avatar, "phone_number", u.phone, "recordTime", Store.now()));
        }
    }

    Store.User need(String phone) {
        Store.User u = store.userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        return u;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8090);
        StandInServer server = start(port);
        System.out.println("Stand-in server running at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = read(ex);
            synchronized (store) {
                out = dispatch(r, ex.getRequestHeaders().getFirst("authorization"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = Raw.json(500, obj("success", false, "msg", "stand-in server error: " + e));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : Raw.json(200, (JsonObject) out);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    private Object dispatch(Req r, String auth) throws Exception {
        Route route = routes.get(r.path);
        int slash = r.path.lastIndexOf('/');
        if (route == null && slash > 0) {
            route = routes.get(r.path.substring(0, slash) + "/*");
            r.tail = r.path.substring(slash + 1);
        }
        if (route == null) return Raw.json(404, obj("success", false, "msg", "no such path: " + r.path));
        r.user = store.userByAuth(auth);
        if (route.token && r.user == null) return Raw.json(401, obj("success", false, "msg", "未登录或登录已过期，请重新登录"));
        return route.handler.handle(r);
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] bytes = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            parseMultipart(bytes, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (text.startsWith("{")) {
            try {
                r.body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                r.body = new JsonObject();
            }
        } else if (text.contains("=")) {
            parseForm(text, r.form);
        }
        return r;
    }

    /** a=1&b=2 into the map; text the app put in a URL without encoding (e.g. Chinese names) is read as UTF-8. */
    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null) return;
        raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            byte[] data = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\"[^\"]*\".*")) {
                r.files.put(name, data);
                r.fileNames.put(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- uploads and pictures ----

    /** common/upload: multipart part "file"; the bytes are kept and served back at base + "files/NAME". */
    private Object upload(Req r) throws IOException {
        byte[] data = r.files.get("file");
        if (data == null) return fail("没有收到文件（表单字段 file）");
        String original = r.fileNames.get("file");
        try {
            original = URLDecoder.decode(original.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            // keep the name as sent
        }
        original = original.substring(original.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String name = store.id() + "_" + (original.isEmpty() ? "file" : original);
        Store.Upload up = new Store.Upload();
        up.bytes = data;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        up.type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("gif") ? "image/gif"
                : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
        store.uploads.put(name, up);
        return ok(store.base + "files/" + name);
    }

    private static Raw file(Store.Upload up) {
        return up == null ? Raw.json(404, obj("success", false, "msg", "文件不存在")) : new Raw(200, up.type, up.bytes);
    }

    /** A small 2-colour 8x8 block picture (64x64 PNG) derived from the text, made with the JDK only. */
    static byte[] png(String text) throws IOException {
        int hash = text.hashCode(), size = 64;
        int[] fg = {(hash >> 16) & 0x7f, (hash >> 8) & 0x7f, hash & 0x7f};
        long bits = Store.md5(text).hashCode() * 0x9E3779B97F4A7C15L;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                boolean on = ((bits >>> ((y / 8) * 8 + x / 8)) & 1) == 1;
                for (int c = 0; c < 3; c++) pixels.write(on ? fg[c] : 255);
            }
        }
        return png(size, size, pixels.toByteArray());
    }

    /** A real QR code of the text (black on white, 4 pixels a module), readable by a scanner. */
    static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int scale = 4, w = m.getWidth() * scale, h = m.getHeight() * scale;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            pixels.write(0);
            for (int x = 0; x < w; x++) for (int c = 0; c < 3; c++) pixels.write(m.get(x / scale, y / scale) ? 0 : 255);
        }
        return png(w, h, pixels.toByteArray());
    }

    /** An RGB PNG from its filtered rows (each row: filter byte 0, then R G B per pixel). */
    private static byte[] png(int width, int height, byte[] rows) throws IOException {
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(rows);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(width);
        new DataOutputStream(ihdr).writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", idat.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
