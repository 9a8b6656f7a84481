package jinyong.server;

import jinyong.server.Http.Req;
import jinyong.server.Http.Router;
import jinyong.server.Store.Code;
import jinyong.server.Store.User;

import java.util.Map;

import static jinyong.server.Http.error;
import static jinyong.server.Http.obj;

/**
 * Accounts (AccountApi, MeService): sign-up by email or phone, login by user name or email, by
 * phone and password, and by phone and SMS code (which signs up an unknown phone); phone codes,
 * email reset codes, profile sync, nickname and email, avatar upload, phone and password change,
 * logout and delete. Codes are written to the server's log instead of being sent.
 */
final class AccountApi {
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private AccountApi() {
    }

    static void register(Router r) {
        r.post("account/request_code", AccountApi::requestCode);
        r.post("account/auth", AccountApi::loginByCode);
        r.post("account/login/phone", AccountApi::loginByPhone);
        r.post("account/login", AccountApi::loginByName);
        r.post("account/signup/email", AccountApi::signupEmail);
        r.post("account/signup/phone", AccountApi::signupPhone);
        r.post("account/forgot/request/email", AccountApi::requestEmailCode);
        r.post("account/forgot/reset/email", AccountApi::resetByEmail);
        r.post("account/forgot/reset/phone", AccountApi::resetByPhone);
        r.get("account/sync", q -> View.login(q, q.me(), q.token));
        r.post("account/update/info", AccountApi::updateInfo);
        r.post("account/update/head", AccountApi::updateHead);
        r.post("account/update/phone", AccountApi::updatePhone);
        r.post("account/update/password", AccountApi::changePassword);
        r.post("account/logout", AccountApi::logout);
        r.post("account/delete", AccountApi::delete);
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw error(400, "密码至少 6 位");
        }
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("[0-9]{5,15}")) {
            throw error(400, "手机号格式不正确");
        }
    }

    private static User newUser(Req q) {
        User u = new User();
        u.id = q.store.nextId();
        q.store.users.put(u.id, u);
        return u;
    }

    private static Map<String, Object> loggedIn(Req q, User u) {
        return View.login(q, u, q.store.issueToken(u));
    }

    // ---- codes --------------------------------------------------------------------------

    private static Object requestCode(Req q) {
        String zone = Store.normZone(q.param("zone"));
        String phone = q.need("phone", "手机号");
        checkPhone(phone);
        String type = q.param("sms_type");
        Code c = new Code();
        c.code = Store.randomDigits(6);
        c.service = "sms-" + Store.randomHex(6);
        c.target = zone + ":" + phone;
        c.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        q.store.codes.put(c.target, c);
        Main.log("[sms] verification code for +" + zone + " " + phone + (type == null ? "" : " (" + type + ")")
                + ": " + c.code + " (service " + c.service + ", valid 10 minutes)");
        return obj("service", c.service);
    }

    /** Checks and uses up the code sent to this phone (or email). */
    private static void useCode(Req q, String target, String code) {
        Code c = q.store.codes.get(target);
        if (c == null || code == null || !c.code.equals(code.trim())) {
            throw error(400, "验证码错误");
        }
        if (c.expires < System.currentTimeMillis()) {
            q.store.codes.remove(target);
            throw error(400, "验证码已过期，请重新获取");
        }
        String service = q.param("service");
        if (service != null && !service.isEmpty() && c.service != null && !c.service.equals(service)) {
            throw error(400, "验证码与本次请求不符，请重新获取");
        }
        q.store.codes.remove(target);
    }

    private static Object requestEmailCode(Req q) {
        String email = q.need("email", "邮箱");
        User u = q.store.findByUsernameOrEmail(email);
        if (u == null || u.email == null || !u.email.equalsIgnoreCase(email)) {
            throw error(404, "该邮箱没有注册");
        }
        Code c = new Code();
        c.code = Store.randomDigits(6);
        c.target = "email:" + email.toLowerCase();
        c.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        q.store.codes.put(c.target, c);
        Main.log("[email] password reset code for " + email + ": " + c.code + " (valid 10 minutes)");
        return obj();
    }

    // ---- login and sign-up ----------------------------------------------------------------

    private static Object loginByCode(Req q) {
        String zone = Store.normZone(q.param("zone"));
        String phone = q.need("phone", "手机号");
        useCode(q, zone + ":" + phone, q.need("code", "验证码"));
        User u = q.store.findByPhone(zone, phone);
        if (u == null) {
            u = newUser(q);
            u.zone = zone;
            u.phone = phone;
            u.username = "u" + phone;
            u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            u.accountType = "phone";
            Main.log("[account] new account " + u.id + " for +" + zone + " " + phone);
        }
        return loggedIn(q, u);
    }

    private static Object loginByPhone(Req q) {
        String zone = Store.normZone(q.param("zone"));
        String phone = q.need("phone", "手机号");
        String password = q.need("password", "密码");
        User u = q.store.findByPhone(zone, phone);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw error(400, "手机号或密码错误");
        }
        return loggedIn(q, u);
    }

    private static Object loginByName(Req q) {
        String name = q.need("username", "用户名");
        String password = q.need("password", "密码");
        User u = q.store.findByUsernameOrEmail(name);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw error(400, "用户名或密码错误");
        }
        return loggedIn(q, u);
    }

    private static Object signupEmail(Req q) {
        String username = q.need("username", "用户名");
        // The sign-up screen leaves the email optional.
        String email = q.param("email") == null || q.param("email").trim().isEmpty() ? null : q.param("email").trim();
        String password = q.param("password");
        if (!username.matches("[A-Za-z0-9_\\-.]{3,30}")) {
            throw error(400, "用户名只能包含字母、数字和 _ - .，长度 3 到 30");
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw error(400, "邮箱格式不正确");
        }
        checkPassword(password);
        if (q.store.findByUsernameOrEmail(username) != null) {
            throw error(400, "用户名已被注册");
        }
        if (email != null && q.store.findByUsernameOrEmail(email) != null) {
            throw error(400, "邮箱已被注册");
        }
        User u = newUser(q);
        u.username = username;
        u.email = email;
        u.password = password;
        String nickname = q.param("nickname");
        u.nickname = nickname == null || nickname.trim().isEmpty() ? username : nickname.trim();
        u.accountType = "email";
        return loggedIn(q, u);
    }

    private static Object signupPhone(Req q) {
        String zone = Store.normZone(q.param("zone"));
        String phone = q.need("phone", "手机号");
        checkPhone(phone);
        String password = q.param("password");
        checkPassword(password);
        if (q.store.findByPhone(zone, phone) != null) {
            throw error(400, "该手机号已注册");
        }
        useCode(q, zone + ":" + phone, q.need("code", "验证码"));
        User u = newUser(q);
        u.zone = zone;
        u.phone = phone;
        u.password = password;
        u.username = "u" + phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.accountType = "phone";
        return loggedIn(q, u);
    }

    private static Object resetByEmail(Req q) {
        String email = q.need("email", "邮箱");
        String password = q.param("password");
        checkPassword(password);
        useCode(q, "email:" + email.toLowerCase(), q.need("code", "验证码"));
        User u = q.store.findByUsernameOrEmail(email);
        if (u == null) {
            throw error(404, "该邮箱没有注册");
        }
        u.password = password;
        return obj();
    }

    private static Object resetByPhone(Req q) {
        String zone = Store.normZone(q.param("zone"));
        String phone = q.need("phone", "手机号");
        String password = q.param("password");
        checkPassword(password);
        User u = q.store.findByPhone(zone, phone);
        if (u == null) {
            throw error(404, "该手机号没有注册");
        }
        useCode(q, zone + ":" + phone, q.need("code", "验证码"));
        u.password = password;
        return obj();
    }

    // ---- profile --------------------------------------------------------------------------

    private static Object updateInfo(Req q) {
        User u = q.me();
        String nickname = q.param("nickname");
        String email = q.param("email");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw error(400, "昵称长度应为 1 到 20 个字");
            }
            u.nickname = nickname;
        }
        if (email != null && !email.trim().isEmpty() && !email.trim().equalsIgnoreCase(u.email == null ? "" : u.email)) {
            email = email.trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw error(400, "邮箱格式不正确");
            }
            User other = q.store.findByUsernameOrEmail(email);
            if (other != null && other != u) {
                throw error(400, "邮箱已被使用");
            }
            u.email = email;
        }
        return View.login(q, u, q.token);
    }

    private static Object updateHead(Req q) {
        User u = q.me();
        if (q.files().isEmpty()) {
            throw error(400, "请选择头像图片");
        }
        Http.Part file = q.files().get(0);
        if (file.data.length > 5 * 1024 * 1024) {
            throw error(400, "头像图片不能超过 5 MB");
        }
        u.head = View.media.upload(q.store.nextId(), file.filename, file.data);
        return View.login(q, u, q.token);
    }

    private static Object updatePhone(Req q) {
        User u = q.me();
        String zone = Store.normZone(q.param("zone"));
        String phone = q.need("phone", "手机号");
        checkPhone(phone);
        User other = q.store.findByPhone(zone, phone);
        if (other != null && other != u) {
            throw error(400, "该手机号已绑定其他账号");
        }
        useCode(q, zone + ":" + phone, q.need("code", "验证码"));
        u.zone = zone;
        u.phone = phone;
        return View.login(q, u, q.token);
    }

    private static Object changePassword(Req q) {
        User u = q.me();
        String old = q.param("old");
        String next = q.param("new");
        if (u.password != null && !u.password.equals(old)) {
            throw error(400, "原密码错误");
        }
        checkPassword(next);
        u.password = next;
        for (String t : new java.util.ArrayList<>(u.tokens)) {
            if (!t.equals(q.token)) {
                q.store.dropToken(t);
            }
        }
        return obj();
    }

    private static Object logout(Req q) {
        q.me();
        q.store.dropToken(q.token);
        return obj();
    }

    private static Object delete(Req q) {
        User u = q.me();
        if (u.password != null && !u.password.equals(q.param("password"))) {
            throw error(400, "密码错误");
        }
        q.store.deleteUser(u);
        Main.log("[account] deleted account " + u.id);
        return obj();
    }
}
