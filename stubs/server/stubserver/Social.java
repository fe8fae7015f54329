/*
 * Part of the stand-in for the app's backend API: the state of the social and profile endpoints (works,
 * comments, likes, follows, blacklists, visits, drafts, devices, ...) kept in the Store, and the helpers
 * those endpoints share (paging, user summaries and profiles, counts as the app prints them).
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Social {
    /** Work id -> work as published (user_id, title, video_url, thumb, visibility, topics, ...). */
    final Map<String, JSONObject> works = new LinkedHashMap<>();
    /** Comment id -> comment (works_id, user_id, parent_comment_id, first_comment_id, comment, ...). */
    final Map<String, JSONObject> comments = new LinkedHashMap<>();
    /** Work or comment id -> user id -> time, in the order the likes came. */
    final Map<String, Map<String, String>> workLikes = new HashMap<>();
    final Map<String, Map<String, String>> workFavorites = new HashMap<>();
    final Map<String, Map<String, String>> commentLikes = new HashMap<>();
    /** Follower id -> followed id -> time. */
    final Map<String, Map<String, String>> follows = new HashMap<>();
    /** Owner id -> blocked user id -> time. */
    final Map<String, Map<String, String>> blacklist = new HashMap<>();
    /** Visited user id -> visitor id -> time of the last visit, oldest first. */
    final Map<String, Map<String, String>> visits = new HashMap<>();
    final Map<String, JSONObject> drafts = new LinkedHashMap<>();
    /** Topic name -> topic. */
    final Map<String, JSONObject> topics = new LinkedHashMap<>();
    /** Music library and marketing popups, as an operator would set them up (none on an empty server). */
    final List<JSONObject> music = new ArrayList<>();
    final List<JSONObject> popups = new ArrayList<>();
    final List<JSONObject> popupReports = new ArrayList<>();
    /** Files registered after an upload (addAccessory). */
    final List<JSONObject> accessories = new ArrayList<>();
    /** Access token -> the device that logged in with it. */
    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** User id -> verification key of the old phone's code that was checked, for the phone change. */
    final Map<String, String> phoneChecked = new HashMap<>();
    /** User id -> minor-mode password. */
    final Map<String, String> minorPasswords = new HashMap<>();
    /** Merchant messages to talents, and commission ledger records, each with the user_id it belongs to. */
    final Map<String, JSONObject> messages = new LinkedHashMap<>();
    final List<JSONObject> commissions = new ArrayList<>();
    private long lastId;

    String newId() {
        return String.valueOf(++lastId);
    }

    static Social get() {
        return StubServer.store.social;
    }

    /** The logged-in user's id, "" for a guest on a public path. */
    static String viewer(StubServer.Call c) {
        return c.session == null ? "" : c.session.userId();
    }

    static JSONObject user(String id) {
        JSONObject u = StubServer.store.users.get(id);
        if (u == null) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        return u;
    }

    /** ?page&per_page over the whole list: {list, total, current_page, per_page, last_page, has_next}. */
    static JSONObject page(StubServer.Call c, List<JSONObject> all) {
        int page = Math.max(1, num(c.param("page"), 1));
        int per = Math.max(1, num(c.param("per_page"), 10));
        int from = Math.min(all.size(), (page - 1) * per);
        int to = Math.min(all.size(), from + per);
        return JSONObject.of("list", new ArrayList<>(all.subList(from, to)), "total", all.size(), "current_page", page,
                "per_page", per, "last_page", Math.max(1, (all.size() + per - 1) / per), "has_next", to < all.size());
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A count as the app shows it: 9999, then 1.2w. */
    static String fmt(long n) {
        return n < 10000 ? String.valueOf(n) : String.format("%.1fw", n / 10000.0).replace(".0w", "w");
    }

    /** A time as comments show it: 刚刚, N分钟前, N小时前, else month-day. */
    static String ago(String time) {
        try {
            long s = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 1000;
            return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : time.substring(5, 10);
        } catch (ParseException | RuntimeException e) {
            return time;
        }
    }

    static Map<String, String> of(Map<String, Map<String, String>> m, String key) {
        return m.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    boolean follows(String from, String to) {
        return of(follows, from).containsKey(to);
    }

    boolean blocked(String owner, String other) {
        return of(blacklist, owner).containsKey(other);
    }

    boolean blockedEither(String a, String b) {
        return blocked(a, b) || blocked(b, a);
    }

    List<String> fansOf(String id) {
        List<String> fans = new ArrayList<>();
        follows.forEach((from, to) -> {
            if (to.containsKey(id)) {
                fans.add(from);
            }
        });
        return fans;
    }

    /** The room a user is on air in, or null. */
    static JSONObject liveOf(String userId) {
        for (JSONObject room : StubServer.store.lives.values()) {
            if (userId.equals(room.getString("user_id")) && room.getIntValue("status") == 1) {
                return room;
            }
        }
        return null;
    }

    /**
     * A user as lists show one; relation flags to the viewer as booleans or, where the app compares
     * them with "1", as 1/0.
     */
    static JSONObject summary(String id, String viewer, boolean numeric) {
        Social s = get();
        JSONObject u = StubServer.store.users.getOrDefault(id, new JSONObject());
        JSONObject live = liveOf(id);
        JSONObject o = JSONObject.of("id", id, "user_id", id, "uuid", u.getString("uuid"), "nick_name", u.getString("nick_name"),
                "avatar", u.getString("avatar"), "signature", u.getString("signature"));
        long fans = s.fansOf(id).size();
        o.put("total_fans", fans);
        o.put("format_total_fans", fmt(fans));
        boolean store = s.follows(viewer, id);
        boolean fan = s.follows(id, viewer);
        o.put("is_store", numeric ? (store ? 1 : 0) : store);
        o.put("is_fans", numeric ? (fan ? 1 : 0) : fan);
        o.put("is_live", live != null);
        o.put("live_record_id", live == null ? "" : live.getString("id"));
        return o;
    }

    /** A user record with its counts and, for another viewer, the relation flags OtherHomePageActivity reads. */
    static JSONObject profile(JSONObject u, String viewer) {
        Social s = get();
        String id = u.getString("id");
        JSONObject p = new JSONObject(u);
        JSONObject sum = summary(id, viewer, false);
        for (String k : new String[]{"total_fans", "format_total_fans", "is_store", "is_fans", "is_live", "live_record_id"}) {
            p.put(k, sum.get(k));
        }
        long follow = of(s.follows, id).size();
        long friends = of(s.follows, id).keySet().stream().filter(f -> s.follows(f, id)).count();
        long likes = s.works.values().stream().filter(w -> id.equals(w.getString("user_id")))
                .mapToLong(w -> of(s.workLikes, w.getString("id")).size()).sum();
        p.put("total_follow", follow);
        p.put("format_total_follow", fmt(follow));
        p.put("total_friend", friends);
        p.put("format_total_friend", fmt(friends));
        p.put("total_like", likes);
        p.put("format_total_like", fmt(likes));
        p.put("is_blacked_by_me", s.blocked(viewer, id));
        p.put("is_blacked_me", s.blocked(id, viewer));
        return p;
    }
}
