/*
 * Part of the stand-in for the app's backend API: live rooms. An anchor's broadcast config, starting,
 * pausing, resuming, restoring and stopping a live (status 1 on air, 3 paused, 2 ended), the live lists,
 * entering a room, its detail, likes, viewers, user cards, follows, watch history, stickers, partial
 * visibility, removed viewers and the end-of-live figures. Rooms live in Store.lives.
 */
package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.IMServerAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LiveApi {
    private LiveApi() {
    }

    /** What the live endpoints keep besides the rooms themselves. */
    static final class State {
        /** Anchor id -> broadcast config as last saved. */
        final Map<String, JSONObject> configs = new HashMap<>();
        /** Room id -> ids of users who entered, in order; -> ids who sent gifts; -> removed users. */
        final Map<String, Set<String>> viewers = new HashMap<>();
        /** Room id -> ids of viewers in it now (entered, not yet out of its chat room). */
        final Map<String, Set<String>> online = new HashMap<>();
        final Map<String, Set<String>> payers = new HashMap<>();
        final Map<String, Map<String, JSONObject>> removed = new HashMap<>();
        /** User id -> room id -> watch record (live_record_id, view_duration, updated_at), latest last. */
        final Map<String, Map<String, JSONObject>> history = new HashMap<>();
        /** User id -> anchors whose next start they asked to be told of. */
        final Map<String, Set<String>> subscriptions = new HashMap<>();
        /** Anchor id -> subjects last made able to see a partial-visibility live. */
        final Map<String, JSONArray> lastSubjects = new HashMap<>();
        long lastId = 100;
    }

    static State st() {
        return StubServer.store.live;
    }

    static <T> Set<T> set(Map<String, Set<T>> m, String key) {
        return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    static void register() {
        IMServerAPI.afterMemberExit = LiveApi::exited;                                        // the IM service's callback
        String p = "/api/live/api/v1/live/";
        StubServer.route("GET", p + "broadcast/check", LiveApi::check);                       // Url.startLiveCheck
        StubServer.route("GET", p + "broadcast/config", LiveApi::config);                     // Url.startLiveConfig
        StubServer.route("POST", p + "broadcast/config", LiveApi::saveConfig);                // Url.updateLiveConfig
        StubServer.route("POST", p + "broadcast/start", LiveApi::start);                      // Url.startLive
        StubServer.route("POST", p + "broadcast/recover", LiveApi::restore);                  // Url.restoreLive
        StubServer.route("POST", p + "broadcast/pause", c -> status(c, 3));                   // Url.pauseLive
        StubServer.route("POST", p + "broadcast/resume", c -> status(c, 1));                  // Url.resumeLive
        StubServer.route("POST", p + "broadcast/stop", c -> status(c, 2));                    // Url.stopLive
        StubServer.route("GET", p + "broadcast/stop-stat", LiveApi::stat);                    // Url.liveStat
        StubServer.route("GET", p + "room/realtime-stats", LiveApi::realtime);                // Url.liveRealStats
        StubServer.route("POST", p + "broadcast/stat-subscription", c -> subscribe(c, true)); // Url.liveStatSubscription
        StubServer.route("POST", p + "broadcast/stat-unsubscription", c -> subscribe(c, false));
        StubServer.route("GET", p + "broadcast/visibility-users", LiveApi::candidates);       // Url.liveVisibilityUser
        StubServer.route("GET", p + "broadcast/visibility-users/last", c ->                   // Url.liveVisibilityUserLast
                JSONObject.of("list", st().lastSubjects.getOrDefault(Kit.uid(c), new JSONArray())));
        StubServer.route("POST", p + "broadcast/visibility-users/append", LiveApi::append);   // Url.liveVisibilityUserAppend
        StubServer.route("GET", "/api/public/live/api/v1/live/recommend", LiveApi::list);     // Url.liveList
        StubServer.route("GET", p + "followed-list", LiveApi::list);                          // Url.followLiveList
        StubServer.route("GET", p + "living-list", LiveApi::list);                            // Url.livingList
        StubServer.route("GET", "/api/public/live/api/v1/live/detail", LiveApi::detail);      // Url.liveDetail
        StubServer.route("POST", "/api/public/live/api/v1/live/room/batch-check-status", LiveApi::living); // Url.batchCheckStatus
        StubServer.route("POST", p + "room/enter", LiveApi::enter);                           // Url.enterRoom
        StubServer.route("POST", p + "room/like", LiveApi::like);                             // Url.roomLike
        StubServer.route("GET", p + "room/viewers", LiveApi::viewers);                        // Url.liveAudience
        StubServer.route("GET", p + "room/entered-viewers", LiveApi::entered);                // Url.liveEnteredViewers
        StubServer.route("GET", p + "room/removed-viewers", LiveApi::removedList);            // Url.liveRemovedViewers
        StubServer.route("POST", p + "room/removed-viewers", c -> remove(c, true));
        StubServer.route("POST", p + "room/removed-viewers/lift", c -> remove(c, false));     // Url.liveLiftRemovedViewer
        StubServer.route("GET", p + "room/barrage", c -> {                                    // Url.roomBarrage
            JSONObject pin = room(c).getJSONObject("pinned_barrage");
            return JSONObject.of("pinned", pin, "list", pin == null ? new JSONArray() : JSONArray.of(pin));
        });
        StubServer.route("POST", p + "room/barrage/setup", c -> pin(c, "setup"));             // Url.barrageSetup
        StubServer.route("POST", p + "room/barrage/pin", c -> pin(c, "move"));                // Url.moveBarrage
        StubServer.route("POST", p + "room/barrage/unpin", c -> pin(c, "remove"));            // Url.barrageRemove
        StubServer.route("GET", p + "room/stickers", c -> stickers(room(c)));                 // Url.roomSticker
        StubServer.route("POST", p + "management/stickers/add", LiveApi::addSticker);         // Url.stickersAdd
        StubServer.route("POST", p + "management/stickers/remove", LiveApi::removeSticker);   // Url.stickersRemove
        StubServer.route("GET", p + "overlay/current", c -> new JSONArray());                 // Url.liveOverlayCurrent: none set up
        StubServer.route("GET", p + "user-card", LiveApi::card);                              // Url.liveUserInfo
        StubServer.route("POST", p + "user-card/follow", LiveApi::follow);                    // Url.liveFollow, Url.liveUserFollow
        StubServer.route("POST", p + "view-history/report-duration", LiveApi::watched);       // Url.reportDuration
        StubServer.route("GET", p + "view-history", LiveApi::history);                        // Url.liveRecordList
        StubServer.route("GET", p + "view-history/living", LiveApi::historyLiving);           // Url.liveBroadcastList
        StubServer.route("POST", p + "view-history/clearViewHistory", LiveApi::clearHistory); // Url.deleteLiveRecord
    }

    /** The room named by live_record_id (or live_id); 30002 once it has ended or never was. */
    static JSONObject room(StubServer.Call c) {
        String id = c.param("live_record_id").isEmpty() ? c.param("live_id") : c.param("live_record_id");
        JSONObject r = StubServer.store.lives.get(id);
        if (r == null) {
            throw new StubServer.Fail(30002, "直播已结束");
        }
        return r;
    }

    static boolean open(JSONObject r) {
        return r.getIntValue("status") != 2;
    }

    static long add(JSONObject r, String key, long n) {
        long v = r.getLongValue(key) + n;
        r.put(key, v);
        return v;
    }

    /** The anchor's broadcast config, made with its defaults on first use. */
    static JSONObject cfg(String anchor) {
        return st().configs.computeIfAbsent(anchor, k -> JSONObject.of("title", "", "cover", "", "live_class_id", "0",
                "second_class_id", "0", "second_class_name", "", "location_visible", "0", "notice", "", "notice_status", "0",
                "barrage_permission", "1", "gift_effect_enabled", "1", "anonymous_mode", "0", "mirror_enabled", "0",
                "commerce_type", "0", "beauty_config", beauty(), "default_beauty_config", beauty(),
                "effect_config", effects(), "lucky_bag_enabled", "1"));
    }

    /** The effects panel's categories (one tab each) and their stickers: the effects SDK's sticker key, a name, an icon. */
    static JSONObject effects() {
        JSONArray stickers = JSONArray.of(JSONObject.of("key", "sticker_cat_ears", "name", "猫耳", "icon", ""),
            JSONObject.of("key", "sticker_hearts", "name", "爱心", "icon", ""));
        return JSONObject.of("categories", JSONArray.of(JSONObject.of("name", "贴纸", "features", stickers)));
    }

    /**
     * The beauty panel's categories (one tab each), their features with the effect resource, SDK key and
     * strength (0-100) that BeautifyTool applies; a new copy each time, since the app edits it in place.
     */
    static JSONObject beauty() {
        JSONArray cats = new JSONArray();
        String[][][] tabs = {
            {{"美颜"}, {"smooth", "磨皮", "beauty_Android_lite", "smooth", "50"}, {"whiten", "美白", "beauty_Android_lite", "whiten", "30"},
                {"sharp", "锐化", "beauty_Android_lite", "sharp", "20"}},
            {{"美型"}, {"thin_face", "瘦脸", "reshape_lite", "Internal_Deform_Overall", "20"},
                {"big_eye", "大眼", "reshape_lite", "Internal_Deform_Eye", "20"}},
            {{"滤镜"}, {"none", "原图", "", "", "0"}, {"ziran", "自然", "Filter/Filter_01_ziran", "", "80"},
                {"qingxin", "清新", "Filter/Filter_02_qingxin", "", "80"}}};
        for (String[][] tab : tabs) {
            JSONArray features = new JSONArray();
            for (int i = 1; i < tab.length; i++) {
                features.add(JSONObject.of("key", tab[i][0], "name", tab[i][1], "icon", "", "path", tab[i][2], "sdk_key", tab[i][3],
                        "adjust_type", "single", "value", Integer.parseInt(tab[i][4]), "default_value", Integer.parseInt(tab[i][4])));
            }
            cats.add(JSONObject.of("key", tab[0][0], "name", tab[0][0], "is_open", true, "features", features));
        }
        return JSONObject.of("categories", cats);
    }

    /** The room the anchor is on air in or paused, or null. */
    static JSONObject current(String anchor) {
        for (JSONObject r : StubServer.store.lives.values()) {
            if (anchor.equals(r.getString("user_id")) && open(r)) {
                return r;
            }
        }
        return null;
    }

    /** A room as lists and the detail show it: its fields, the anchor and the counts. */
    static JSONObject view(StubServer.Call c, JSONObject r) {
        JSONObject v = new JSONObject(r);
        long online = set(st().viewers, r.getString("id")).size();
        long heat = online + r.getLongValue("like_count") + r.getLongValue("votes_num");
        v.put("anchor", Kit.user(c, r.getString("user_id")));
        v.put("online_count", online);
        v.put("heat_value", heat);
        v.put("heat_value_format", Social.fmt(heat));
        v.put("is_live", r.getIntValue("status") == 1);
        return v;
    }

    static Object check(StubServer.Call c) {
        JSONObject me = c.user();
        JSONObject r = current(me.getString("id"));
        return JSONObject.of("is_verified", me.getBooleanValue("is_verify") ? 1 : 0, "is_live", r != null,
                "live_record_id", r == null ? "" : r.getString("id"), "ban_info", new JSONObject());
    }

    static Object config(StubServer.Call c) {
        return cfg(Kit.uid(c));
    }

    /** Whatever the app sends is kept in the config and, while on air, in the room too. */
    static Object saveConfig(StubServer.Call c) {
        String me = Kit.uid(c);
        JSONObject sent = Kit.sent(c);
        sent.remove("live_record_id");
        sent.forEach((k, v) -> cfg(me).put(k, v instanceof String && ((String) v).startsWith("{") ? JSON.parseObject((String) v) : v));
        JSONObject r = current(me);
        if (r != null) {
            r.putAll(sent);
        }
        return cfg(me);
    }

    /** A new room from the config and what the start sends; a room still open for the anchor ends first. */
    static Object start(StubServer.Call c) {
        return started(c, begin(Kit.uid(c), Kit.sent(c)));
    }

    static JSONObject begin(String me, JSONObject sent) {
        JSONObject old = current(me);
        if (old != null) {
            old.put("status", 2);
            old.put("ended_at", Store.now());
        }
        cfg(me).putAll(sent);
        JSONObject r = new JSONObject(cfg(me));
        String id = String.valueOf(++st().lastId);
        r.putAll(JSONObject.of("id", id, "live_record_id", id, "user_id", me, "status", 1, "started_at", Store.now(),
                "started_ms", System.currentTimeMillis(), "play_url", StubServer.baseUrl() + "/live/" + id + ".flv",
                "push_url", StubServer.baseUrl() + "/push/" + id, "like_count", 0, "votes_num", 0, "new_fans_num", 0,
                "max_online_count", 0, "view_duration_total", 0));
        StubServer.store.lives.put(id, r);
        counters(r);
        return r;
    }

    static JSONObject started(StubServer.Call c, JSONObject r) {
        JSONObject v = view(c, r);
        v.put("is_muted", false);
        return v;
    }

    static Object restore(StubServer.Call c) {
        JSONObject r = room(c);
        if (!open(r) || !Kit.uid(c).equals(r.getString("user_id"))) {
            throw new StubServer.Fail(30002, "直播已结束");
        }
        r.put("status", 1);
        return started(c, r);
    }

    /** Pause (3), resume (1) or stop (2) the anchor's own room; resuming an ended room answers its status. */
    static Object status(StubServer.Call c, int status) {
        JSONObject r = room(c);
        if (!Kit.uid(c).equals(r.getString("user_id"))) {
            throw Kit.fail("无权操作该直播间");
        }
        if (status == 2) {
            end(r);
        } else if (open(r)) {
            r.put("status", status);
        }
        return JSONObject.of("live_record_id", r.getString("id"), "status", r.getIntValue("status"));
    }

    /** Ends the room; on the first end the IM service's admin API dismisses its chat room, telling those in it. */
    static void end(JSONObject r) {
        r.put("status", 2);
        if (!r.containsKey("ended_at")) {
            r.put("ended_at", Store.now());
            r.put("ended_ms", System.currentTimeMillis());
            IMServerAPI.destroyGroup(chatRoom(r));
        }
    }

    /** The room's IM chat room (group id). */
    static String chatRoom(JSONObject r) {
        return "live_" + r.getString("user_id") + "_" + r.getString("id");
    }

    static Object stat(StubServer.Call c) {
        JSONObject r = room(c);
        String id = r.getString("id");
        Set<String> seen = set(st().viewers, id);
        Set<String> paid = set(st().payers, id);
        long secs = ((r.containsKey("ended_ms") ? r.getLongValue("ended_ms") : System.currentTimeMillis()) - r.getLongValue("started_ms")) / 1000;
        long fans = seen.stream().filter(u -> Social.get().follows(u, r.getString("user_id"))).count();
        long votes = r.getLongValue("votes_num");
        JSONObject data = JSONObject.of("duration_text", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                "new_fans_num_format", Social.fmt(r.getLongValue("new_fans_num")), "viewer_count_format", Social.fmt(seen.size()),
                "max_online_count_format", Social.fmt(r.getLongValue("max_online_count")), "view_fans_num_format", Social.fmt(fans),
                "comment_user_num_format", "0", "like_count_format", Social.fmt(r.getLongValue("like_count")),
                "avg_view_duration", (seen.isEmpty() ? 0 : r.getLongValue("view_duration_total") / seen.size()) + "秒");
        JSONObject income = JSONObject.of("votes_num_format", Social.fmt(votes), "paid_user_num_format", Social.fmt(paid.size()),
                "avg_paid_votes_format", Social.fmt(paid.isEmpty() ? 0 : votes / paid.size()));
        JSONObject anchor = Kit.user(c, r.getString("user_id"));
        data.fluentPut("is_store", anchor.get("is_store")).put("is_fans", anchor.get("is_fans")); // the viewer's end screen reads them here
        return JSONObject.of("live_record_id", id, "live_data", data, "income", income, "anchor", anchor,
                "is_store", anchor.get("is_store"), "is_fans", anchor.get("is_fans"));
    }

    static Object realtime(StubServer.Call c) {
        JSONObject r = room(c);
        return JSONObject.of("online_count", set(st().viewers, r.getString("id")).size(),
                "gift_user_num", set(st().payers, r.getString("id")).size(),
                "like_count", r.getLongValue("like_count"), "votes_num", r.getLongValue("votes_num"));
    }

    static Object subscribe(StubServer.Call c, boolean on) {
        Set<String> s = set(st().subscriptions, Kit.uid(c));
        if (on) {
            s.add(c.param("anchor_user_id"));
        } else {
            s.remove(c.param("anchor_user_id"));
        }
        return new JSONObject();
    }

    /** ?tab (mutual, follow, fans, group)&keyword: who the anchor can let see the live, as subjects. */
    static Object candidates(StubServer.Call c) {
        String me = Kit.uid(c);
        String tab = c.param("tab");
        String kw = c.param("keyword");
        Social s = Social.get();
        List<JSONObject> out = new ArrayList<>();
        if (tab.equals("group")) {
            for (JSONObject g : GroupApi.st().groups.values()) {
                if (GroupApi.members(g).containsKey(me) && g.getString("name").contains(kw)) {
                    out.add(JSONObject.of("subject_type", 2, "subject_id", g.getLongValue("id"), "nick_name", g.getString("name"),
                            "avatar", g.getString("face_url"), "member_count", GroupApi.members(g).size()));
                }
            }
        } else {
            Set<String> ids = new LinkedHashSet<>(tab.equals("fans") ? s.fansOf(me) : Social.of(s.follows, me).keySet());
            if (tab.equals("mutual")) {
                ids.removeIf(u -> !s.follows(u, me));
            }
            for (String u : ids) {
                JSONObject sum = Kit.user(c, u);
                if (sum.getString("nick_name") != null && sum.getString("nick_name").contains(kw)) {
                    sum.put("subject_type", 1);
                    sum.put("subject_id", Long.parseLong(u));
                    out.add(sum);
                }
            }
        }
        return Kit.page(c, out);
    }

    static Object append(StubServer.Call c) {
        String me = Kit.uid(c);
        JSONObject r = current(me);
        JSONArray subjects = c.body.getJSONArray("subjects");
        JSONArray seen = r == null ? new JSONArray() : r.getJSONArray("visibility_subjects");
        seen = seen == null ? new JSONArray() : seen;
        int added = 0;
        for (Object o : subjects == null ? new JSONArray() : subjects) {
            if (!seen.contains(o)) {
                seen.add(o);
                added++;
            }
        }
        if (r != null) {
            r.put("visibility_subjects", seen);
        }
        st().lastSubjects.put(me, seen);
        return JSONObject.of("added", added);
    }

    /** The open rooms for the list asked for: all (or ?live_class_id), those of followed anchors, or the living list. */
    static Object list(StubServer.Call c) {
        String viewer = Social.viewer(c);
        boolean followed = c.path.endsWith("followed-list");
        String cls = c.param("live_class_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : StubServer.store.lives.values()) {
            String anchor = r.getString("user_id");
            if (r.getIntValue("status") == 1 && (cls.isEmpty() || cls.equals(r.getString("live_class_id")))
                    && (!followed || Social.get().follows(viewer, anchor)) && !Social.get().blocked(anchor, viewer)) {
                out.add(view(c, r));
            }
        }
        return Kit.page(c, out);
    }

    static Object detail(StubServer.Call c) {
        JSONObject r = room(c);
        if (!open(r)) {
            throw new StubServer.Fail(30002, "直播已结束");
        }
        String me = Social.viewer(c);
        String anchor = r.getString("user_id");
        JSONObject v = view(c, r);
        JSONObject mute = LiveManageApi.mute(anchor, me);
        v.put("is_store", Social.get().follows(me, anchor));
        v.put("is_fans", GiftApi.isFan(anchor, me));
        v.put("fan_club_member", GiftApi.member(anchor, me));
        v.put("is_blacklisted", Social.get().blocked(anchor, me) || st().removed.getOrDefault(r.getString("id"), Map.of()).containsKey(me));
        v.put("is_muted", mute != null);
        v.put("mute_info", mute == null ? new JSONObject() : mute);
        v.put("user_role", role(anchor, me));
        v.put("special_gift", GiftApi.special());
        v.put("mic_config", MicApi.mic(r).settings);
        // The goods cart or the group-buy entry, as the anchor chose what to sell (commerce_type 1 / 2) when going on air.
        v.put("yellow_cart_status", r.getIntValue("commerce_type") == 1);
        v.put("local_house_status", r.getIntValue("commerce_type") == 2);
        return v;
    }

    /** "3" for the anchor, "2" for one of the anchor's managers, else "1". */
    static String role(String anchor, String user) {
        return anchor.equals(user) ? "3" : LiveManageApi.isManager(anchor, user) ? "2" : "1";
    }

    /** {live_record_ids} -> the ids among them still on air or paused. */
    static Object living(StubServer.Call c) {
        JSONArray out = new JSONArray();
        for (String id : Kit.list(c, "live_record_ids")) {
            JSONObject r = StubServer.store.lives.get(id);
            if (r != null && open(r)) {
                out.add(id);
            }
        }
        return out;
    }

    static Object enter(StubServer.Call c) {
        JSONObject r = room(c);
        String me = Kit.uid(c);
        if (!open(r)) {
            throw new StubServer.Fail(30002, "直播已结束");
        }
        if (Social.get().blocked(r.getString("user_id"), me) || st().removed.getOrDefault(r.getString("id"), Map.of()).containsKey(me)) {
            throw Kit.fail("你已被移出该直播间");
        }
        return join(r, me);
    }

    static JSONObject join(JSONObject r, String me) {
        Set<String> seen = set(st().viewers, r.getString("id"));
        seen.add(me);
        set(st().online, r.getString("id")).add(me);
        counters(r);
        GiftApi.tellBag(r, 39);
        r.put("max_online_count", Math.max(r.getLongValue("max_online_count"), seen.size()));
        watch(me, r, 0);
        return JSONObject.of("live_record_id", r.getString("id"), "online_count", seen.size());
    }

    static Object like(StubServer.Call c) {
        Kit.uid(c);
        JSONObject r = room(c);
        JSONObject out = JSONObject.of("like_count", add(r, "like_count", 1));
        counters(r);
        return out;
    }

    /** The room's like and online counts in its IM chat room (the room's top bar reads them), set through the IM admin API. */
    static void counters(JSONObject r) {
        IMServerAPI.setGroupCounter(chatRoom(r), "live_like_count", r.getLongValue("like_count"));
        IMServerAPI.setGroupCounter(chatRoom(r), "live_online_number", set(st().online, r.getString("id")).size());
    }

    /** The IM service tells of a member who left a chat room ("u_" + user id): a viewer who left a room is no longer in it. */
    static void exited(String chatRoom, String imUser) {
        synchronized (StubServer.store) {
            for (JSONObject r : StubServer.store.lives.values()) {
                if (chatRoom(r).equals(chatRoom) && set(st().online, r.getString("id")).remove(imUser.substring(2))) {
                    counters(r);
                }
            }
        }
    }

    static void watch(String user, JSONObject r, long secs) {
        Map<String, JSONObject> h = st().history.computeIfAbsent(user, k -> new LinkedHashMap<>());
        JSONObject rec = h.remove(r.getString("id"));
        rec = rec == null ? JSONObject.of("live_record_id", r.getString("id"), "view_duration", 0) : rec;
        rec.put("view_duration", rec.getLongValue("view_duration") + secs);
        rec.put("updated_at", Store.now());
        rec.put("updated_ms", System.currentTimeMillis());
        h.put(r.getString("id"), rec);
    }

    static Object watched(StubServer.Call c) {
        JSONObject r = room(c);
        long secs = Kit.num(c, "view_duration");
        watch(Kit.uid(c), r, secs);
        add(r, "view_duration_total", secs);
        return new JSONObject();
    }

    /** The rooms watched, latest first: {list: [{id, live_record_id, title, anchor, is_live, is_store, is_fans, time_period}]}. */
    static Object history(StubServer.Call c) {
        String me = Kit.uid(c);
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> recs = new ArrayList<>(st().history.getOrDefault(me, Map.of()).values());
        for (int i = recs.size() - 1; i >= 0; i--) {
            JSONObject rec = recs.get(i);
            JSONObject r = StubServer.store.lives.get(rec.getString("live_record_id"));
            JSONObject anchor = Kit.user(c, r.getString("user_id"));
            JSONObject o = new JSONObject(rec);
            o.putAll(JSONObject.of("id", rec.getString("live_record_id"), "title", r.getString("title"), "anchor", anchor,
                    "anchor_user_id", r.getString("user_id"), "user_id", r.getString("user_id"), "is_live", open(r),
                    "is_store", anchor.get("is_store"), "is_fans", anchor.get("is_fans"), "time_period",
                    System.currentTimeMillis() - rec.getLongValue("updated_ms") < 7 * 86400_000L ? "within_week" : "earlier"));
            out.add(o);
        }
        return Kit.page(c, out);
    }

    /** Anchors of watched rooms who are on air now. */
    static Object historyLiving(StubServer.Call c) {
        JSONArray out = new JSONArray();
        Set<String> anchors = new LinkedHashSet<>();
        for (String id : st().history.getOrDefault(Kit.uid(c), Map.of()).keySet()) {
            JSONObject live = current(StubServer.store.lives.get(id).getString("user_id"));
            if (live != null && live.getIntValue("status") == 1 && anchors.add(live.getString("user_id"))) {
                out.add(Kit.with(view(c, live), Kit.user(c, live.getString("user_id"))).fluentPut("id", live.getString("id")));
            }
        }
        return out;
    }

    static Object clearHistory(StubServer.Call c) {
        Map<String, JSONObject> h = st().history.getOrDefault(Kit.uid(c), new HashMap<>());
        List<String> ids = Kit.list(c, "ids");
        if (ids.isEmpty()) {
            h.clear();
        }
        ids.forEach(h::remove);
        return new JSONObject();
    }

    static Object viewers(StubServer.Call c) {
        JSONObject r = room(c);
        String me = Social.viewer(c);
        List<JSONObject> list = new ArrayList<>();
        for (String u : set(st().viewers, r.getString("id"))) {
            JSONObject o = Kit.user(c, u);
            o.put("contribution", GiftApi.spentIn(r.getString("id"), u));
            list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("contribution"), a.getLongValue("contribution")));
        JSONObject out = Kit.page(c, list);
        out.put("user", me.isEmpty() ? new JSONObject() : Kit.user(c, me));
        return out;
    }

    static Map<String, JSONObject> removedOf(JSONObject r) {
        return st().removed.computeIfAbsent(r.getString("id"), k -> new LinkedHashMap<>());
    }

    static JSONObject viewer(StubServer.Call c, String u) {
        JSONObject o = Kit.user(c, u);
        o.put("user_id", Long.parseLong(u));
        return o;
    }

    static Object entered(StubServer.Call c) {
        JSONObject r = room(c);
        String kw = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (String u : set(st().viewers, r.getString("id"))) {
            JSONObject o = viewer(c, u);
            if (!u.equals(r.getString("user_id")) && o.getString("nick_name").contains(kw)) {
                list.add(o.fluentPut("is_removed", removedOf(r).containsKey(u)));
            }
        }
        return Kit.page(c, list);
    }

    static Object removedList(StubServer.Call c) {
        return new JSONArray(new ArrayList<>(removedOf(room(c)).values()));
    }

    /** Takes users out of the room (they can't come back in) or lets one back. */
    static Object remove(StubServer.Call c, boolean out) {
        JSONObject r = room(c);
        String me = Kit.uid(c);
        if (!role(r.getString("user_id"), me).matches("[23]")) {
            throw Kit.fail("无权操作");
        }
        int n = 0;
        if (out) {
            for (String u : Kit.list(c, "user_ids")) {
                if (!removedOf(r).containsKey(u)) {
                    removedOf(r).put(u, viewer(c, u).fluentPut("operator_nick_name", c.user().getString("nick_name"))
                            .fluentPut("blocked_at", Store.now()).fluentPut("is_removed", true));
                    n++;
                }
            }
        } else {
            n = removedOf(r).remove(c.param("user_id")) == null ? 0 : 1;
        }
        return JSONObject.of("removed_count", n);
    }

    /** Pins a chat message over the room (anchor or manager), moves it ({position}) or takes it down. */
    static Object pin(StubServer.Call c, String action) {
        JSONObject r = room(c);
        if (role(r.getString("user_id"), Kit.uid(c)).equals("1")) {
            throw Kit.fail("无权操作");
        }
        JSONObject pinned = r.getJSONObject("pinned_barrage");
        if (action.equals("setup")) {
            pinned = Kit.sent(c);
            pinned.remove("live_record_id");
            pinned.put("pinned_at", Store.now());
            r.put("pinned_barrage", pinned);
        } else if (pinned == null || !pinned.getString("msg_key").equals(c.param("msg_key"))) {
            throw Kit.fail("该消息未置顶");
        } else if (action.equals("move")) {
            pinned.put("position", c.body.get("position"));
        } else {
            r.remove("pinned_barrage");
        }
        // The room's screens hear it: 25 pinned (with the sender's name), 26 moved, 27 taken down.
        JSONObject sender = StubServer.store.users.get(pinned.getString("sender_user_id"));
        pinned.put("sender_nick_name", sender == null ? "" : sender.getString("nick_name"));
        LiveManageApi.tell(r.getString("user_id"), action.equals("setup") ? "25" : action.equals("move") ? "26" : "27", new JSONObject(pinned));
        return pinned;
    }

    static Object stickers(JSONObject r) {
        JSONArray s = r.getJSONArray("stickers");
        return s == null ? new JSONArray() : s;
    }

    static Object addSticker(StubServer.Call c) {
        JSONObject r = room(c);
        JSONArray s = (JSONArray) stickers(r);
        JSONObject sent = Kit.sent(c);
        s.removeIf(o -> ((JSONObject) o).getString("sticker_id").equals(sent.getString("sticker_id")));
        s.add(sent);
        r.put("stickers", s);
        return new JSONObject();
    }

    static Object removeSticker(StubServer.Call c) {
        ((JSONArray) stickers(room(c))).removeIf(o -> ((JSONObject) o).getString("sticker_id").equals(c.param("sticker_id")));
        return new JSONObject();
    }

    /** The card of a user as seen in an anchor's room: profile, counts, the viewer's role and the user's standing. */
    static Object card(StubServer.Call c) {
        String me = Kit.uid(c);
        String anchor = c.param("anchor_user_id");
        String u = c.param("user_id");
        JSONObject card = Social.profile(Social.user(u), me);
        card.remove("phone");
        JSONObject r = current(anchor);
        card.putAll(JSONObject.of("current_user_role", role(anchor, me), "is_manager", LiveManageApi.isManager(anchor, u),
                "is_muted", LiveManageApi.mute(anchor, u) != null, "in_seat", r != null && MicApi.inSeat(r, u),
                "can_operate_mic", role(anchor, me).equals("1") ? 0 : 1, "consume_level", GiftApi.level(u).getIntValue("level"),
                "is_live_start_subscribed", set(st().subscriptions, me).contains(anchor)));
        return card;
    }

    /** {user_id, action follow|unfollow}: the follow the profile screens see too; counts as a new fan of a live room. */
    static Object follow(StubServer.Call c) {
        String me = Kit.uid(c);
        String u = c.param("user_id").isEmpty() ? c.param("anchor_user_id") : c.param("user_id");
        Social.user(u);
        Map<String, String> mine = Social.of(Social.get().follows, me);
        if (c.param("action").equals("unfollow")) {
            mine.remove(u);
        } else if (!u.equals(me) && mine.put(u, Store.now()) == null) {
            JSONObject r = current(u);
            if (r != null) {
                add(r, "new_fans_num", 1);
            }
        }
        return JSONObject.of("is_store", mine.containsKey(u));
    }
}
