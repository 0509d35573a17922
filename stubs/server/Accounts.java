// Stand-in for the app's server, written from the app's calls (not from any server source):
// accounts, SMS codes, log-in, profile, pay password, certification, skills, complaints, attendance.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.Store.obj;
import static server.Store.s;

class Accounts {
    private static final String PHONE = "1\\d{10}", ID_CARD = "\\d{17}[\\dXx]", ENT_NUM = "[0-9A-Za-z]{15,18}";
    private final Store st;

    Accounts(Store st) { this.st = st; }

    void register(StandInServer srv) {
        srv.route("vcc/token", false, this::smsToken);
        srv.route("uc/register/add", false, this::register);
        srv.route("uc/register/resetPassword", false, this::resetPassword);
        srv.route("auth/oauth/token", false, this::login);
        srv.route("chat/chat/getToken", true, r -> ok(obj("accid", r.user.id, "chatToken", r.user.chatToken)));
        srv.route("uc/users/current", true, this::current);
        srv.route("uc/users/*", true, this::userById);
        srv.route("uc/users/changePhone", true, this::changePhone);
        srv.route("uc/users/v2/updatePassword", true, this::updatePassword);
        srv.route("uc/users/changeName", true, this::changeName);
        srv.route("common/payPwd/verifyIdCard", true, this::verifyIdCard);
        srv.route("common/payPwd/setPwd", true, this::setPwd);
        srv.route("common/verify/card", true, this::verifyCard);
        srv.route("common/verify/buslice", true, this::busLicence);
        srv.route("common/verify/addLeagl", true, this::addLegal);
        srv.route("common/verify/face", true, this::face);
        srv.route("common/verify/faceSearch", true, this::faceSearch);
        srv.route("common/complaint/add", true, this::complaint);
        srv.route("common/verify/queryAttendRecord", true, this::attendance);
        srv.route("common/verify/queryAttendRecordDetail", true, this::attendanceDetail);
        srv.route("order/orderTypeCode/role", true, this::skills);
        srv.route("order/userSkill/add", true, r -> skill(r, true));
        srv.route("order/userSkill/remove", true, r -> skill(r, false));
    }

    /** vcc/token?sendSms=true&subject=PHONE: data is the SMS token; the code is printed, not texted. */
    private Object smsToken(StandInServer.Req r) {
        String phone = r.p("subject");
        if (!phone.matches(PHONE)) return fail("手机号格式不正确");
        Store.Sms sms = new Store.Sms();
        sms.phone = phone;
        sms.code = st.code4();
        sms.token = Store.token();
        st.sms.add(sms);
        System.out.println("[stand-in SMS] to " + phone + ": code " + sms.code);
        return ok(sms.token);
    }

    private Object register(StandInServer.Req r) {
        String phone = r.p("phoneNumber"), password = r.p("password");
        if (!phone.matches(PHONE)) return fail("手机号格式不正确");
        if (password.isEmpty()) return fail("密码不能为空");
        if (st.userByPhone(phone) != null) return fail("该手机号已注册");
        String err = st.useSms(phone, r.p("smsCode"), r.p("smsToken"));
        if (err != null) return fail(err);
        Store.User u = new Store.User();
        u.id = st.id();
        u.phone = phone;
        u.password = password;
        u.name = "用户" + phone.substring(7);
        u.points = Store.d(st.seed, "newUserPoints", 0);
        u.workerScore = (int) Store.d(st.seed, "newWorkerScore", 5);
        u.createTime = Store.now();
        st.users.put(u.id, u);
        return ok(obj("id", u.id, "phoneNumber", phone));
    }

    /** Forgotten password: {phoneNumber, smsCode, smsToken, password} sets a new password once the SMS code fits. */
    private Object resetPassword(StandInServer.Req r) {
        Store.User u = st.userByPhone(r.p("phoneNumber"));
        if (u == null) return fail("该手机号未注册");
        if (r.p("password").isEmpty()) return fail("密码不能为空");
        String err = st.useSms(u.phone, r.p("smsCode"), r.p("smsToken"));
        if (err != null) return fail(err);
        u.password = r.p("password");
        return ok();
    }

    /** OAuth-style log-in by password or by SMS code; a refusal is HTTP 400 so the app's failure toast shows. */
    private Object login(StandInServer.Req r) {
        Store.User u = st.userByPhone(r.p("username"));
        String err;
        if (u == null) err = "该手机号未注册";
        else if (r.p("auth_type").equals("sms")) err = st.useSms(u.phone, r.p("sms_code"), r.p("sms_token"));
        else err = u.password.equals(r.p("password")) ? null : "账号或密码错误";
        if (err != null)
            return StandInServer.Raw.json(400, obj("error", "invalid_grant", "error_description", err, "success", false, "msg", err));
        String access = Store.token(), refresh = Store.token();
        st.tokens.put(access, u.id);
        return obj("access_token", access, "token_type", StandInServer.TOKEN_TYPE, "refresh_token", refresh,
                "expires_in", 43199, "scope", "app", "userId", u.id);
    }

    private Object current(StandInServer.Req r) {
        Store.User u = r.user;
        return ok(obj("id", u.id, "name", u.name, "phoneNumber", u.phone, "avatar", u.avatar, "workerScore", u.workerScore,
                "balance", Store.round(u.balance), "score", u.points, "idcardName", u.idcardName, "idcardNum", u.idcardNum,
                "idcardStatus", u.idcardStatus, "faceStatus", u.faceStatus, "pwdStatus", u.payPwd.isEmpty() ? "0" : "1",
                "leagalStatus", u.leagalStatus, "entStatus", u.entStatus, "leagalName", u.leagalName,
                "leagalCardNum", u.leagalCardNum, "entName", u.entName, "entNum", u.entNum, "createTime", u.createTime));
    }

    private Object userById(StandInServer.Req r) {
        Store.User u = st.users.get(r.tail);
        return u == null ? fail("用户不存在") : ok(obj("id", u.id, "name", u.name, "avatar", u.avatar));
    }

    private Object changePhone(StandInServer.Req r) {
        String phone = r.p("phone");
        if (!phone.matches(PHONE)) return fail("手机号格式不正确");
        Store.User other = st.userByPhone(phone);
        if (other != null) return fail(other == r.user ? "新手机号与原手机号相同" : "该手机号已被其他账号使用");
        String err = st.useSms(phone, r.p("code"), r.p("token"));
        if (err != null) return fail(err);
        r.user.phone = phone;
        return ok();
    }

    private Object updatePassword(StandInServer.Req r) {
        if (!r.user.password.equals(r.p("oldPassword"))) return fail("原密码错误");
        if (r.p("password").isEmpty()) return fail("新密码不能为空");
        r.user.password = r.p("password");
        return ok();
    }

    private Object changeName(StandInServer.Req r) {
        if (r.p("name").isEmpty()) return fail("姓名不能为空");
        r.user.name = r.p("name");
        return ok(r.user.name);
    }

    /**
     * Two steps before setting the pay password: {idCardName, idCardNum} must match the certified identity and gives
     * an identity token; {phoneNum, phoneCode, identityPayToken, token} checks an SMS code and gives a phone token.
     */
    private Object verifyIdCard(StandInServer.Req r) {
        Store.User u = r.user;
        if (r.body.has("phoneNum")) {
            if (u.payIdToken == null || !u.payIdToken.equals(r.p("identityPayToken"))) return fail("请先验证身份信息");
            if (!u.phone.equals(r.p("phoneNum"))) return fail("请使用本账号绑定的手机号");
            String err = st.useSms(u.phone, r.p("phoneCode"), r.p("token"));
            if (err != null) return fail(err);
            u.payIdToken = null;
            u.payPhoneToken = Store.token();
            return ok(u.payPhoneToken);
        }
        if (!u.idcardStatus.equals("1")) return fail("请先完成实名认证");
        if (!u.idcardName.equals(r.p("idCardName")) || !u.idcardNum.equalsIgnoreCase(r.p("idCardNum")))
            return fail("姓名或身份证号与实名认证信息不一致");
        u.payIdToken = Store.token();
        return ok(u.payIdToken);
    }

    /** Stores the MD5 the app sends, with the token of the phone check that passed last. */
    private Object setPwd(StandInServer.Req r) {
        Store.User u = r.user;
        String pwd = r.p("pwd").toLowerCase(), token = r.p("phonePayToken");
        if (u.payPhoneToken == null || !token.equals(u.payPhoneToken)) return fail("请先完成手机验证");
        if (!pwd.matches("[0-9a-f]{32}")) return fail("支付密码格式不正确");
        u.payPwd = pwd;
        u.payPhoneToken = null;
        return ok();
    }

    /** Personal certification; a refusal has msg "认证失败" and the reason in data{msg}. */
    private Object verifyCard(StandInServer.Req r) {
        String name = r.p("idcardName"), num = r.p("idcardNum").toUpperCase();
        String reason = name.isEmpty() ? "姓名不能为空" : !num.matches(ID_CARD) ? "身份证号码格式不正确"
                : r.p("filePathFront").isEmpty() || r.p("filePathBack").isEmpty() ? "请上传身份证正反面照片" : null;
        for (Store.User other : st.users.values())
            if (reason == null && other != r.user && other.idcardStatus.equals("1") && other.idcardNum.equals(num))
                reason = "该身份证已被其他账号认证";
        if (reason != null) return fail("认证失败", obj("msg", reason));
        Store.User u = r.user;
        u.idcardName = name;
        u.idcardNum = num;
        u.idcardFront = r.p("filePathFront");
        u.idcardBack = r.p("filePathBack");
        u.idcardStatus = "1";
        return ok();
    }

    /** Business licence; the enterprise name and number are also what the app shows as leagalName/leagalCardNum. */
    private Object busLicence(StandInServer.Req r) {
        String reason = r.p("liceImg").isEmpty() ? "请上传营业执照照片" : r.p("entName").isEmpty() ? "企业名称不能为空"
                : !r.p("entNum").matches(ENT_NUM) ? "企业注册号格式不正确" : r.p("idCardName").isEmpty() ? "法人姓名不能为空" : null;
        if (reason != null) return fail("认证失败", obj("msg", reason));
        Store.User u = r.user;
        u.liceImg = r.p("liceImg");
        u.entName = u.leagalName = r.p("entName");
        u.entNum = u.leagalCardNum = r.p("entNum");
        u.leagalIdcardName = r.p("idCardName");
        u.entStatus = "1";
        return ok();
    }

    private Object addLegal(StandInServer.Req r) {
        String reason = r.p("entName").isEmpty() || r.p("idcardName").isEmpty() ? "请完善企业与法人信息"
                : !r.p("entNum").matches(ENT_NUM) ? "企业注册号格式不正确"
                : !r.p("idcardNum").matches(ID_CARD) ? "法人身份证号码格式不正确" : null;
        if (reason != null) return fail(reason);
        Store.User u = r.user;
        u.entName = u.leagalName = r.p("entName");
        u.entNum = u.leagalCardNum = r.p("entNum");
        u.leagalIdcardName = r.p("idcardName");
        u.leagalIdcardNum = r.p("idcardNum").toUpperCase();
        u.leagalStatus = "1";
        return ok();
    }

    /** Face certification {faceImg}, after the ID card's: the uploaded picture becomes the user's face. */
    private Object face(StandInServer.Req r) {
        if (!r.user.idcardStatus.equals("1")) return fail("请先完成身份认证");
        if (upload(r.p("faceImg")) == null) return fail("请上传人脸照片");
        r.user.faceImg = r.p("faceImg");
        r.user.faceStatus = "1";
        return ok();
    }

    /**
     * Face search {faceImg}: the face-certified user whose face picture has the same bytes (the stand-in's face
     * match); the find is recorded as that user's check-in (queryAttendRecord) and returned.
     */
    private Object faceSearch(StandInServer.Req r) {
        Store.Upload probe = upload(r.p("faceImg"));
        if (probe == null) return fail("请上传人脸照片");
        for (Store.User u : st.users.values()) {
            Store.Upload face = upload(u.faceImg);
            if (u.faceStatus.equals("1") && face != null && java.util.Arrays.equals(face.bytes, probe.bytes)) {
                JsonObject rec = obj("recordId", st.id(), "user_id", u.id, "idcard_name", u.shownName(), "idcard_num",
                        u.idcardNum, "face_img", r.p("faceImg"), "phone_number", u.phone, "recordTime", Store.now());
                st.attendance.add(rec);
                return ok(rec);
            }
        }
        return fail("未找到已实名认证的人员");
    }

    /** The upload behind an address that common/upload gave, or null. */
    private Store.Upload upload(String url) {
        String files = st.base + "files/";
        return url.startsWith(files) ? st.uploads.get(url.substring(files.length())) : null;
    }

    private Object complaint(StandInServer.Req r) {
        if (r.p("content").isEmpty()) return fail("投诉内容不能为空");
        JsonObject c = obj("id", st.id(), "userId", r.user.id, "content", r.p("content"), "phone", r.p("phone"),
                "orderId", r.p("orderId"), "createTime", Store.now());
        st.complaints.add(c);
        return ok(c);
    }

    /** The users whose check-ins the caller may see: the caller and the workers on the caller's orders. */
    private Set<String> visibleUsers(Store.User u) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(u.id);
        for (Store.Bid b : st.bids) {
            Store.Order o = st.orders.get(b.orderId);
            if (o != null && o.employerId.equals(u.id)) ids.add(b.workerId);
        }
        return ids;
    }

    /** {current, size, time yyyy-MM-dd}: one row per person, their latest check-in that day. */
    private Object attendance(StandInServer.Req r) {
        String day = r.p("time").isEmpty() ? Store.today() : r.p("time");
        Set<String> visible = visibleUsers(r.user);
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject a : st.attendance)
            if (s(a, "recordTime").startsWith(day) && visible.contains(s(a, "user_id"))) latest.put(s(a, "user_id"), a);
        List<JsonObject> rows = new ArrayList<>(latest.values());
        Collections.reverse(rows);
        return ok(Store.page(rows, r.pageNum(), r.pageSize(10)));
    }

    private Object attendanceDetail(StandInServer.Req r) {
        String day = r.p("time").isEmpty() ? Store.today() : r.p("time");
        JsonArray rows = new JsonArray();
        if (visibleUsers(r.user).contains(r.p("userId")))
            for (JsonObject a : st.attendance)
                if (s(a, "user_id").equals(r.p("userId")) && s(a, "recordTime").startsWith(day)) rows.add(a);
        return ok(rows);
    }

    /** Skill groups from seed, each skill marked isHave Y/N for the caller. */
    private Object skills(StandInServer.Req r) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : st.seed.getAsJsonArray("skills")) {
            JsonArray vals = new JsonArray();
            for (JsonElement v : g.getAsJsonObject().getAsJsonArray("groupVal")) {
                JsonObject skill = v.getAsJsonObject().deepCopy();
                skill.addProperty("isHave", r.user.skills.contains(s(skill, "code")) ? "Y" : "N");
                vals.add(skill);
            }
            groups.add(obj("groupName", s(g.getAsJsonObject(), "groupName"), "groupVal", vals));
        }
        return ok(groups);
    }

    /** {skillCode: "c1,c2"} added to or removed from the caller's skills. */
    private Object skill(StandInServer.Req r, boolean add) {
        List<String> codes = new ArrayList<>();
        for (String c : r.p("skillCode").split(","))
            if (!c.trim().isEmpty()) codes.add(c.trim());
        if (codes.isEmpty()) return fail("请选择技能");
        for (String c : codes) if (st.typeName(c) == null) return fail("未知的技能：" + c);
        if (add) r.user.skills.addAll(codes);
        else r.user.skills.removeAll(codes);
        return ok();
    }
}
