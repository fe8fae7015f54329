/*
 * Part of the stand-in for the app's backend API: the server's in-memory state (users, sessions, issued
 * SMS codes, settings). One Store per start(); callers hold its monitor (StubServer.serve does).
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Store {
    record Session(String token, String userId, String appSecret, String imUserSig) {
    }

    /** User id -> user record, in the fields the app reads (UserInfo.saveData). */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Access token -> session. */
    final Map<String, Session> sessions = new HashMap<>();
    /** Verification key -> {phone, code}, until the code is used. */
    final Map<String, String[]> smsKeys = new HashMap<>();
    /** Phone -> last code sent to it. */
    final Map<String, String> lastSms = new HashMap<>();
    /** Ids of users who applied to close their account. */
    final Set<String> logOffRequested = new HashSet<>();
    /** "system_type/app_type" -> latest release. */
    final Map<String, JSONObject> versions = new HashMap<>();
    final JSONObject systemParams = new JSONObject();
    /** Provinces, each with its cities under "children". */
    final JSONArray regions = new JSONArray();
    final String regionsTime = now();
    /** Live room id -> room (user_id, title, cover, play_url, city, live_class_id, started_at; status 1 while on air). */
    final Map<String, JSONObject> lives = new LinkedHashMap<>();
    /** Live classes, each with its sub-classes under children_classes (none on an empty server). */
    final JSONArray liveClasses = new JSONArray();
    /** Works, comments, follows, drafts and the other state of the social and profile endpoints. */
    final Social social = new Social();
    /** State of the live, gift, link-mic, wallet, group chat, chat and shop endpoints (one holder per area). */
    final LiveApi.State live = new LiveApi.State();
    final LiveManageApi.State liveManage = new LiveManageApi.State();
    final MicApi.State mic = new MicApi.State();
    final GiftApi.State gift = new GiftApi.State();
    final WalletApi.State wallet = new WalletApi.State();
    final GroupApi.State group = new GroupApi.State();
    final ChatApi.State chat = new ChatApi.State();
    final ShopApi.State shop = new ShopApi.State();
    /** The invite-friends activity the operator runs (empty: none). */
    final JSONObject referral = new JSONObject();
    /** The VIP activity card the operator runs on the Me tab (empty: none). */
    final JSONObject vipCard = new JSONObject();
    /** Badge art the operator uploaded: "badge type/scene/level/status" -> image bytes. */
    final Map<String, byte[]> badges = new HashMap<>();
    /** Uploaded files (Storage): request path -> bytes. */
    final Map<String, byte[]> files = new HashMap<>();
    private long lastUserId = 10000;

    Store() {
        systemParams.put("customer_service_hotline", "400-000-0000");
        JSONArray levels = new JSONArray();
        long min = 0;
        for (int level = 1; level <= 5; level++) {
            long max = min == 0 ? 100 : min * 10;
            levels.add(JSONObject.of("level", level, "icon", "", "min_amount", min, "max_amount", max));
            min = max;
        }
        systemParams.put("consume_levels", levels);
        String[][] seed = {
                {"110000", "北京市", "110100", "北京市"},
                {"310000", "上海市", "310100", "上海市"},
                {"330000", "浙江省", "330100", "杭州市", "330200", "宁波市"},
                {"440000", "广东省", "440100", "广州市", "440300", "深圳市"},
        };
        for (String[] p : seed) {
            JSONArray cities = new JSONArray();
            for (int i = 2; i < p.length; i += 2) {
                cities.add(JSONObject.of("adcode", p[i], "name", p[i + 1], "parent_adcode", p[0]));
            }
            regions.add(JSONObject.of("adcode", p[0], "name", p[1], "parent_adcode", "100000", "children", cities));
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** Registers a phone number as a new user with an empty profile. */
    JSONObject addUser(String phone) {
        String id = String.valueOf(++lastUserId);
        JSONObject u = new JSONObject();
        u.put("id", id);
        u.put("uuid", String.valueOf(lastUserId * 7919 % 90000000 + 10000000));
        u.put("nick_name", "用户" + phone.substring(phone.length() - 4));
        u.put("avatar", "");
        u.put("phone", phone);
        u.put("gender", 0);
        u.put("age", 0);
        u.put("birthday", "");
        u.put("level", 1);
        u.put("real_name", "");
        u.put("province", "");
        u.put("city", "");
        u.put("signature", "");
        u.put("bg_type", 0);
        u.put("bg_img", "");
        u.put("is_verify", false);
        u.put("is_pay_password", false);
        u.put("created_at", now());
        users.put(id, u);
        return u;
    }

    Session openSession(String userId) {
        Session s = new Session(StubServer.newId(), userId, StubServer.newId(), StubServer.newId());
        sessions.put(s.token(), s);
        return s;
    }
}
