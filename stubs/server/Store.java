// Stand-in for the app's server, written from the app's calls (not from any server source):
// the records it keeps in memory and small JSON helpers shared by the handlers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {
    static class User {
        String id, phone, password, name, avatar = "", createTime;
        double balance, points;
        int workerScore;
        String payPwd = "", payIdToken, payPhoneToken;
        String idcardName = "", idcardNum = "", idcardFront = "", idcardBack = "";
        String idcardStatus = "0", faceStatus = "0", faceImg = "";
        String entName = "", entNum = "", liceImg = "", entStatus = "0";
        String leagalStatus = "0", leagalName = "", leagalCardNum = "", leagalIdcardName = "", leagalIdcardNum = "";
        String chatToken = token();
        Set<String> skills = new LinkedHashSet<>();
        List<JsonObject> addresses = new ArrayList<>();

        String shownName() { return idcardName.isEmpty() ? name : idcardName; }
    }

    static class Sms {
        String phone, code, token;
        long time = System.currentTimeMillis();
        boolean used;
    }

    /**
     * info holds the fields the employer posted plus id, orderCode, orderTypeName, salaries and createTime.
     * state: NEED_PAY until its payment is confirmed, then OPEN, and at last FINISH or CLOSED.
     */
    static class Order {
        String id, employerId, state = "NEED_PAY", closeText = "";
        JsonObject info;
        int people;
        double salary, workerSalary, lon = Double.NaN, lat = Double.NaN;
    }

    static class Bid {
        String id, orderId, workerId, state = "GET", commentState = "N", createTime, finishTime = "";
        String tagToEmployer = "", toEmployerTime = "";
        int startToEmployer;
    }

    static class Settlement {
        String id, orderId, workerId, employerId, forDate, createTime, state = "W", dealTime = "";
        double percentage = 1.0, amount;
    }

    static class Upload {
        String type;
        byte[] bytes;
    }

    final JsonObject seed;
    final String base;
    private long nextId = 10000;
    private final Random random = new Random();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<Sms> sms = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Bid> bids = new ArrayList<>();
    final Map<String, Settlement> settlements = new LinkedHashMap<>();
    final List<JsonObject> flows = new ArrayList<>();
    final List<JsonObject> payOrders = new ArrayList<>();
    final List<JsonObject> goods = new ArrayList<>();
    final List<JsonObject> exchanges = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> insurance = new ArrayList<>();
    final List<JsonObject> attendance = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final Map<String, JsonObject> qrcodes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();

    Store(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement g : seed.getAsJsonArray("goods")) {
            JsonObject s = g.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[]{"id", "name", "explainText", "integral", "price", "sortNumber", "onLine"})
                o.add(k, s.get(k));
            for (String k : new String[]{"createBy", "modifyBy"}) o.addProperty(k, "system");
            o.addProperty("createTime", now());
            o.addProperty("modifyTime", now());
            for (String k : new String[]{"headImg", "banners", "information"}) o.add(k, images(s.getAsJsonArray(k)));
            goods.add(o);
        }
    }

    /** Seed images are names; they become [{fileUrl}] pointing at the server's generated pictures. */
    private JsonArray images(JsonArray names) {
        JsonArray a = new JsonArray();
        if (names != null) for (JsonElement n : names) a.add(obj("fileUrl", base + "img/" + n.getAsString() + ".png"));
        return a;
    }

    String id() { return String.valueOf(++nextId); }

    /** Four digits, the length VerifyPhoneActivity waits for. */
    String code4() { return String.format("%04d", random.nextInt(10000)); }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User userByAuth(String header) {
        if (header == null || !header.startsWith(StandInServer.TOKEN_TYPE)) return null;
        String userId = tokens.get(header.substring(StandInServer.TOKEN_TYPE.length()));
        return userId == null ? null : users.get(userId);
    }

    /** Checks a code sent by vcc/token and uses it up; returns an error text, or null when it fits. */
    String useSms(String phone, String code, String token) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms s = sms.get(i);
            if (!s.phone.equals(phone) || !s.token.equals(token)) continue;
            if (s.used || System.currentTimeMillis() - s.time > 10 * 60 * 1000L) return "验证码已失效，请重新获取";
            if (!s.code.equals(code)) return "验证码错误";
            s.used = true;
            return null;
        }
        return "验证码错误或未获取验证码";
    }

    /** Skill and order types from seed: code to name, or null when the code is unknown. */
    String typeName(String code) {
        for (JsonElement g : seed.getAsJsonArray("skills"))
            for (JsonElement v : g.getAsJsonObject().getAsJsonArray("groupVal"))
                if (s(v.getAsJsonObject(), "code").equals(code)) return s(v.getAsJsonObject(), "name");
        return null;
    }

    JsonObject goodsById(String id) {
        for (JsonObject g : goods) if (s(g, "id").equals(id)) return g;
        return null;
    }

    List<Bid> bidsOf(String orderId) {
        List<Bid> l = new ArrayList<>();
        for (Bid b : bids) if (b.orderId.equals(orderId)) l.add(b);
        return l;
    }

    /** Bids that hold a place in the order (taken or done by the worker). */
    int activeBids(String orderId) {
        int n = 0;
        for (Bid b : bidsOf(orderId)) if (b.state.equals("GET") || b.state.equals("FINISH")) n++;
        return n;
    }

    Bid bidOf(String orderId, String workerId, String state) {
        for (Bid b : bids)
            if (b.orderId.equals(orderId) && b.workerId.equals(workerId) && (state == null || b.state.equals(state))) return b;
        return null;
    }

    /** Records a money movement shown by pay/flow/queryFlow; tradeType codes are the app's 01..08. */
    void flow(User u, String tradeType, double amount, String outOrderNo, String remark) {
        flows.add(obj("id", id(), "userId", u.id, "outOrderNo", outOrderNo, "tradeType", tradeType,
                "totalAmount", round(amount), "createTime", now(), "remark", remark));
    }

    void message(String userId, String title, String content, String eventType, String eventId, Order o) {
        messages.add(obj("id", id(), "userId", userId, "title", title, "content", content, "eventType", eventType,
                "eventId", eventId, "orderId", o == null ? "" : o.id,
                "orderType", o == null ? "" : s(o.info, "orderType"), "readState", "N", "createTime", now()));
    }

    // ---- JSON and value helpers ----

    /** Builds an object from key, value pairs; null values become "" so the app's getString never fails. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    static double d(JsonObject o, String k, double def) { return num(s(o, k), def); }

    static double num(String v, double def) {
        try {
            double x = Double.parseDouble(v.trim());
            return Double.isNaN(x) || Double.isInfinite(x) ? def : x;
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double round(double x) { return Math.round(x * 100) / 100.0; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String today() { return now().substring(0, 10); }

    /** Start of a yyyy-MM-dd day in epoch ms, or def when the text is no such date. */
    static long day(String text, long def) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return text.length() < 10 ? def : f.parse(text.substring(0, 10)).getTime();
        } catch (Exception e) {
            return def;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page of records: {records, total, size, current, pages}; pages count from 1 (0 is read as 1). */
    static JsonObject page(List<JsonObject> all, int current, int size) {
        JsonArray records = new JsonArray();
        for (JsonObject o : slice(all, current, size)) records.add(o);
        return obj("records", records, "total", all.size(), "size", size, "current", Math.max(1, current),
                "pages", (all.size() + size - 1) / size);
    }

    static List<JsonObject> slice(List<JsonObject> all, int current, int size) {
        int from = (Math.max(1, current) - 1) * size;
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
    }
}
