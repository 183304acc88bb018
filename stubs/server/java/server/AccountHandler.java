// Stands in for the backend's account service: SMS codes, code and password login (with a limit on the devices of
// an account), registration, password reset and change, phone change, profile and avatar, WeChat login, the binds
// between WeChat, community and apidea ids, and the gateway token of a session.
package server;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static server.Backend.*;

class AccountHandler implements Backend.Handler {
    private final Backend b;
    /** WeChat identities by unionid: the community id each got, and the account it is bound to (0 = none). */
    private final Map<String, long[]> wechat = new ConcurrentHashMap<>();
    /** The devices (device_code) each account has logged in from, by student id; at most deviceLimit. */
    private final Map<Long, Set<String>> devices = new ConcurrentHashMap<>();
    private final int deviceLimit;

    AccountHandler(Backend b) {
        this.b = b;
        Map<String, Object> users = b.data("users.json");
        deviceLimit = (int) num(users.get("device_limit"));
        for (Object o : list(users.get("users")))
            for (Object d : list(map(o).get("devices"))) devicesOf(num(map(o).get("studentId"))).add(str(d));
    }

    @Override
    public Object handle(Req r) {
        switch (r.key) {
            case "v1/msg/send": {
                phone(r.p("phone"));
                b.sendSms(r.p("phone"));
                return gx(Json.obj("gdssid", b.newId()));
            }
            case "Members?sendMessage": {
                b.auth(r, false);
                String phone = phone(r.p("phone"));
                if ("2".equals(r.p("tag")) && b.byPhone(phone) == null) return st(FAIL, "该手机号未注册", null);
                b.sendSms(phone);
                return st(100, "验证码已发送", Json.obj("sessionId", b.newId()));
            }
            case "v1/msg/login": {
                User u = b.byPhone(r.p("phone"));
                if (!b.checkSms(r.p("phone"), r.p("code"))) return galaxyFail("验证码错误或已失效");
                if (u == null) return galaxyFail("该手机号未注册，请先注册");
                return login(u, r);
            }
            case "api/member/apideaLogin": {
                User u = b.byPhone(r.p("user"));
                if (u == null || !u.password.equals(r.p("password")) || r.p("password").isEmpty()) return galaxyFail("账号或密码错误");
                return login(u, r);
            }
            case "v1/member/apidea-register": {
                String phone = phone(r.p("phone"));
                if (b.byPhone(phone) != null) return galaxyFail("该手机号已注册，请直接登录");
                if (!b.checkSms(phone, r.p("code"))) return galaxyFail("验证码错误或已失效");
                User u = register(phone, r.p("password"));
                return gx(Json.obj("userInfo", b.userJson(u), "m_token", u.mToken));
            }
            case "Members?forgetPassword": {
                b.auth(r, false);
                User u = b.byPhone(r.p("phone"));
                if (u == null) return st(FAIL, "该手机号未注册", null);
                if (!b.checkSms(r.p("phone"), r.p("code"))) return st(FAIL, "验证码错误或已失效", null);
                if (r.p("new_password").length() < 6) return st(FAIL, "密码至少6位", null);
                u.password = r.p("new_password");
                return st(100, "密码重置成功，请重新登录", null);
            }
            case "Members?modifyPassword": {
                User u = b.auth(r, true);
                if (!u.password.equals(r.p("old_password"))) return st(FAIL, "原密码错误", null);
                if (r.p("new_password").length() < 6) return st(FAIL, "密码至少6位", null);
                u.password = r.p("new_password");
                return st(100, "密码修改成功", null);
            }
            case "Members?modifyPhone": {
                User u = b.auth(r, true);
                String phone = phone(r.p("new_phone"));
                if (b.byPhone(phone) != null) return st(FAIL, "该手机号已被使用", null);
                if (!b.checkSms(phone, r.p("code"))) return st(FAIL, "验证码错误或已失效", null);
                u.phone = phone;
                return st(100, "手机号修改成功", null);
            }
            case "Members?saveUserInfo": {
                User u = b.auth(r, true);
                if (r.p.containsKey("nickname")) {
                    if (r.p("nickname").isEmpty()) return st(FAIL, "昵称不能为空", null);
                    u.nickname = r.p("nickname");
                }
                if (r.p.containsKey("city")) u.city = r.p("city");
                return st(100, "保存成功", b.userJson(u));
            }
            case "Members?uploadAvatar": {
                User u = b.auth(r, true);
                byte[] img = r.files.isEmpty() ? null : r.files.containsKey("avatr_name") ? r.files.get("avatr_name") : r.files.values().iterator().next();
                if (img == null || img.length == 0) return st(FAIL, "请选择图片", null);
                String name = "avatar-" + u.uid + ".jpg";
                b.uploads.put(name, img);
                u.img = "http://apidea.eduapp.example/files/" + name;
                return st(100, "头像上传成功", Json.obj("img", u.img));
            }
            case "api/member/gatewayToken":
                return gx(Json.obj("accesstoken", b.auth(r, true).access));
            case "api/member/otherLogin":
                return otherLogin(r);
            case "api/member/bindGdStudent":
                return bindGdStudent(r);
            case "api/member/gdaccount-bind-wchat": {
                User u = b.byStudent(r.n("gd_student_id"));
                if (u == null || u.session.isEmpty() || !u.session.equals(r.p("apidea_session_id"))) throw new Fail(RELOGIN_TOKEN, "登录已过期，请重新登录");
                long[] w = identityOf(r.p("student_id"));
                if (w == null) return galaxyFail("微信授权已失效");
                if (w[1] != 0 && w[1] != u.studentId) return galaxyFail("该微信已绑定其他账号");
                w[1] = u.studentId;
                return gx(Json.obj("student_id", u.mToken, "gd_student_id", u.studentId));
            }
            default:
                return null;
        }
    }

    private static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw new Fail(FAIL, "请输入正确的手机号");
        return p;
    }

    static Map<String, Object> galaxyFail(String msg) { return Json.obj("code", GALAXY_FAIL, "message", msg, "data", null); }

    private Set<String> devicesOf(long studentId) { return devices.computeIfAbsent(studentId, k -> new LinkedHashSet<>()); }

    /** Logs in from the request's device; a new device beyond the account's limit is refused with 109. */
    private Map<String, Object> login(User u, Req r) {
        Set<String> known = devicesOf(u.studentId);
        synchronized (known) {
            if (!known.contains(r.p("device_code")) && known.size() >= deviceLimit)
                return Json.obj("code", 109, "message", "该账号登录设备已达上限，请先解绑其他设备", "data", null);
            known.add(r.p("device_code"));
        }
        b.newSession(u);
        log("login " + u.phone + " student " + u.studentId);
        return Json.obj("code", GALAXY_OK, "message", "登录成功", "data", Json.obj("m_token", u.mToken, "apidea_student_info", b.userJson(u)));
    }

    private User register(String phone, String password) {
        User u = new User();
        u.studentId = b.nextId(); u.membersId = b.nextId(); u.uid = b.nextId();
        u.mToken = String.valueOf(b.nextId()); u.phone = phone; u.email = ""; u.password = password; u.city = "";
        u.nickname = "学员" + phone.substring(7); u.img = ""; u.doSubject = "";
        b.newSession(u);
        synchronized (b.users) { b.users.add(u); }
        log("registered " + phone + " student " + u.studentId);
        return u;
    }

    /** The WeChat identity that holds this community id. */
    private long[] identityOf(String sheQun) {
        for (long[] w : wechat.values()) if (String.valueOf(w[0]).equals(sheQun)) return w;
        return null;
    }

    /** The account the WeChat identity holding this community id is bound to, if any. */
    User boundTo(String sheQun) {
        long[] w = identityOf(sheQun);
        return w == null || w[1] == 0 ? null : b.byStudent(w[1]);
    }

    private Object otherLogin(Req r) {
        Map<String, Object> info;
        try {
            info = map(Json.parse(r.p("login_info")));
        } catch (RuntimeException e) {
            return galaxyFail("微信授权信息无效");
        }
        String unionid = str(info.containsKey("unionid") ? info.get("unionid") : info.get("openid"));
        if (unionid.isEmpty()) return galaxyFail("微信授权信息无效");
        boolean isNew = !wechat.containsKey(unionid);
        long[] w = wechat.computeIfAbsent(unionid, k -> new long[]{b.nextId(), 0});
        User u = w[1] == 0 ? null : b.byStudent(w[1]);
        Map<String, Object> data = Json.obj("user_info", Json.obj("is_bind", u == null ? 0 : 1,
                "student_id", u == null ? String.valueOf(w[0]) : u.mToken, "is_new", isNew ? "y" : "n", "unionid", unionid));
        if (u != null) {
            b.newSession(u);
            data.put("app_user_info", b.userJson(u));
        }
        return Json.obj("code", GALAXY_OK, "message", "ok", "data", data);
    }

    /** Binds a phone account to the WeChat identity holding the community id: an existing one (by its password), or a new one (by an SMS code). */
    private Object bindGdStudent(Req r) {
        long[] w = identityOf(r.p("student_id"));
        if (w == null) return galaxyFail("微信授权已失效，请重新授权");
        String phone = phone(r.p("phone"));
        User u = b.byPhone(phone);
        // An existing account (bind_type login) proves itself by its password, a new one by the SMS code.
        if ("login".equals(r.p("bind_type"))) {
            if (u == null || !u.password.equals(r.p("password"))) return galaxyFail("账号或密码错误");
        } else if (!b.checkSms(phone, r.p("code"))) return galaxyFail("验证码错误或已失效");
        if (u == null) {
            u = register(phone, r.p("password"));
            u.mToken = String.valueOf(w[0]);
        }
        if (w[1] != 0 && w[1] != u.studentId) return galaxyFail("该微信已绑定其他账号");
        w[1] = u.studentId;
        b.newSession(u);
        return gx(Json.obj("app_user_info", b.userJson(u), "m_token", u.mToken));
    }
}
