/*
 * Part of the stand-in for the app's backend API: the account settings of the Me tab: profile edits, the
 * devices logged in (one per session, one app_secret per device so that stored account tokens can be
 * switched to), phone change by SMS code, account cancel, log out, switching accounts and minor mode.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class AccountApi {
    private static final String U = "/api/user/api/v1/";

    private AccountApi() {
    }

    static void register() {
        StubServer.route("PUT", U + "users/update", AccountApi::update);                 // Url.update
        StubServer.route("GET", U + "devices", AccountApi::devices);                     // Url.deviceList
        StubServer.route("POST", U + "devices/kick", AccountApi::kick);                  // Url.deviceKick
        StubServer.route("POST", U + "code/updatePhone", c -> code(c.user().getString("phone")));   // Url.updatePhoneCode
        StubServer.route("POST", U + "users/checkUpdatePhoneCode", AccountApi::checkOldPhone);      // Url.checkUpdatePhoneCode
        StubServer.route("POST", U + "code/updatePhoneNew", AccountApi::codeNewPhone);              // Url.updatePhoneNew
        StubServer.route("POST", U + "users/updatePhone", AccountApi::updatePhone);                 // Url.updatePhone
        StubServer.route("POST", U + "code/logoff", c -> code(c.user().getString("phone")));        // Url.logoffCode
        StubServer.route("POST", U + "users/logOff", AccountApi::logOff);                // Url.logoff
        StubServer.route("DELETE", U + "logout", AccountApi::logout);                    // Url.logout
        StubServer.route("POST", U + "auth/switchPhoneLogin", AccountApi::switchAccount); // Url.switchPhone
        StubServer.route("GET", U + "adolescent/checkAdolescents", c -> JSONObject.of("state",
                c.user().getIntValue("adolescent_state"), "declare", ""));               // Url.checkAdolescents
        StubServer.route("POST", U + "adolescent/normal", c -> minorMode(c, true));      // Url.normal
        StubServer.route("POST", U + "adolescent/forbid", c -> minorMode(c, false));     // Url.forbid
    }

    /**
     * Called by LoginApi for a new session: a device that already holds a live session keeps its
     * app_secret (the app stores one secret beside the tokens of every account), and the device is recorded.
     */
    static Store.Session onLogin(StubServer.Call c, Store.Session s) {
        Social social = Social.get();
        String udid = c.header("x-udid");
        for (JSONObject d : social.devices.values()) {
            Store.Session other = StubServer.store.sessions.get(d.getString("token"));
            if (udid.equals(d.getString("udid")) && other != null) {
                s = new Store.Session(s.token(), s.userId(), other.appSecret(), s.imUserSig());
                StubServer.store.sessions.put(s.token(), s);
                break;
            }
        }
        social.devices.put(s.token(), JSONObject.of("id", Long.parseLong(social.newId()), "token", s.token(), "user_id", s.userId(),
                "udid", udid, "device_name", deviceName(c.header("x-device")), "login_platform_text", c.header("x-platform"),
                "login_type", "1", "last_active_at", Store.now()));
        return s;
    }

    /** x-device as OkHttps sends it: a name with non-ASCII characters goes as Base64 of its UTF-8. */
    static String deviceName(String header) {
        try {
            String name = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8);
            return name.chars().anyMatch(ch -> ch > 127) && !name.contains("\uFFFD") ? name : header;
        } catch (IllegalArgumentException e) {
            return header;
        }
    }

    /** nick_name, signature, avatar, gender, birthday, province(_code), city(_code), bg_img, bg_type -> the profile. */
    static Object update(StubServer.Call c) {
        JSONObject u = c.user();
        if (c.body.containsKey("nick_name") && c.param("nick_name").trim().isEmpty()) {
            throw new StubServer.Fail(400, "昵称不能为空");
        }
        for (String k : new String[]{"nick_name", "signature", "avatar", "gender", "birthday", "province", "province_code",
                "city", "city_code", "bg_img", "bg_type"}) {
            if (c.body.containsKey(k)) {
                u.put(k, k.equals("nick_name") ? c.param(k).trim() : c.param(k));
            }
        }
        if (c.body.containsKey("birthday")) {
            try {
                // EditHomePageActivity sends the picked date unpadded (2000-1-1).
                u.put("age", Period.between(LocalDate.parse(c.param("birthday"), DateTimeFormatter.ofPattern("y-M-d")), LocalDate.now()).getYears());
            } catch (RuntimeException e) {
                throw new StubServer.Fail(400, "生日格式错误");
            }
        }
        return Social.profile(u, u.getString("id"));
    }

    static Object devices(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : Social.get().devices.values()) {
            if (me.equals(d.getString("user_id"))) {
                JSONObject o = new JSONObject(d);
                o.remove("token");
                o.put("is_current", d.getString("token").equals(c.session.token()));
                list.add(0, o);
            }
        }
        return JSONObject.of("list", list);
    }

    /** {id} -> the device is logged out: its session ends. */
    static Object kick(StubServer.Call c) {
        String me = c.user().getString("id");
        JSONObject d = Social.get().devices.values().stream()
                .filter(x -> me.equals(x.getString("user_id")) && x.getString("id").equals(c.param("id"))).findFirst()
                .orElseThrow(() -> new StubServer.Fail(400, "设备不存在"));
        Social.get().devices.remove(d.getString("token"));
        StubServer.store.sessions.remove(d.getString("token"));
        return JSONObject.of("id", d.get("id"));
    }

    static Object code(String phone) {
        return JSONObject.of("key", LoginApi.issueCode(phone));
    }

    /** {verification_key, verification_code} of the code sent to the current phone. */
    static Object checkOldPhone(StubServer.Call c) {
        JSONObject u = c.user();
        LoginApi.checkCode(c.param("verification_key"), c.param("verification_code"), u.getString("phone"));
        Social.get().phoneChecked.put(u.getString("id"), c.param("verification_key"));
        return new JSONObject();
    }

    static Object codeNewPhone(StubServer.Call c) {
        String phone = c.param("phone");
        if (!Social.get().phoneChecked.containsKey(c.user().getString("id"))) {
            throw new StubServer.Fail(400, "请先验证原手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(400, "请输入正确的手机号");
        }
        if (StubServer.store.userByPhone(phone) != null) {
            throw new StubServer.Fail(400, "该手机号已被注册");
        }
        return code(phone);
    }

    /** {verification_key, verification_code, phone} -> {phone}: the account moves to the new number. */
    static Object updatePhone(StubServer.Call c) {
        JSONObject u = c.user();
        if (Social.get().phoneChecked.remove(u.getString("id")) == null) {
            throw new StubServer.Fail(400, "请先验证原手机号");
        }
        LoginApi.checkCode(c.param("verification_key"), c.param("verification_code"), c.param("phone"));
        u.put("phone", c.param("phone"));
        return JSONObject.of("phone", u.getString("phone"));
    }

    /** {verification_key, verification_code} -> the account is marked as applied to close and its sessions end. */
    static Object logOff(StubServer.Call c) {
        JSONObject u = c.user();
        LoginApi.checkCode(c.param("verification_key"), c.param("verification_code"), u.getString("phone"));
        StubServer.store.logOffRequested.add(u.getString("id"));
        StubServer.store.sessions.values().removeIf(s -> s.userId().equals(u.getString("id")));
        Social.get().devices.values().removeIf(d -> d.getString("user_id").equals(u.getString("id")));
        return new JSONObject();
    }

    static Object logout(StubServer.Call c) {
        c.user();
        StubServer.store.sessions.remove(c.session.token());
        Social.get().devices.remove(c.session.token());
        return new JSONObject();
    }

    /** With the token of another account stored on the device -> a fresh login for that account. */
    static Object switchAccount(StubServer.Call c) {
        JSONObject u = c.user();
        Store.Session s = onLogin(c, StubServer.store.openSession(u.getString("id")));
        StubServer.store.sessions.remove(c.session.token());
        Social.get().devices.remove(c.session.token());
        return JSONObject.of("access_token", s.token(), "app_secret", s.appSecret(), "im_user_sig", s.imUserSig(), "user", u);
    }

    /** {password}: on (normal) keeps the password, off (forbid) needs the same password. */
    static Object minorMode(StubServer.Call c, boolean on) {
        JSONObject u = c.user();
        String pwd = c.param("password");
        if (on) {
            Social.get().minorPasswords.put(u.getString("id"), pwd);
        } else if (!pwd.equals(Social.get().minorPasswords.get(u.getString("id")))) {
            throw new StubServer.Fail(400, "密码错误");
        }
        u.put("adolescent_state", on ? 1 : 0);
        return JSONObject.of("state", u.get("adolescent_state"));
    }
}
