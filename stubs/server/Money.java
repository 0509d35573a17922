// Stand-in for the app's server, written from the app's calls (not from any server source):
// money flows, pay orders (never paid here), withdrawals, QR payments, points, goods and exchanges.
package server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.Store.d;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.s;

class Money {
    private final Store st;

    Money(Store st) { this.st = st; }

    void register(StandInServer srv) {
        srv.route("pay/flow/queryFlow", true, this::flows);
        srv.route("pay/alipay/createOrder", true, r -> createOrder(r, true));
        srv.route("pay/alipayBus/createOrder", true, r -> createOrder(r, true));
        srv.route("pay/wxpay/createOrder", true, r -> createOrder(r, false));
        srv.route("pay/wxpaybus/createOrder", true, r -> createOrder(r, false));
        srv.route("pay/tx/payToUser", true, this::withdraw);
        srv.route("pay/QRCode/getQRCode", true, this::qrCode);
        srv.route("pay/QRCode/getQRCodePay", true, this::qrPay);
        srv.route("pay/score/getSelfScore", true, r -> ok(obj("score", r.user.points)));
        srv.route("order/goodsInfo/query", true, this::goods);
        srv.route("order/goodsInfo/info/*", true, r -> st.goodsById(r.tail) == null ? fail("商品不存在") : ok(st.goodsById(r.tail)));
        srv.route("common/address/listAddress", true, r -> ok(r.user.addresses));
        srv.route("order/goodsChange/add", true, this::exchange);
        srv.route("order/goodsChange/query/my", true, this::exchanges);
    }

    private static JsonObject okMsg(Object data, String msg) {
        JsonObject o = StandInServer.ok(data);
        o.addProperty("msg", msg);
        return o;
    }

    /** {current, size, createTime yyyy-MM-dd}: the caller's flows of that day (all when empty), newest first. */
    private Object flows(StandInServer.Req r) {
        String day = r.p("createTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : st.flows)
            if (s(f, "userId").equals(r.user.id) && s(f, "createTime").startsWith(day)) rows.add(f);
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(10)));
    }

    /**
     * Records an UNPAID pay order and answers what the provider SDK needs (orderStr for alipay; appid, mch_id,
     * prepay_id, nonceStr, timeStamp, paySign for wechat). No provider ever reports back, so it stays unpaid.
     */
    private Object createOrder(StandInServer.Req r, boolean alipay) throws Exception {
        double amount = num(r.p("total_amount"), 0);
        if (amount <= 0) return fail("支付金额不正确");
        String no = "PO" + st.id(), amt = String.format("%.2f", amount);
        st.payOrders.add(obj("payOrderId", no, "userId", r.user.id, "provider", alipay ? "alipay" : "wxpay",
                "outTradeNo", r.p("out_trade_no"), "subject", r.p("subject"), "totalAmount", Store.round(amount),
                "method", r.p("method"), "type", r.p("type"), "orderType", r.p("orderType"), "state", "UNPAID",
                "createTime", Store.now()));
        if (alipay) {
            String biz = obj("out_trade_no", no, "total_amount", amt, "subject", r.p("subject"), "product_code", "QUICK_MSECURITY_PAY").toString();
            // Alipay app-pay strings carry the merchant's registered app_id and are signed with
            // the merchant's RSA private key (sign_type RSA2 or RSA), which Alipay verifies. This
            // string uses a made-up app_id and an unkeyed MD5 sign, so it only has the shape the
            // Alipay SDK parses and Alipay will not accept it for payment.
            String orderStr = "app_id=standin&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=MD5&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8")
                    + "&version=1.0";
            return ok(obj("orderStr", orderStr + "&sign=" + Store.md5(orderStr), "payOrderId", no, "state", "UNPAID"));
        }
        String nonce = Store.token().substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + no;
        // WeChat APP-pay signs these sorted fields by appending the merchant's API key before the
        // upper-case MD5, and its prepay_id comes from WeChat's unified-order call. Here no key is
        // appended and the prepay_id is built locally, so the WeChat SDK receives well-formed
        // fields that WeChat will not accept.
        String sign = Store.md5("appid=wxstandin&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin&prepayid=" + prepay
                + "&timestamp=" + ts).toUpperCase();
        return ok(obj("appid", "wxstandin", "mch_id", "standin", "prepay_id", prepay, "nonceStr", nonce, "timeStamp", ts,
                "paySign", sign, "payOrderId", no, "state", "UNPAID"));
    }

    /** The pay password check shared by withdrawals and QR payments; null when it passes. */
    private static String payPwdError(Store.User u, String pwd) {
        if (u.payPwd.isEmpty()) return "请先设置支付密码";
        if (pwd.isEmpty()) return "请输入支付密码";
        return u.payPwd.equalsIgnoreCase(pwd) ? null : "支付密码错误";
    }

    /** {userName, userAccount, total_amount}: takes the amount off the balance (flow 02). */
    private Object withdraw(StandInServer.Req r) {
        Store.User u = r.user;
        double amount = num(r.p("total_amount"), 0);
        if (r.p("userName").isEmpty() || r.p("userAccount").isEmpty()) return fail("请填写收款人姓名和账户");
        if (amount <= 0) return fail("提现金额不正确");
        if (u.balance < amount) return fail("余额不足，当前可提现 " + Store.round(u.balance) + " 元");
        u.balance = Store.round(u.balance - amount);
        st.flow(u, "02", amount, "TX" + st.id(), "提现到 " + r.p("userAccount"));
        return okMsg(obj("balance", u.balance), "提现申请已提交");
    }

    /**
     * {amt}: a receiving code for the caller; data.msg is the URL of its QR picture on this server, which holds
     * the content with the keys the app's scan handlers read (userName, amt as sent, userId, heardImg, idCardName).
     */
    private Object qrCode(StandInServer.Req r) {
        String amt = r.p("amt").isEmpty() ? "0" : r.p("amt");
        if (num(amt, -1) < 0) return fail("金额不正确");
        Store.User u = r.user;
        String id = st.id();
        JsonObject content = obj("userId", u.id, "userName", u.name, "idCardName", u.idcardName, "heardImg", u.avatar, "amt", amt);
        st.qrcodes.put(id, content);
        return ok(obj("msg", st.base + "qrcode/" + id + ".png", "content", content.toString()));
    }

    /** {amt, receUserid, pwd (MD5)}: moves money to the code's owner (flows 07 and 08). */
    private Object qrPay(StandInServer.Req r) {
        Store.User u = r.user, to = st.users.get(r.p("receUserid"));
        double amount = num(r.p("amt"), 0);
        if (to == null) return fail("收款人不存在");
        if (to == u) return fail("不能向自己付款");
        if (amount <= 0) return fail("付款金额不正确");
        String err = payPwdError(u, r.p("pwd"));
        if (err != null) return fail(err);
        if (u.balance < amount) return fail("余额不足");
        String no = "QR" + st.id();
        u.balance = Store.round(u.balance - amount);
        to.balance = Store.round(to.balance + amount);
        st.flow(u, "07", amount, no, "付款给 " + to.name);
        st.flow(to, "08", amount, no, "收到 " + u.name + " 的付款");
        return okMsg(obj("balance", u.balance), "支付成功");
    }

    /** Goods on line, by sortNumber, paged by pageNum/pageSize (the query string wins over the body). */
    private Object goods(StandInServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.goods) if (s(g, "onLine").equals("Y")) rows.add(g);
        rows.sort(Comparator.comparingDouble(g -> d(g, "sortNumber", 0)));
        return ok(Store.page(rows, r.pageNum(), r.pageSize(10)));
    }

    /** {goodsId, goodsNumber, province, city, area, address, house, linkman, sex, phone}: spends points. */
    private Object exchange(StandInServer.Req r) {
        Store.User u = r.user;
        JsonObject g = st.goodsById(r.p("goodsId"));
        double n = num(r.p("goodsNumber"), 1);
        if (g == null || !s(g, "onLine").equals("Y")) return fail("商品不存在或已下架");
        if (n < 1 || n != Math.floor(n)) return fail("兑换数量不正确");
        if (r.p("linkman").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty()) return fail("请填写收货地址");
        double sum = d(g, "integral", 0) * n;
        if (u.points < sum) return fail("积分不足，需要 " + sum + " 积分，当前 " + u.points + " 积分");
        u.points -= sum;
        String full = r.p("province") + r.p("city") + r.p("area") + r.p("address") + r.p("house");
        String id = st.id();
        JsonObject ex = obj("id", id, "code", "EX" + Store.today().replace("-", "") + id, "userId", u.id,
                "goodsId", s(g, "id"), "goodsName", s(g, "name"), "goodsNumber", (int) n, "integral", d(g, "integral", 0),
                "integralSum", sum, "province", r.p("province"), "city", r.p("city"), "area", r.p("area"), "address", full,
                "house", r.p("house"), "linkman", r.p("linkman"), "sex", r.p("sex"), "phone", r.p("phone"),
                "channel", "积分商城", "modifyBy", "APP", "state", "WAIT_SEND", "createTime", Store.now());
        st.exchanges.add(ex);
        boolean known = false;
        for (JsonObject a : u.addresses)
            known |= s(a, "phone").equals(r.p("phone")) && s(a, "linkman").equals(r.p("linkman")) && s(a, "fullAddress").equals(full);
        if (!known)
            u.addresses.add(obj("id", st.id(), "province", r.p("province"), "city", r.p("city"), "area", r.p("area"), "address", r.p("address"),
                    "house", r.p("house"), "linkman", r.p("linkman"), "sex", r.p("sex"), "phone", r.p("phone"),
                    "fullAddress", full, "createTime", Store.now()));
        return okMsg(ex, "兑换成功");
    }

    private Object exchanges(StandInServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : st.exchanges) if (s(e, "userId").equals(r.user.id)) rows.add(e);
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(10)));
    }
}
