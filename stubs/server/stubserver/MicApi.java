/*
 * Part of the stand-in for the app's backend API: link-mic in a live room. The anchor opens it with
 * its settings; viewers apply (normal queue, or the priority queue paid in diamonds), the anchor
 * accepts or invites, and seats (seat_no, mic_type, mute_status, camera_status, is_main_guest) change
 * by the control actions of LiveLinkControlAction. Each change is posted to the room's chat room as a message
 * whose type is the code the rooms' message dispatchers read: 42 seats changed, 48 application accepted,
 * 49 invitation, 50 seat control (mute_status and camera_status: 1 on, 2 off).
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one Mic per room in StubServer.store.mic.rooms, keyed by room id and created on first
 * access with link-mic off (mic_enabled 2). Opening, closing, settings, accepting, inviting and
 * controlling another user's seat go through anchorRoom, which allows only role "3" or the
 * anchor's managers. Closing clears applications, invitations and seats and raises seq. Applying
 * needs link-mic on, passes the fans_only check, and needs no seat already; an existing
 * application is kept rather than replaced. Paying for priority spends diamonds through WalletApi,
 * moves the application to tab 2 and adds to priority_amount. seatUp gives the lowest free
 * seat_no, drops the user's application and invitation, raises seq and posts the seats. Each
 * control action also raises seq and posts the seats. An invitation is refused once its expire_ms
 * has passed. Application and invitation ids share one counter, lastId.
 */
final class MicApi {
    private MicApi() {
    }

    /** One room's link-mic: settings (enabled 1/2 ...), applications and invitations by user, seats by user. */
    static final class Mic {
        final JSONObject settings = JSONObject.of("mic_enabled", 2, "mic_mode", 1, "layout_type", 2, "apply_permission", 2,
                "fans_only", 2, "invite_only", 2, "allow_guest_camera", 1, "default_video", 1, "default_mute", 2,
                "allow_paid_priority", 1, "seat_limit", 6);
        final Map<String, JSONObject> apps = new LinkedHashMap<>();
        final Map<String, JSONObject> invites = new LinkedHashMap<>();
        final Map<String, JSONObject> seats = new LinkedHashMap<>();
        long seq;
    }

    static final class State {
        final Map<String, Mic> rooms = new HashMap<>();
        long lastId;
    }

    static Mic mic(JSONObject room) {
        return StubServer.store.mic.rooms.computeIfAbsent(room.getString("id"), k -> new Mic());
    }

    static boolean inSeat(JSONObject room, String user) {
        return mic(room).seats.containsKey(user);
    }

    static void register() {
        String p = "/api/live/api/v1/live/mic/";
        StubServer.route("POST", p + "open", c -> open(c, true));                       // Url.liveMicOpen
        StubServer.route("POST", p + "close", c -> open(c, false));                     // Url.liveMicClose
        StubServer.route("GET", p + "status", MicApi::status);                          // Url.liveMicStatus
        StubServer.route("GET", p + "settings", c -> mic(LiveApi.room(c)).settings);    // Url.liveMicSettings
        StubServer.route("POST", p + "settings", MicApi::saveSettings);
        StubServer.route("GET", p + "applications", MicApi::applications);              // Url.liveMicApplications
        StubServer.route("POST", p + "applications/accept", MicApi::accept);            // Url.liveMicAcceptApplication
        StubServer.route("GET", p + "invitable-users", MicApi::invitable);              // Url.liveMicInvitableUsers
        StubServer.route("GET", p + "emojis", c -> JSONObject.of("list", new JSONArray())); // Url.liveMicEmojis: none set up
        StubServer.route("POST", p + "emojis/send", c -> {                              // Url.liveMicEmojiSend
            throw Kit.fail("表情不存在");
        });
        StubServer.route("POST", p + "apply", MicApi::apply);                           // Url.liveMicApply
        StubServer.route("POST", p + "apply/cancel", MicApi::cancel);                   // Url.liveMicCancelApply
        StubServer.route("POST", p + "priority-pay", MicApi::priority);                 // Url.liveMicPriorityPay
        StubServer.route("POST", p + "invite", MicApi::invite);                         // Url.liveMicInvite
        StubServer.route("POST", p + "invitation/respond", MicApi::respond);            // Url.liveMicInvitationRespond
        StubServer.route("POST", p + "control", c -> control(c, Kit.uid(c)));           // Url.liveMicControl
        StubServer.route("POST", p + "seats/control", c -> control(c, c.param("target_user_id"))); // Url.liveMicSeatsControl
        StubServer.route("GET", p + "seat", MicApi::seat);                              // Url.liveMicSeat
        StubServer.route("POST", "/api/live/api/v1/report/live-mic", c -> GiftApi.report(c, "live_mic")); // Url.reportLiveMic
    }

    static JSONObject anchorRoom(StubServer.Call c) {
        JSONObject r = LiveApi.room(c);
        String me = Kit.uid(c);
        if (!LiveApi.role(r.getString("user_id"), me).equals("3") && !LiveManageApi.isManager(r.getString("user_id"), me)) {
            throw Kit.fail("无权操作");
        }
        return r;
    }

    static Object open(StubServer.Call c, boolean on) {
        JSONObject r = anchorRoom(c);
        Mic m = mic(r);
        JSONObject sent = Kit.sent(c);
        sent.remove("live_record_id");
        m.settings.putAll(sent);
        m.settings.put("mic_enabled", on ? 1 : 2);
        if (!on) {
            m.apps.clear();
            m.invites.clear();
            m.seats.clear();
            m.seq++;
        }
        return status(c);
    }

    static Object saveSettings(StubServer.Call c) {
        Mic m = mic(anchorRoom(c));
        JSONObject sent = Kit.sent(c);
        sent.remove("live_record_id");
        m.settings.putAll(sent);
        return m.settings;
    }

    static Object status(StubServer.Call c) {
        JSONObject r = LiveApi.room(c);
        Mic m = mic(r);
        String me = Social.viewer(c);
        JSONObject app = m.apps.get(me);
        JSONObject out = new JSONObject(m.settings);
        out.putAll(JSONObject.of("enabled", m.settings.getIntValue("mic_enabled") == 1 ? 1 : 0, "seq", m.seq,
                "seats", new JSONArray(new ArrayList<>(m.seats.values())), "apply_count", m.apps.size(),
                "my_status", JSONObject.of("apply_status", m.seats.containsKey(me) ? 2 : app != null ? 1 : 0,
                        "in_seat", m.seats.containsKey(me), "application_id", app == null ? "" : app.getString("application_id"))));
        return out;
    }

    static Object applications(StubServer.Call c) {
        Mic m = mic(LiveApi.room(c));
        int tab = (int) Math.max(1, Kit.num(c, "tab"));
        String kw = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : m.apps.values()) {
            if (a.getIntValue("tab") == tab && a.getString("nick_name").contains(kw)) {
                list.add(a);
            }
        }
        if (tab == 2) {
            list.sort((a, b) -> Long.compare(b.getLongValue("priority_amount"), a.getLongValue("priority_amount")));
        } else if (Kit.num(c, "sort") == 2) {
            list.sort((a, b) -> Long.compare(b.getLongValue("consume_level"), a.getLongValue("consume_level")));
        }
        JSONObject out = Kit.page(c, list);
        String me = Social.viewer(c);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getString("user_id").equals(me)) {
                out.put("my_rank", new JSONObject(list.get(i)).fluentPut("rank", i + 1));
            }
        }
        return out;
    }

    static JSONObject person(StubServer.Call c, String u) {
        return person(Social.viewer(c), u);
    }

    /** A user as [viewer] sees one in the link lists and seats. */
    static JSONObject person(String viewer, String u) {
        JSONObject o = Social.summary(u, viewer, false);
        o.put("user_id", u);
        o.put("consume_level", GiftApi.level(u).getIntValue("level"));
        return o;
    }

    static Object apply(StubServer.Call c) {
        return apply(LiveApi.room(c), Kit.uid(c), Math.max(1, Kit.num(c, "mic_type")));
    }

    /** User [me] applies for a seat (mic_type 1 voice, 2 video). */
    static JSONObject apply(JSONObject r, String me, long micType) {
        Mic m = mic(r);
        if (m.settings.getIntValue("mic_enabled") != 1) {
            throw Kit.fail("主播未开启连线");
        }
        if (m.settings.getIntValue("fans_only") == 1 && !GiftApi.isFan(r.getString("user_id"), me)) {
            throw new StubServer.Fail(39001, "仅粉丝可连线");
        }
        if (m.seats.containsKey(me)) {
            throw Kit.fail("你已在连线中");
        }
        m.apps.computeIfAbsent(me, k -> Kit.with(person(me, me), JSONObject.of("application_id",
                String.valueOf(++StubServer.store.mic.lastId), "tab", 1, "priority_amount", 0, "mic_type",
                micType, "created_at", Store.now())));
        return m.apps.get(me);
    }

    static Object cancel(StubServer.Call c) {
        mic(LiveApi.room(c)).apps.remove(Kit.uid(c));
        return new JSONObject();
    }

    /** {add_coin}: moves the caller's application to the priority queue, paid in diamonds (1001 when short). */
    static Object priority(StubServer.Call c) {
        JSONObject r = LiveApi.room(c);
        String me = Kit.uid(c);
        JSONObject a = mic(r).apps.get(me);
        if (a == null) {
            a = apply(r, me, Math.max(1, Kit.num(c, "mic_type")));
        }
        long coin = Kit.num(c, "add_coin");
        if (coin <= 0) {
            throw Kit.fail("请输入金额");
        }
        WalletApi.spend(me, coin, "连线优先", r.getString("user_id"));
        a.put("tab", 2);
        a.put("priority_amount", a.getLongValue("priority_amount") + coin);
        return a;
    }

    /** Puts a user on the next free seat. */
    static JSONObject seatUp(String viewer, JSONObject r, String u, long micType) {
        Mic m = mic(r);
        if (m.seats.size() >= m.settings.getIntValue("seat_limit") && !m.seats.containsKey(u)) {
            throw Kit.fail("连线席位已满");
        }
        int no = 1;
        while (true) {
            final int n = no;
            if (m.seats.values().stream().noneMatch(s -> s.getIntValue("seat_no") == n)) {
                break;
            }
            no++;
        }
        m.apps.remove(u);
        m.invites.remove(u);
        JSONObject seat = Kit.with(person(viewer, u), JSONObject.of("seat_no", no, "status", 1, "mic_type", micType,
                "camera_status", micType == 2 ? 1 : 2, "mute_status", m.settings.getIntValue("default_mute") == 1 ? 2 : 1,
                "is_main_guest", 0, "joined_at", Store.now()));
        m.seats.putIfAbsent(u, seat);
        m.seq++;
        tellSeats(r);
        return m.seats.get(u);
    }

    /** Posts the room's seats (42), as they now are, to its chat room. */
    static void tellSeats(JSONObject r) {
        Mic m = mic(r);
        LiveManageApi.tell(r.getString("user_id"), "42", JSONObject.of("live_record_id", r.getString("id"), "seq", m.seq,
                "seats", new JSONArray(new ArrayList<>(m.seats.values()))));
    }

    static Object accept(StubServer.Call c) {
        JSONObject r = anchorRoom(c);
        for (JSONObject a : mic(r).apps.values()) {
            if (a.getString("application_id").equals(c.param("application_id"))) {
                return accept(r, a);
            }
        }
        throw Kit.fail("申请已失效");
    }

    /** The anchor accepts the application: its user takes a seat, and the room hears of it (48). */
    static JSONObject accept(JSONObject r, JSONObject application) {
        JSONObject seat = seatUp(r.getString("user_id"), r, application.getString("user_id"), application.getLongValue("mic_type"));
        LiveManageApi.tell(r.getString("user_id"), "48", JSONObject.of("live_record_id", r.getString("id"),
                "user_id", seat.getString("user_id"), "mic_type", seat.getIntValue("mic_type")));
        return seat;
    }

    static Object invitable(StubServer.Call c) {
        JSONObject r = LiveApi.room(c);
        Mic m = mic(r);
        String kw = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (String u : LiveApi.set(LiveApi.st().viewers, r.getString("id"))) {
            JSONObject o = person(c, u);
            if (!u.equals(r.getString("user_id")) && !m.seats.containsKey(u) && o.getString("nick_name").contains(kw)) {
                list.add(o.fluentPut("invite_status", m.invites.containsKey(u) ? 1 : 0));
            }
        }
        return Kit.page(c, list);
    }

    static Object invite(StubServer.Call c) {
        JSONObject r = anchorRoom(c);
        return invite(r, Kit.uid(c), c.param("invitee_user_id")).fluentPut("toast", "已发出连线邀请，等待对方应答");
    }

    /** How long an invitation waits for its answer. */
    static final int INVITE_SECONDS = 30;

    /** [inviter] invites user [u] to a seat, for INVITE_SECONDS; the room hears of it (49). */
    static JSONObject invite(JSONObject r, String inviter, String u) {
        Social.user(u);
        JSONObject inv = JSONObject.of("invitation_id", String.valueOf(++StubServer.store.mic.lastId), "invitee_user_id", u,
                "inviter_user_id", inviter, "anchor_user_id", r.getString("user_id"), "live_record_id", r.getString("id"),
                "created_at", Store.now(), "timeout", INVITE_SECONDS, "expire_ms", System.currentTimeMillis() + INVITE_SECONDS * 1000L);
        mic(r).invites.put(u, inv);
        LiveManageApi.tell(r.getString("user_id"), "49", new JSONObject(inv));
        return new JSONObject(inv);
    }

    /** {invitation_id, action 1 accept | 2 reject} by the invited user. */
    static Object respond(StubServer.Call c) {
        JSONObject r = LiveApi.room(c);
        String me = Kit.uid(c);
        JSONObject inv = mic(r).invites.get(me);
        if (inv == null || !inv.getString("invitation_id").equals(c.param("invitation_id"))
                || System.currentTimeMillis() > inv.getLongValue("expire_ms")) {
            throw Kit.fail("邀请已失效");
        }
        if (Kit.num(c, "action") == 1) {
            return seatUp(Social.viewer(c), r, me, 1);
        }
        mic(r).invites.remove(me);
        return new JSONObject();
    }

    /** A control action on the seat of the given user (own seat for /control, target for /seats/control). */
    static Object control(StubServer.Call c, String u) {
        JSONObject r = LiveApi.room(c);
        String me = Kit.uid(c);
        boolean self = u.equals(me);
        if (!self) {
            anchorRoom(c);
        }
        return control(r, u, self, (int) Kit.num(c, "action"), c.body.get("beauty_config"));
    }

    /**
     * Control action [a] on user [u]'s seat, by the user (self) or the anchor; the room hears of it (50, 42). The anchor's
     * invitations to open the camera (4) and to be the main guest (6) wait INVITE_SECONDS for the guest's own action.
     */
    static JSONObject control(JSONObject r, String u, boolean self, int a, Object beautyConfig) {
        Mic m = mic(r);
        JSONObject seat = m.seats.get(u);
        if (seat == null) {
            throw Kit.fail("该用户不在连线中");
        }
        if (!self) {
            LiveManageApi.tell(r.getString("user_id"), "50", JSONObject.of("live_record_id", r.getString("id"),
                    "seat_no", seat.getIntValue("seat_no"), "action", a, "timeout", a == 4 || a == 6 ? INVITE_SECONDS : 0));
        }
        String key = null;
        int value = 0;
        if (a == 5) {
            m.seats.remove(u);
        } else if (self ? a == 3 || a == 4 : a == 1 || a == 2) {
            key = "mute_status";
            value = a == (self ? 3 : 1) ? 2 : 1;
        } else if (self ? a == 1 || a == 2 : a == 3) {
            key = "camera_status";
            value = a == 2 ? 1 : 2;
        } else if (self && a == 7) {
            m.seats.values().forEach(s -> s.put("is_main_guest", 0));
            key = "is_main_guest";
            value = 1;
        } else if (a == (self ? 6 : 7)) {
            key = "is_main_guest";
        } else if (self && a == 10) {
            seat.put("beauty_config", beautyConfig);
        }
        if (key != null) {
            seat.put(key, value);
        }
        m.seq++;
        tellSeats(r);
        return JSONObject.of("seq", m.seq, "seats", new JSONArray(new ArrayList<>(m.seats.values())));
    }

    static Object seat(StubServer.Call c) {
        JSONObject r = LiveApi.room(c);
        JSONObject seat = mic(r).seats.get(c.param("user_id"));
        JSONObject out = seat == null ? new JSONObject() : new JSONObject(seat);
        out.put("in_seat", seat != null);
        out.put("apply_status", seat != null ? 2 : mic(r).apps.containsKey(c.param("user_id")) ? 1 : 0);
        out.put("is_banned", false);
        return out;
    }
}
