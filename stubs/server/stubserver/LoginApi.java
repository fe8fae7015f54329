/*
 * Part of the stand-in for the app's backend API: SMS code log-in (LoginActivity, LoginCodeActivity).
 * An SMS code is four digits, remembered under a verification key and readable by tests through
 * StubServer.lastSmsCode; logging in with it registers the phone on first use and opens a session.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

final class LoginApi {
    private LoginApi() {
    }

    static void register() {
        StubServer.route("POST", "/api/public/user/api/v1/code/login", LoginApi::sendCode);      // Url.login
        StubServer.route("POST", "/api/public/user/api/v1/auth/phoneLogin", LoginApi::logIn);    // Url.phoneLogin
        StubServer.route("GET", "/api/public/user/api/v1/auth/isLogOff", LoginApi::isLogOff);    // Url.isLogoff
    }

    /** {phone} -> {key}: sends a new code to the phone. */
    static Object sendCode(StubServer.Call c) {
        String phone = c.param("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(400, "请输入正确的手机号");
        }
        return JSONObject.of("key", issueCode(phone));
    }

    /** Sends a new code to the phone; returns the verification key it is kept under. */
    static String issueCode(String phone) {
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        String key = StubServer.newId();
        StubServer.store.smsKeys.put(key, new String[]{phone, code});
        StubServer.store.lastSms.put(phone, code);
        return key;
    }

    /** Uses up the code sent under the key; fails unless it was sent to that phone and matches. */
    static void checkCode(String key, String code, String phone) {
        String[] sent = StubServer.store.smsKeys.get(key);
        if (sent == null || !sent[0].equals(phone)) {
            throw new StubServer.Fail(400, "验证码已失效，请重新获取");
        }
        if (!sent[1].equals(code)) {
            throw new StubServer.Fail(400, "验证码错误");
        }
        StubServer.store.smsKeys.remove(key);
    }

    /** {verification_key, verification_code, phone} -> {access_token, app_secret, im_user_sig, user}. */
    static Object logIn(StubServer.Call c) {
        Store store = StubServer.store;
        String phone = c.param("phone");
        checkCode(c.param("verification_key"), c.param("verification_code"), phone);
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.addUser(phone);
        }
        Store.Session s = AccountApi.onLogin(c, store.openSession(user.getString("id")));
        return JSONObject.of("access_token", s.token(), "app_secret", s.appSecret(),
                "im_user_sig", s.imUserSig(), "user", user);
    }

    /** ?phone -> {is_log_off}: whether that phone's account has applied to be closed. */
    static Object isLogOff(StubServer.Call c) {
        JSONObject user = StubServer.store.userByPhone(c.param("phone"));
        return JSONObject.of("is_log_off", user != null && StubServer.store.logOffRequested.contains(user.getString("id")));
    }
}
