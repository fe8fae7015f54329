/*
 * Part of the stand-in for the app's backend API: follows (follow, unfollow, the follow, fans, friend and
 * new-fans lists and their search), @-user search, profile visitors and the user's blacklist (blocking
 * ends the follows both ways; an anchor's managers keep the anchor's).
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FollowApi {
    private static final String A = "/api/user/api/v1/attention/";
    private static final String B = "/api/live/api/v1/live/management/blacklist";

    private FollowApi() {
    }

    static void register() {
        StubServer.route("POST", A + "store", c -> follow(c, true));        // Url.userStore
        StubServer.route("POST", A + "unStore", c -> follow(c, false));     // Url.unStore
        StubServer.route("GET", A + "index", c -> Social.page(c, users(c, "1")));   // Url.followList
        StubServer.route("GET", A + "fans", c -> Social.page(c, users(c, "2")));    // Url.fansList
        StubServer.route("GET", A + "friend", c -> Social.page(c, users(c, "3")));  // Url.friendList
        StubServer.route("GET", A + "search", c -> Social.page(c, users(c, c.param("type")))); // Url.searchUserList
        StubServer.route("GET", A + "new-fans", FollowApi::newFans);        // Url.newFansList
        StubServer.route("GET", "/api/user/api/v1/search/at-user", FollowApi::atUsers);  // Url.atUserList
        StubServer.route("GET", "/api/user/api/v1/visitor/index", FollowApi::visitors);  // Url.visitorIndex
        StubServer.route("GET", B, FollowApi::blacklist);                   // Url.blackList
        StubServer.route("POST", B, c -> block(c, c.param("user_id"), true));      // Url.addBlackList
        StubServer.route("DELETE", B + "/", c -> block(c, c.tail, false));         // Url.deleteBlackList
    }

    static Object follow(StubServer.Call c, boolean on) {
        Social s = Social.get();
        String me = c.user().getString("id");
        String other = c.param("user_id");
        Social.user(other);
        if (on) {
            if (other.equals(me)) {
                throw new StubServer.Fail(400, "不能关注自己");
            }
            if (s.blockedEither(me, other)) {
                throw new StubServer.Fail(400, s.blocked(me, other) ? "你已拉黑对方" : "你已被对方拉黑");
            }
            Social.of(s.follows, me).putIfAbsent(other, Store.now());
        } else {
            Social.of(s.follows, me).remove(other);
        }
        return Social.summary(other, me, false);
    }

    /** type 1 followed, 2 fans, 3 friends (both ways); newest first, filtered by ?keywords on name or number. */
    static List<JSONObject> users(StubServer.Call c, String type) {
        Social s = Social.get();
        String me = c.user().getString("id");
        List<String> ids = new ArrayList<>(type.equals("2") ? s.fansOf(me) : Social.of(s.follows, me).keySet());
        if (type.equals("3")) {
            ids.removeIf(id -> !s.follows(id, me));
        }
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = Social.summary(id, me, false);
            if ((u.getString("nick_name") + " " + u.getString("uuid")).contains(c.param("keywords"))) {
                u.put("followed_at", type.equals("2") ? Social.of(s.follows, id).get(me) : Social.of(s.follows, me).get(id));
                list.add(u);
            }
        }
        list.sort((a, b) -> b.getString("followed_at").compareTo(a.getString("followed_at")));
        return list;
    }

    static Object newFans(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users(c, "2")) {
            JSONObject n = Social.summary(u.getString("id"), me, true);
            n.put("user", Social.summary(u.getString("id"), me, false));
            n.put("created_at", u.getString("followed_at"));
            list.add(n);
        }
        return Social.page(c, list);
    }

    /** ?keywords&page -> users to mention: those whose name or number matches, the followed ones when no keywords. */
    static Object atUsers(StubServer.Call c) {
        String me = c.user().getString("id");
        String key = c.param("keywords");
        if (key.isEmpty()) {
            return Social.page(c, users(c, "1"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : StubServer.store.users.values()) {
            String id = u.getString("id");
            if (!id.equals(me) && !Social.get().blockedEither(me, id) && (u.getString("nick_name") + " " + u.getString("uuid")).contains(key)) {
                list.add(Social.summary(id, me, false));
            }
        }
        return Social.page(c, list);
    }

    /** ?page -> {data: visitors, latest first, with visited_at; next_cursor, has_next, current_page}. */
    static Object visitors(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        Social.of(Social.get().visits, me).forEach((id, time) -> {
            JSONObject u = Social.summary(id, me, false);
            u.put("visited_at", time);
            list.add(0, u);
        });
        JSONObject page = Social.page(c, list);
        page.put("data", page.remove("list"));
        page.put("next_cursor", page.getBooleanValue("has_next") ? String.valueOf(page.getIntValue("current_page") + 1) : "");
        return page;
    }

    /** ?page -> the users the logged-in user (or the anchor a manager acts for) blocked, latest first. */
    static Object blacklist(StubServer.Call c) {
        String me = LiveManageApi.anchor(c);
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, String> e : Social.of(Social.get().blacklist, me).entrySet()) {
            JSONObject u = Social.summary(e.getKey(), me, false);
            u.put("nickname", u.getString("nick_name"));
            u.put("created_at", e.getValue());
            list.add(0, u);
        }
        return Social.page(c, list);
    }

    static Object block(StubServer.Call c, String other, boolean on) {
        return block(LiveManageApi.anchor(c), Kit.uid(c), other, on);
    }

    /** Blocks on the owner's list (an anchor's when a manager acts for it); a block while the owner is on air is told to the room. */
    static Object block(String me, String operator, String other, boolean on) {
        Social s = Social.get();
        String name = Social.user(other).getString("nick_name");
        if (other.equals(me)) {
            throw new StubServer.Fail(400, "不能拉黑自己");
        }
        if (on) {
            Social.of(s.blacklist, me).putIfAbsent(other, Store.now());
            Social.of(s.follows, me).remove(other);
            Social.of(s.follows, other).remove(me);
            LiveManageApi.tell(me, "live_blacklist_user",
                    JSONObject.of("blacked_user_id", other, "operator_user_id", operator, "content", name + "已被加入黑名单"));
        } else {
            Social.of(s.blacklist, me).remove(other);
        }
        return JSONObject.of("user_id", other, "is_blacked", on);
    }
}
