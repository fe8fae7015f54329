/*
 * Part of the stand-in for the app's backend API: an anchor's live management lists (managers and
 * their link-mic permissions, muted users, filter words) and common phrases, as the anchor sets them
 * up; the room detail reads them back. (The blacklist is FollowApi's.)
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.IMServerAPI;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each anchor's managers, mutes and filter words, and each caller's phrases, in maps inside
 * StubServer.store.liveManage; a map or list is created on first access, so reading an anchor with
 * nothing set gives an empty one. Each management route first resolves the acting anchor through
 * anchor(), which fails unless the caller is that anchor or one of its managers. Managers and
 * mutes share list, add and drop: adding is capped at the list's maximum, but re-adding a user
 * already listed replaces the record. Mute changes are posted to the anchor's chat room through
 * tell, and only while LiveApi.current finds a room for the anchor. Saving permissions acts only
 * on the caller's own manager list, and phrase ids come from the single counter lastId.
 */
final class LiveManageApi {
    private LiveManageApi() {
    }

    static final int MAX_MANAGERS = 20;
    static final int MAX_MUTES = 100;
    static final int MAX_WORDS = 50;

    static final class State {
        /** Anchor id -> user id -> record (user_id, permissions, operator, updated_at), in the order added. */
        final Map<String, Map<String, JSONObject>> managers = new HashMap<>();
        final Map<String, Map<String, JSONObject>> mutes = new HashMap<>();
        /** Anchor id -> filter words. */
        final Map<String, List<String>> words = new HashMap<>();
        /** User id -> phrase id -> {id, content}. */
        final Map<String, Map<String, JSONObject>> phrases = new HashMap<>();
        long lastId;
    }

    static State st() {
        return StubServer.store.liveManage;
    }

    static Map<String, JSONObject> of(Map<String, Map<String, JSONObject>> m, String anchor) {
        return m.computeIfAbsent(anchor, k -> new LinkedHashMap<>());
    }

    static void register() {
        String p = "/api/live/api/v1/live/";
        StubServer.route("GET", p + "management/managers", c -> list(c, st().managers, MAX_MANAGERS));    // Url.manageList
        StubServer.route("POST", p + "management/managers", c -> add(c, st().managers, MAX_MANAGERS));    // Url.addManage
        StubServer.route("DELETE", p + "management/managers/", c -> drop(c, st().managers));               // Url.deleteManage
        StubServer.route("GET", p + "management/mute", c -> list(c, st().mutes, MAX_MUTES));              // Url.muteList
        StubServer.route("POST", p + "management/mute", c -> add(c, st().mutes, MAX_MUTES));              // Url.addMute
        StubServer.route("DELETE", p + "management/mute/", c -> drop(c, st().mutes));                      // Url.deleteMute
        StubServer.route("GET", p + "management/filter-words", LiveManageApi::words);                      // Url.filterList
        StubServer.route("POST", p + "management/filter-words", c -> word(c, true));                       // Url.addFilter
        StubServer.route("DELETE", p + "management/filter-words", c -> word(c, false));                    // Url.deleteFilter
        StubServer.route("GET", p + "management/permissions", LiveManageApi::permission);                  // Url.getManagePermission
        StubServer.route("POST", p + "management/permissions", LiveManageApi::savePermission);             // Url.saveManagePermission
        StubServer.route("GET", p + "management/stickers", c -> new JSONArray());                          // Url.stickerList: none set up
        StubServer.route("GET", p + "common-phrases", LiveManageApi::phrases);                             // Url.phrasesList
        StubServer.route("POST", p + "common-phrases", LiveManageApi::savePhrase);                         // Url.addPhrases
        StubServer.route("POST", p + "common-phrases/", LiveManageApi::savePhrase);                        // Url.updatePhrases
        StubServer.route("DELETE", p + "common-phrases/", c -> of(st().phrases, Kit.uid(c)).remove(c.tail) == null
                ? fail("常用语不存在") : new JSONObject());                                                    // Url.deletePhrases
    }

    static Object fail(String message) {
        throw Kit.fail(message);
    }

    static boolean isManager(String anchor, String user) {
        return of(st().managers, anchor).containsKey(user);
    }

    /** The mute a user has in an anchor's room ({mute_toast, ...}), or null. */
    static JSONObject mute(String anchor, String user) {
        return of(st().mutes, anchor).get(user);
    }

    /** Words an anchor filters out of the chat. */
    static List<String> filterWords(String anchor) {
        return st().words.computeIfAbsent(anchor, k -> new ArrayList<>());
    }

    /** The anchor the request acts for: anchor_user_id when a manager sends it, else the caller. */
    static String anchor(StubServer.Call c) {
        String me = Kit.uid(c);
        String a = c.param("anchor_user_id");
        if (a.isEmpty() || a.equals(me)) {
            return me;
        }
        if (!isManager(a, me)) {
            throw Kit.fail("无权操作");
        }
        return a;
    }

    static JSONObject row(StubServer.Call c, String u, JSONObject rec) {
        JSONObject o = Kit.user(c, u);
        o.put("nickname", o.getString("nick_name"));
        o.put("is_manager", true);
        o.putAll(rec);
        return o;
    }

    static Object list(StubServer.Call c, Map<String, Map<String, JSONObject>> m, int max) {
        List<JSONObject> rows = new ArrayList<>();
        of(m, anchor(c)).forEach((u, rec) -> rows.add(row(c, u, rec)));
        JSONObject out = Kit.page(c, rows);
        out.put("max_count", max);
        return out;
    }

    static Object add(StubServer.Call c, Map<String, Map<String, JSONObject>> m, int max) {
        String a = anchor(c);
        String u = c.param("user_id");
        Social.user(u);
        if (u.equals(a)) {
            throw Kit.fail("不能对主播本人操作");
        }
        if (of(m, a).size() >= max && !of(m, a).containsKey(u)) {
            throw Kit.fail("已达上限");
        }
        boolean mute = m == st().mutes;
        of(m, a).put(u, JSONObject.of("user_id", u, "operator_nickname", c.user().getString("nick_name"),
                "updated_at", Store.now(), "can_handle_mic_apply", 1, "can_operate_mic", 1,
                "mute_toast", mute ? "你已被禁言" : ""));
        if (mute) {
            tellMute(a, u, Kit.uid(c), true);
        }
        return new JSONObject();
    }

    static Object drop(StubServer.Call c, Map<String, Map<String, JSONObject>> m) {
        String a = anchor(c);
        if (of(m, a).remove(c.tail) != null && m == st().mutes) {
            tellMute(a, c.tail, Kit.uid(c), false);
        }
        return new JSONObject();
    }

    /** Tells the anchor's open room that a user was muted or unmuted. */
    static void tellMute(String anchor, String user, String operator, boolean mute) {
        String content = Social.user(user).getString("nick_name") + (mute ? "已被禁言" : "已被解除禁言");
        tell(anchor, mute ? "live_mute_user" : "live_unmute_user",
                JSONObject.of("muted_user_id", user, "operator_user_id", operator, "content", content));
    }

    /** Posts a message of the type to the anchor's open room (its chat room), through the IM service's admin API. */
    static void tell(String anchor, String type, JSONObject message) {
        JSONObject r = LiveApi.current(anchor);
        if (r != null) {
            message.put("type", type);
            IMServerAPI.sendGroupCustomMessage(LiveApi.chatRoom(r), message.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object words(StubServer.Call c) {
        List<String> w = filterWords(anchor(c));
        return JSONObject.of("words", new JSONArray(w), "current_count", w.size(), "max_count", MAX_WORDS);
    }

    static Object word(StubServer.Call c, boolean add) {
        List<String> w = filterWords(anchor(c));
        String word = c.param("word").trim();
        if (add) {
            if (word.isEmpty() || w.contains(word)) {
                throw Kit.fail(word.isEmpty() ? "请输入屏蔽词" : "该词已添加");
            }
            if (w.size() >= MAX_WORDS) {
                throw Kit.fail("已达上限");
            }
            w.add(word);
        } else {
            w.remove(word);
        }
        return new JSONObject();
    }

    static Object permission(StubServer.Call c) {
        JSONObject rec = of(st().managers, anchor(c)).get(c.param("user_id"));
        return rec == null ? JSONObject.of("can_handle_mic_apply", 2, "can_operate_mic", 2) : rec;
    }

    static Object savePermission(StubServer.Call c) {
        JSONObject rec = of(st().managers, Kit.uid(c)).get(c.param("user_id"));
        if (rec == null) {
            throw Kit.fail("该用户不是管理员");
        }
        rec.put("can_handle_mic_apply", Kit.num(c, "can_handle_mic_apply"));
        rec.put("can_operate_mic", Kit.num(c, "can_operate_mic"));
        return rec;
    }

    static Object phrases(StubServer.Call c) {
        return Kit.page(c, new ArrayList<>(of(st().phrases, Kit.uid(c)).values()));
    }

    /** {content}: a new phrase, or the one whose id ends the path. */
    static Object savePhrase(StubServer.Call c) {
        String content = c.param("content").trim();
        if (content.isEmpty()) {
            throw Kit.fail("请输入常用语");
        }
        Map<String, JSONObject> mine = of(st().phrases, Kit.uid(c));
        String id = c.tail.isEmpty() ? String.valueOf(++st().lastId) : c.tail;
        if (!c.tail.isEmpty() && !mine.containsKey(id)) {
            throw Kit.fail("常用语不存在");
        }
        mine.put(id, JSONObject.of("id", id, "content", content, "updated_at", Store.now()));
        return mine.get(id);
    }
}
