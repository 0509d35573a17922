// Stand-in for the app's server, written from the app's calls (not from any server source):
// orders posted by employers, bids by workers, settlements, insurance records and messages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.Store.d;
import static server.Store.obj;
import static server.Store.s;

class Orders {
    /** Text fields of an order that screens call equals() on or print, so they are never missing. */
    private static final String[] TEXT = {"province", "city", "area", "address", "house", "linkman", "sex", "phone",
            "skillGrade", "materialType", "workBegin", "workEnd", "oneDayBegin", "oneDayEnd", "describeText", "goodsType",
            "goodsName", "fromAddress", "fromHouse", "fromLinkman", "fromPhone", "toAddress", "toHouse",
            "toLinkman", "toPhone", "getGoodsTime", "receivingTime", "insuranceType"};
    private static final long DAY = 24 * 3600 * 1000L;
    private final Store st;

    Orders(Store st) { this.st = st; }

    void register(StandInServer srv) {
        srv.route("order/orderBuildPerson/add", true, r -> add(r, "PERSON"));
        srv.route("order/orderBuildProject/add", true, r -> add(r, "PROJECT"));
        srv.route("order/viewOrderWait/query", true, this::waitList);
        srv.route("order/viewOrderWait/orderInfo", true, this::detail);
        srv.route("order/viewOrderWait/workerInfo", true, this::workerHome);
        srv.route("order/common/worker/bid", true, this::bid);
        srv.route("order/common/worker/giveUp", true, r -> workerStep(r, "GIVE_UP"));
        srv.route("order/common/worker/finish", true, r -> workerStep(r, "FINISH"));
        srv.route("order/common/worker/query", true, this::workerOrders);
        srv.route("order/common/worker/evaluate", true, this::evaluate);
        srv.route("order/common/employer/query", true, this::employerOrders);
        srv.route("order/employerOrderOther/close/*", true, this::close);
        srv.route("order/orderBuildPerson/finish/*", true, this::finish);
        srv.route("order/orderSettlementLog/info/*", true, this::settlementInfo);
        srv.route("order/orderSettlementLog/workerDeal", true, this::workerDeal);
        srv.route("order/orderSettlementLog/query", true, r -> settlements(r, false));
        srv.route("order/orderSettlementLog/query/worker", true, r -> settlements(r, true));
        srv.route("order/insuranceOrder/query/employer", true, this::insurance);
        srv.route("order/userMassage/query/my", true, this::messages);
    }

    // ---- views of the records ----

    /** The employer's view of the order: NEED_PAY, CREATED (paid, no worker yet), GET (taken), FINISH or CLOSED. */
    private String state(Store.Order o) {
        return !o.state.equals("OPEN") ? o.state : st.activeBids(o.id) > 0 ? "GET" : "CREATED";
    }

    private JsonObject view(Store.Order o) {
        JsonObject v = o.info.deepCopy();
        v.addProperty("orderState", state(o));
        v.addProperty("commentState", "N");
        v.addProperty("receivedNumber", st.activeBids(o.id));
        v.addProperty("closeText", o.closeText);
        return v;
    }

    private JsonObject employerInfo(Store.Order o) {
        Store.User e = st.users.get(o.employerId);
        return obj("id", e.id, "name", e.name, "avatar", e.avatar, "commentState", "N", "orderState", state(o));
    }

    private JsonObject workerInfo(Store.Bid b) {
        Store.User w = st.users.get(b.workerId);
        return obj("id", b.id, "workerId", w.id, "workerName", w.shownName(), "workerPhone", w.phone, "workerAvatar", w.avatar,
                "commentState", b.commentState, "orderState", b.state, "createTime", b.createTime, "finishTime", b.finishTime,
                "toWorkerTime", "", "toEmployerTime", b.toEmployerTime, "tagToWorker", "", "tagToEmployer", b.tagToEmployer,
                "startToWorker", 0, "startToEmployer", b.startToEmployer);
    }

    // ---- employer side ----

    /** orderBuildPerson/add and orderBuildProject/add: the posted fields are kept as the order's orderInfo. */
    private Object add(StandInServer.Req r, String kind) {
        JsonObject b = r.body;
        String type = s(b, "orderType"), typeName = st.typeName(type);
        double salary = d(b, "salary", 0), people = d(b, "numberOfPeople", 1);
        if (typeName == null) return fail("未知的工种或订单类型：" + type);
        if (salary <= 0) return fail("请填写正确的薪资");
        if (people < 1 || people != Math.floor(people)) return fail("用工人数不正确");
        if (s(b, "address").isEmpty()) return fail("请选择地址");
        Store.Order o = new Store.Order();
        o.id = st.id();
        o.employerId = r.user.id;
        o.people = (int) people;
        o.salary = o.workerSalary = Store.round(salary);
        o.lon = d(b, "longitude", Double.NaN);
        o.lat = d(b, "latitude", Double.NaN);
        JsonObject info = new JsonObject();
        for (String k : TEXT) info.addProperty(k, "");
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            if (e.getValue().isJsonPrimitive()) info.add(e.getKey(), e.getValue());
        JsonArray files = new JsonArray();
        if (b.has("files") && b.get("files").isJsonArray())
            for (JsonElement f : b.getAsJsonArray("files")) {
                String url = f.isJsonObject() ? s(f.getAsJsonObject(), "fileUrl") : "";
                if (!url.isEmpty()) files.add(obj("fileUrl", url, "remarks", s(f.getAsJsonObject(), "remarks"),
                        "businessFlag", url.toLowerCase().matches(".*\\.(mp4|3gp|mov|avi)$") ? "video" : "image"));
            }
        info.add("files", files);
        info.add("id", Store.el(o.id));
        info.add("orderId", Store.el(o.id));
        info.addProperty("orderCode", "HD" + Store.today().replace("-", "") + o.id);
        info.addProperty("orderTypeName", typeName);
        info.addProperty("orderKind", kind);
        info.addProperty("salary", o.salary);
        info.addProperty("workerSalary", o.workerSalary);
        info.addProperty("numberOfPeople", o.people);
        if (!Double.isNaN(o.lon)) info.addProperty("longitude", o.lon);
        if (!Double.isNaN(o.lat)) info.addProperty("latitude", o.lat);
        info.addProperty("employerId", o.employerId);
        info.addProperty("createTime", Store.now());
        o.info = info;
        st.orders.put(o.id, o);
        return ok(obj("id", o.id, "orderType", type, "salary", o.salary, "orderCode", s(info, "orderCode")));
    }

    /** {orderState ""/ING/FINISH/COMMENT}: the caller's posted orders, newest first. */
    private Object employerOrders(StandInServer.Req r) {
        String f = r.p("orderState");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            String state = state(o);
            boolean match = f.isEmpty() || (f.equals("ING") ? state.matches("NEED_PAY|CREATED|GET")
                    : f.equals("COMMENT") ? state.equals("FINISH") : state.equals(f));
            if (!o.employerId.equals(r.user.id) || !match) continue;
            JsonArray workers = new JsonArray();
            for (Store.Bid b : st.bidsOf(o.id)) workers.add(workerInfo(b));
            rows.add(obj("orderInfo", view(o), "employerInfo", employerInfo(o), "workerInfo", workers));
        }
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(50)));
    }

    private Object close(StandInServer.Req r) {
        Store.Order o = st.orders.get(r.tail);
        if (o == null) return fail("订单不存在");
        if (!o.employerId.equals(r.user.id)) return fail("只能关闭自己发布的订单");
        if (!o.state.equals("OPEN")) return fail("订单已结束，无法关闭");
        o.state = "CLOSED";
        o.closeText = r.p("closeText");
        for (Store.Bid b : st.bidsOf(o.id))
            if (b.state.equals("GET")) {
                b.state = "CLOSED";
                st.message(b.workerId, "订单已关闭", "雇主关闭了订单 " + s(o.info, "orderCode") + "：" + o.closeText, "ORDER", o.id, o);
            }
        return ok();
    }

    /** The employer confirms the work is done: the order ends and each worker gets a settlement to confirm. */
    private Object finish(StandInServer.Req r) {
        Store.Order o = st.orders.get(r.tail);
        if (o == null) return fail("订单不存在");
        if (!o.employerId.equals(r.user.id)) return fail("只能确认自己发布的订单");
        if (!o.state.equals("OPEN")) return fail("订单已结束");
        if (st.activeBids(o.id) == 0) return fail("还没有工人接单，无法确认完工");
        o.state = "FINISH";
        for (Store.Bid b : st.bidsOf(o.id)) {
            if (!b.state.equals("GET") && !b.state.equals("FINISH")) continue;
            if (b.finishTime.isEmpty()) b.finishTime = Store.now();
            b.state = "FINISH";
            Store.Settlement s = new Store.Settlement();
            s.id = st.id();
            s.orderId = o.id;
            s.workerId = b.workerId;
            s.employerId = o.employerId;
            s.forDate = Store.today();
            s.createTime = Store.now();
            s.amount = Store.round(o.workerSalary * s.percentage);
            st.settlements.put(s.id, s);
            st.message(b.workerId, "薪资结算待核对", "订单 " + s(o.info, "orderCode") + " 已完工，应收 " + s.amount + " 元，请核对",
                    "SETTLEMENT", s.id, o);
        }
        return ok();
    }

    // ---- worker side ----

    /** Paid open orders the caller can still take, with distance in metres from the caller's longitude/latitude. */
    private Object waitList(StandInServer.Req r) {
        double lon = d(r.body, "longitude", Double.NaN), lat = d(r.body, "latitude", Double.NaN);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (!o.state.equals("OPEN") || o.employerId.equals(r.user.id) || st.activeBids(o.id) >= o.people
                    || st.bidOf(o.id, r.user.id, "GET") != null || st.bidOf(o.id, r.user.id, "FINISH") != null) continue;
            rows.add(obj("orderId", o.id, "orderType", s(o.info, "orderType"), "distance", distance(lon, lat, o.lon, o.lat),
                    "orderInfo", view(o)));
        }
        final String by = r.p("orderBy");
        Comparator<JsonObject> c = by.equals("salary") ? Comparator.comparingDouble(x -> d(x.getAsJsonObject("orderInfo"), "salary", 0))
                : by.equals("distance") ? Comparator.comparingDouble(x -> d(x, "distance", 0))
                : Comparator.comparingLong(x -> Long.parseLong(s(x, "orderId")));
        rows.sort(c);
        if (by.isEmpty() || r.p("descOrAsc").equalsIgnoreCase("desc")) Collections.reverse(rows);
        JsonArray page = new JsonArray();
        // GrabSheetActivity, the only caller, counts its pages from 0
        for (JsonObject row : Store.slice(rows, r.i("pageNum", 0) + 1, r.pageSize(10))) page.add(row);
        return ok(page);
    }

    /** Great-circle distance in metres, 0 when either side has no position. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        if (Double.isNaN(lon1 + lat1 + lon2 + lat2)) return 0;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return Store.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** {orderId, orderType}: orderInfo, employerInfo, workerInfo (all bids for the employer, own bid for a worker), role. */
    private Object detail(StandInServer.Req r) {
        Store.Order o = st.orders.get(r.p("orderId"));
        if (o == null) return fail("订单不存在");
        boolean employer = o.employerId.equals(r.user.id);
        JsonArray workers = new JsonArray();
        for (Store.Bid b : st.bidsOf(o.id))
            if (employer || b.workerId.equals(r.user.id)) workers.add(workerInfo(b));
        String role = employer ? "employer" : workers.size() > 0 ? "worker" : "visitor";
        return ok(obj("orderInfo", view(o), "employerInfo", employerInfo(o), "workerInfo", workers, "role", role));
    }

    /** Home figures: today's incoming money, today's taken orders, rating and finished share of taken orders (0 to 1). */
    private Object workerHome(StandInServer.Req r) {
        String today = Store.today();
        double money = 0;
        for (JsonObject f : st.flows)
            if (s(f, "userId").equals(r.user.id) && s(f, "createTime").startsWith(today) && s(f, "tradeType").matches("01|03|05|06|08"))
                money += d(f, "totalAmount", 0);
        int todayGet = 0, all = 0, done = 0;
        for (Store.Bid b : st.bids) {
            if (!b.workerId.equals(r.user.id)) continue;
            all++;
            if (b.state.equals("FINISH")) done++;
            if (b.createTime.startsWith(today)) todayGet++;
        }
        return ok(obj("todayMoney", Store.round(money), "todayGet", todayGet, "myScore", r.user.workerScore,
                "finishProportion", all == 0 ? 0 : (double) done / all, "orderCount", all, "finishCount", done));
    }

    private Object bid(StandInServer.Req r) {
        Store.Order o = st.orders.get(r.p("orderId"));
        Store.User w = r.user;
        if (o == null) return fail("订单不存在");
        if (o.employerId.equals(w.id)) return fail("不能抢自己发布的订单");
        if (!o.state.equals("OPEN")) return fail(o.state.equals("NEED_PAY") ? "订单尚未支付" : "订单已结束");
        if (st.bidOf(o.id, w.id, "GET") != null || st.bidOf(o.id, w.id, "FINISH") != null) return fail("您已抢过该订单");
        if (st.activeBids(o.id) >= o.people) return fail("该订单人数已满");
        Store.Bid b = new Store.Bid();
        b.id = st.id();
        b.orderId = o.id;
        b.workerId = w.id;
        b.createTime = Store.now();
        st.bids.add(b);
        JsonObject ins = st.seed.getAsJsonObject("insurance");
        long begin = Store.day(s(o.info, "workBegin"), Store.day(Store.today(), 0));
        long end = Math.max(begin, Store.day(s(o.info, "workEnd"), begin)) + DAY - 1;
        st.insurance.add(obj("id", st.id(), "orderId", o.id, "orderCode", s(o.info, "orderCode"), "employerId", o.employerId,
                "userId", w.id, "userName", w.shownName(), "userPhone", w.phone, "userAvatar", w.avatar,
                "insuranceName", s(ins, "name"), "insuranceExplainStr", s(ins, "explain"),
                "insuranceDateBegin", begin, "insuranceDateEnd", end, "createTime", Store.now()));
        st.message(o.employerId, "工人已接单", w.shownName() + " 接了您的订单 " + s(o.info, "orderCode"), "ORDER", o.id, o);
        return ok(obj("id", b.id, "orderId", o.id, "orderState", b.state));
    }

    /** giveUp or finish of the caller's taken (GET) order; finishing earns the seed's finishPoints. */
    private Object workerStep(StandInServer.Req r, String target) {
        Store.Order o = st.orders.get(r.p("orderId"));
        if (o == null) return fail("订单不存在");
        Store.Bid b = st.bidOf(o.id, r.user.id, "GET");
        if (b == null) return fail("您没有进行中的该订单");
        b.state = target;
        if (target.equals("FINISH")) {
            b.finishTime = Store.now();
            r.user.points += d(st.seed, "finishPoints", 0);
            st.message(o.employerId, "工人已完工", r.user.shownName() + " 完成了订单 " + s(o.info, "orderCode") + "，请确认完工", "ORDER", o.id, o);
        } else {
            st.insurance.removeIf(i -> s(i, "orderId").equals(o.id) && s(i, "userId").equals(r.user.id));
            st.message(o.employerId, "工人放弃订单", r.user.shownName() + " 放弃了订单 " + s(o.info, "orderCode"), "ORDER", o.id, o);
        }
        return ok();
    }

    /** {orderId, startToEmployer 1..5, tagToEmployer "a,b"}: the worker rates the employer of a finished order once. */
    private Object evaluate(StandInServer.Req r) {
        Store.Bid b = st.bidOf(r.p("orderId"), r.user.id, "FINISH");
        int star = r.i("startToEmployer", 0);
        if (b == null) return fail("只能评价已完成的订单");
        if (!b.commentState.equals("N")) return fail("该订单已评价");
        if (star < 1 || star > 5) return fail("请选择评分");
        b.startToEmployer = star;
        b.tagToEmployer = r.p("tagToEmployer");
        b.toEmployerTime = Store.now();
        b.commentState = "Y";
        return ok();
    }

    /** {orderState ""/ING/FINISH/COMMENT}: orders the caller took, newest first; workerInfo is the caller's bid. */
    private Object workerOrders(StandInServer.Req r) {
        String f = r.p("orderState");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Bid b : st.bids) {
            boolean match = f.isEmpty() || (f.equals("ING") ? b.state.equals("GET")
                    : f.equals("COMMENT") ? b.state.equals("FINISH") && b.commentState.equals("N") : b.state.equals(f));
            if (!b.workerId.equals(r.user.id) || !match) continue;
            Store.Order o = st.orders.get(b.orderId);
            rows.add(obj("orderInfo", view(o), "workerInfo", workerInfo(b), "employerInfo", employerInfo(o)));
        }
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(30)));
    }

    // ---- settlements ----

    private static JsonObject json(Store.Settlement s) {
        return obj("id", s.id, "orderId", s.orderId, "workerId", s.workerId, "employerId", s.employerId, "state", s.state,
                "percentage", s.percentage, "amount", s.amount, "forDate", s.forDate, "createTime", s.createTime,
                "dealTime", s.dealTime);
    }

    /** state: W waiting for the worker, O confirmed and paid, E the worker objected. */
    private Object settlementInfo(StandInServer.Req r) {
        Store.Settlement s = st.settlements.get(r.tail);
        if (s == null || (!s.workerId.equals(r.user.id) && !s.employerId.equals(r.user.id))) return fail("结算记录不存在");
        return ok(json(s));
    }

    /** {id, attitude Y/N}: Y pays the worker from the employer's balance (flows 04 and 05), N marks an objection. */
    private Object workerDeal(StandInServer.Req r) {
        Store.Settlement s = st.settlements.get(r.p("id"));
        if (s == null || !s.workerId.equals(r.user.id)) return fail("结算记录不存在");
        if (!s.state.equals("W")) return fail("该结算已处理");
        String attitude = r.p("attitude");
        if (!attitude.equals("Y") && !attitude.equals("N")) return fail("请选择确认或取消");
        Store.User employer = st.users.get(s.employerId);
        Store.Order o = st.orders.get(s.orderId);
        String code = s(o.info, "orderCode");
        if (attitude.equals("Y")) {
            if (employer.balance < s.amount) return fail("雇主余额不足，暂时无法结算");
            employer.balance = Store.round(employer.balance - s.amount);
            r.user.balance = Store.round(r.user.balance + s.amount);
            st.flow(employer, "04", s.amount, code, "结算付费");
            st.flow(r.user, "05", s.amount, code, "结算收款");
            s.state = "O";
            st.message(employer.id, "工人已确认结算", r.user.shownName() + " 确认了订单 " + code + " 的结算", "SETTLEMENT", s.id, o);
        } else {
            s.state = "E";
            st.message(employer.id, "工人对结算有异议", r.user.shownName() + " 对订单 " + code + " 的结算有异议", "SETTLEMENT", s.id, o);
        }
        s.dealTime = Store.now();
        return ok(json(s));
    }

    /** query: {orderId, workerId} for either party; query/worker: {orderId} for the calling worker. */
    private Object settlements(StandInServer.Req r, boolean workerOnly) {
        String orderId = r.p("orderId"), workerId = workerOnly ? r.user.id : r.p("workerId");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Settlement s : st.settlements.values())
            if ((orderId.isEmpty() || s.orderId.equals(orderId)) && (workerId.isEmpty() || s.workerId.equals(workerId))
                    && (s.workerId.equals(r.user.id) || s.employerId.equals(r.user.id))) rows.add(json(s));
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(10)));
    }

    // ---- insurance and messages ----

    /** Insurance taken out for each worker on the caller's orders, filtered like the app's search form. */
    private Object insurance(StandInServer.Req r) {
        long from = Store.day(r.p("dateBegin"), Long.MIN_VALUE), to = Store.day(r.p("dateEnd"), Long.MAX_VALUE - DAY) + DAY - 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : st.insurance)
            if (s(i, "employerId").equals(r.user.id) && s(i, "userName").contains(r.p("workerName"))
                    && (r.p("orderId").isEmpty() || s(i, "orderId").equals(r.p("orderId")))
                    && s(i, "orderCode").contains(r.p("orderCode")) && s(i, "insuranceExplainStr").contains(r.p("explainStr"))
                    && i.get("insuranceDateEnd").getAsLong() >= from && i.get("insuranceDateBegin").getAsLong() <= to)
                rows.add(i);
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(10)));
    }

    /** {queryStr}: the caller's messages whose title or content contains it, newest first. */
    private Object messages(StandInServer.Req r) {
        String q = r.p("queryStr");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : st.messages)
            if (s(m, "userId").equals(r.user.id) && (s(m, "title").contains(q) || s(m, "content").contains(q))) rows.add(m);
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(30)));
    }
}
