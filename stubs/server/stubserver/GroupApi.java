/*
 * Part of the stand-in for the app's backend API: group chats as the app manages them through its
 * backend (the IM stand-in carries the messages). Groups (id, im_group_id, owner, profile and notice,
 * apply_join_type 1 free / 2 approval / 3 closed, mute-all), members (role 1 member, 2 admin, 3 owner;
 * group nickname; mutes), join applications, invite QR codes, red packets paid in diamonds, and
 * solitaires (接龙) with their numbered items.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.IMServerAPI;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class GroupApi {
    private GroupApi() {
    }

    static final int MAX_MEMBERS = 500;
    static final int MAX_INVITE = 50;
    static final long PACKET_HOURS = 24;

    static final class State {
        /** im_group_id -> group; its members (user id -> member) ride in the group under "_members". */
        final Map<String, JSONObject> groups = new LinkedHashMap<>();
        final Map<String, JSONObject> applications = new LinkedHashMap<>();
        /** Invite code -> {im_group_id, sharer, expired_ms}. */
        final Map<String, JSONObject> invites = new HashMap<>();
        final Map<String, JSONObject> packets = new LinkedHashMap<>();
        final Map<String, JSONObject> solitaires = new LinkedHashMap<>();
        long lastId = 1000;
    }

    static State st() {
        return StubServer.store.group;
    }

    /** IM group ids stay unique in the process across restarts, as the IM's and the chat's caches outlive a restart. */
    private static final java.util.concurrent.atomic.AtomicLong IM_GROUP_SEQ = new java.util.concurrent.atomic.AtomicLong();

    static String nextId() {
        return String.valueOf(++st().lastId);
    }

    static void register() {
        String p = "/api/live/api/v1/im/";
        StubServer.route("GET", p + "group-chat/detail", c -> detail(c, group(c)));              // Url.groupChatDetail
        StubServer.route("GET", p + "group-chat/members", GroupApi::members);                    // Url.groupChatMembers
        StubServer.route("POST", p + "group-chat/create", GroupApi::create);                     // Url.groupChatCreate
        StubServer.route("POST", p + "group-chat/members/invite", GroupApi::invite);             // Url.groupChatInviteMembers
        StubServer.route("POST", p + "group-chat/members/remove", GroupApi::remove);             // Url.groupChatRemoveMembers
        StubServer.route("POST", p + "group-chat/admin", GroupApi::admin);                       // Url.groupChatAdmin
        StubServer.route("POST", p + "group-chat/profile", GroupApi::profile);                   // Url.groupChatProfile
        StubServer.route("POST", p + "group-chat/member-nickname", GroupApi::nickname);          // Url.groupChatMemberNickname
        StubServer.route("POST", p + "group-chat/quit", GroupApi::quit);                         // Url.groupChatQuit
        StubServer.route("POST", p + "group-chat/transfer-owner", GroupApi::transfer);           // Url.groupChatTransferOwner
        StubServer.route("POST", p + "group-chat/mute-all", GroupApi::muteAll);                  // Url.groupChatMuteAll
        StubServer.route("POST", p + "group-chat/member-mute", GroupApi::mute);                  // Url.groupChatMemberMute
        StubServer.route("GET", p + "group-chat/mute-durations", c -> JSONObject.of("list", JSONArray.of( // Url.groupChatMuteDurations
                JSONObject.of("name", "10分钟", "minutes", 10), JSONObject.of("name", "1小时", "minutes", 60),
                JSONObject.of("name", "12小时", "minutes", 720), JSONObject.of("name", "1天", "minutes", 1440),
                JSONObject.of("name", "永久", "minutes", 0, "is_permanent", 1))));
        StubServer.route("POST", p + "group-chat/dissolve", GroupApi::dissolve);                 // Url.groupChatDissolve
        StubServer.route("GET", p + "group-chat/limits", c -> JSONObject.of("max_create_member_count", MAX_MEMBERS, // Url.groupChatLimits
                "max_invite_member_count", MAX_INVITE, "max_group_member_count", MAX_MEMBERS));
        StubServer.route("GET", p + "group-chat/ban-detail", GroupApi::ban);                     // Url.groupChatBanDetail
        StubServer.route("POST", p + "group-chat/join-apply/map", GroupApi::applyMap);           // Url.groupChatJoinApplyMap
        StubServer.route("GET", p + "group-chat/join-apply/list", GroupApi::applyList);          // Url.groupChatJoinApplyList
        StubServer.route("POST", p + "group-chat/join-apply/handle", GroupApi::applyHandle);     // Url.groupChatJoinApplyHandle
        StubServer.route("POST", p + "group-chat/join-apply/clear", GroupApi::applyClear);       // Url.groupChatJoinApplyClear
        StubServer.route("GET", p + "group-chat/join-apply/summary", GroupApi::applySummary);    // Url.groupChatJoinApplySummary
        StubServer.route("GET", p + "group-chat/invitable-friends", GroupApi::invitable);        // Url.groupChatInviteAbleFriends
        StubServer.route("POST", p + "qrcode/generate", GroupApi::qrcode);                       // Url.generateQrCode
        StubServer.route("POST", p + "qrcode/analysis", GroupApi::analysis);                     // Url.qrCodeAnalysis
        StubServer.route("GET", p + "group-chat/invite/preview", GroupApi::preview);             // Url.groupInvitePreview
        StubServer.route("POST", p + "group-chat/invite/join", GroupApi::join);                  // Url.groupInviteJoin
        StubServer.route("GET", p + "red-packet/prepare", GroupApi::prepare);                    // Url.groupRedPacketPrepare
        StubServer.route("POST", p + "red-packet/send", GroupApi::send);                         // Url.groupRedPacketSend
        StubServer.route("GET", p + "red-packet/open-info", c -> open(c, packet(c)));            // Url.groupRedPacketOpenInfo
        StubServer.route("POST", p + "red-packet/claim", GroupApi::claim);                       // Url.groupRedPacketClaim
        StubServer.route("GET", p + "red-packet/detail", GroupApi::packetDetail);                // Url.groupRedPacketDetail
        StubServer.route("GET", p + "red-packet/records", GroupApi::records);                    // Url.groupRedPacketRecords
        StubServer.route("POST", p + "red-packet/card-states", GroupApi::cardStates);            // Url.groupRedPacketCardStates
        StubServer.route("POST", p + "solitaire/create", GroupApi::solitaireCreate);             // Url.groupSolitaireCreate
        StubServer.route("GET", p + "solitaire/detail", c -> solitaire(c, soli(c)));             // Url.groupSolitaireDetail
        StubServer.route("POST", p + "solitaire/submit", GroupApi::solitaireSubmit);             // Url.groupSolitaireSubmit
        StubServer.route("GET", p + "solitaire/expand", GroupApi::expand);                       // Url.groupSolitaireExpand
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> members(JSONObject g) {
        return (Map<String, JSONObject>) g.get("_members");
    }

    /** The group of ?im_group_id (or group_chat_id, its IM id or numeric id); 400 when gone. */
    static JSONObject group(StubServer.Call c) {
        String key = c.param("im_group_id").isEmpty() ? c.param("group_chat_id") : c.param("im_group_id");
        JSONObject g = st().groups.get(key);
        if (g == null) {
            for (JSONObject x : st().groups.values()) {
                if (x.getString("id").equals(key)) {
                    g = x;
                }
            }
        }
        if (g == null || g.getIntValue("status") == 2) {
            throw Kit.fail("群聊不存在或已解散");
        }
        return g;
    }

    static JSONObject member(JSONObject g, String user) {
        JSONObject m = members(g).get(user);
        if (m == null) {
            throw Kit.fail("你不是该群成员");
        }
        return m;
    }

    static int role(JSONObject g, String user) {
        JSONObject m = members(g).get(user);
        return m == null ? 0 : m.getIntValue("role");
    }

    static void needAdmin(JSONObject g, String user) {
        if (role(g, user) < 2) {
            throw Kit.fail("仅群主或管理员可操作");
        }
    }

    static boolean muted(JSONObject g, JSONObject m) {
        long until = m.getLongValue("mute_until_ms");
        return until < 0 || until > System.currentTimeMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** A member as lists show one: user summary plus role, group nickname and mute. */
    static JSONObject row(StubServer.Call c, JSONObject g, JSONObject m) {
        JSONObject o = Kit.user(c, m.getString("user_id"));
        o.put("user_id", Long.parseLong(m.getString("user_id")));
        o.put("role", m.getIntValue("role"));
        o.put("group_nickname", m.getString("group_nickname"));
        o.put("is_muted", muted(g, m) ? 1 : 0);
        long until = m.getLongValue("mute_until_ms");
        o.put("mute_until", until < 0 ? "永久" : until > System.currentTimeMillis() ? time(until) : "");
        o.put("joined_at", m.getString("joined_at"));
        return o;
    }

    static String title(JSONObject g) {
        if (g.getIntValue("is_name_set") == 1 || members(g).isEmpty()) {
            return g.getString("name");
        }
        List<String> names = new ArrayList<>();
        for (String u : members(g).keySet()) {
            if (names.size() < 3) {
                names.add(Social.summary(u, "", false).getString("nick_name"));
            }
        }
        return String.join("、", names);
    }

    /** The group as the caller sees it (the fields MqAppApiProvider maps). */
    static JSONObject detail(StubServer.Call c, JSONObject g) {
        String me = Social.viewer(c);
        JSONObject v = new JSONObject(g);
        v.remove("_members");
        JSONObject m = members(g).get(me);
        JSONArray preview = new JSONArray();
        members(g).values().stream().limit(10).forEach(x -> preview.add(row(c, g, x)));
        v.putAll(JSONObject.of("display_title", title(g), "member_count", members(g).size(), "max_member_count", MAX_MEMBERS,
                "admin_count", members(g).values().stream().filter(x -> x.getIntValue("role") == 2).count(),
                "my_role", m == null ? 0 : m.getIntValue("role"), "my_group_nickname", m == null ? "" : m.getString("group_nickname"),
                "my_is_muted", m != null && (muted(g, m) || g.getIntValue("is_mute_member") == 1 && m.getIntValue("role") < 2) ? 1 : 0,
                "my_mute_until", m == null ? "" : row(c, g, m).getString("mute_until"), "member_preview", preview,
                "pending_join_count", role(g, me) >= 2 ? pending(g).size() : 0));
        JSONObject updater = g.getString("notification_updater_user_id") == null ? null
                : Social.summary(g.getString("notification_updater_user_id"), me, false);
        if (updater != null) {
            v.put("notification_updater_nick_name", updater.getString("nick_name"));
            v.put("notification_updater_avatar", updater.getString("avatar"));
        }
        return v;
    }

    static Object members(StubServer.Call c) {
        JSONObject g = group(c);
        member(g, Kit.uid(c));
        String kw = c.param("keyword");
        List<String> roles = Kit.list(c, "member_role_filter");
        String mutedOnly = c.param("muted_only");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : members(g).values()) {
            JSONObject o = row(c, g, m);
            String name = o.getString("nick_name") + " " + o.getString("group_nickname");
            if (name.contains(kw) && (roles.isEmpty() || roles.contains(o.getString("role")))
                    && (mutedOnly.isEmpty() || mutedOnly.equals(o.getString("is_muted")))) {
                list.add(o);
            }
        }
        list.sort((a, b) -> b.getIntValue("role") - a.getIntValue("role"));
        return Kit.page(c, list);
    }

    /** The user's IM account. */
    static String im(String user) {
        return "u_" + user;
    }

    /** Tells the IM service the group's shown name, face, introduction, notice and mute-all. */
    static void imProfile(JSONObject g) {
        IMServerAPI.modifyGroupBaseInfo(g.getString("im_group_id"), title(g), g.getString("face_url"), g.getString("introduction"),
                g.getString("notification"), g.getIntValue("is_mute_member") == 1);
    }

    /** Tells the IM service of members added ([add]) or removed by [op], then of the name they may change. */
    static void imMembers(JSONObject g, String op, List<String> users, boolean add) {
        List<String> ids = new ArrayList<>();
        users.forEach(u -> ids.add(im(u)));
        if (add) {
            IMServerAPI.addGroupMember(g.getString("im_group_id"), im(op), ids);
        } else {
            IMServerAPI.deleteGroupMember(g.getString("im_group_id"), im(op), ids);
        }
        imProfile(g);
    }

    static void imRole(JSONObject g, String user) {
        int role = role(g, user);
        IMServerAPI.modifyGroupMemberRole(g.getString("im_group_id"), im(user), role == 3 ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER
                : role == 2 ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN : V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
    }

    static JSONObject join(JSONObject g, String user, int role) {
        return members(g).computeIfAbsent(user, k -> JSONObject.of("user_id", user, "role", role, "group_nickname", "",
                "joined_at", Store.now(), "mute_until_ms", 0));
    }

    static Object create(StubServer.Call c) {
        String me = Kit.uid(c);
        String name = c.param("name").trim();
        List<String> users = Kit.list(c, "user_ids");
        users.replaceAll(u -> u.replace("u_", ""));
        if (users.size() + 1 > MAX_MEMBERS) {
            throw Kit.fail("群成员已达上限");
        }
        String id = nextId();
        JSONObject g = JSONObject.of("id", Long.parseLong(id), "im_group_id", "@TGS#" + IM_GROUP_SEQ.incrementAndGet(), "name", name,
                "face_url", c.param("face_url"), "introduction", c.param("introduction"), "notification", c.param("notification"),
                "owner_user_id", Long.parseLong(me), "apply_join_type", Kit.num(c, "apply_join_type") == 0 ? 1 : Kit.num(c, "apply_join_type"),
                "is_mute_member", Kit.num(c, "is_mute_member"), "is_name_set", Kit.num(c, "is_name_set"), "is_allow_qrcode_join", 1,
                "status", 1, "created_at", Store.now());
        g.put("_members", new LinkedHashMap<String, JSONObject>());
        join(g, me, 3);
        for (String u : users) {
            Social.user(u);
            join(g, u, 1);
        }
        st().groups.put(g.getString("im_group_id"), g);
        IMServerAPI.createGroup(g.getString("im_group_id"), title(g), im(me), new ArrayList<>());
        imMembers(g, me, users, true);
        return detail(c, g);
    }

    static Object invite(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        member(g, me);
        List<String> users = Kit.list(c, "user_ids");
        if (users.size() > MAX_INVITE || members(g).size() + users.size() > MAX_MEMBERS) {
            throw Kit.fail("邀请人数已达上限");
        }
        List<String> joined = new ArrayList<>();
        for (String u : users) {
            u = u.replace("u_", "");
            Social.user(u);
            if (g.getIntValue("apply_join_type") == 2 && role(g, me) < 2) {
                apply(g, u, me);
            } else if (!members(g).containsKey(u)) {
                join(g, u, 1);
                joined.add(u);
            }
        }
        imMembers(g, me, joined, true);
        return detail(c, g);
    }

    static Object remove(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        needAdmin(g, me);
        List<String> removed = new ArrayList<>();
        for (String u : Kit.list(c, "user_ids")) {
            u = u.replace("u_", "");
            if (role(g, u) >= role(g, me)) {
                throw Kit.fail("无权移除该成员");
            }
            members(g).remove(u);
            removed.add(u);
        }
        imMembers(g, me, removed, false);
        return detail(c, g);
    }

    static Object admin(StubServer.Call c) {
        JSONObject g = group(c);
        if (role(g, Kit.uid(c)) != 3) {
            throw Kit.fail("仅群主可设置管理员");
        }
        for (String u : Kit.list(c, "user_ids")) {
            JSONObject m = member(g, u.replace("u_", ""));
            if (m.getIntValue("role") != 3) {
                m.put("role", Kit.num(c, "enabled") == 1 ? 2 : 1);
                imRole(g, m.getString("user_id"));
            }
        }
        return detail(c, g);
    }

    /** Name, face, introduction, notice (who posted it and when), join type, mute-all, QR joining. */
    static Object profile(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        member(g, me);
        boolean onlyName = !c.body.containsKey("notification") && !c.body.containsKey("apply_join_type")
                && !c.body.containsKey("is_mute_member") && !c.body.containsKey("is_allow_qrcode_join");
        if (!onlyName) {
            needAdmin(g, me);
        }
        for (String k : new String[]{"name", "face_url", "introduction"}) {
            if (!c.param(k).isEmpty()) {
                g.put(k, c.param(k));
            }
        }
        if (!c.param("name").isEmpty()) {
            g.put("is_name_set", 1);
        }
        if (c.body.containsKey("notification")) {
            g.put("notification", c.param("notification"));
            g.put("notification_updater_user_id", me);
            g.put("notification_updated_at", Store.now());
        }
        for (String k : new String[]{"apply_join_type", "is_mute_member", "is_allow_qrcode_join"}) {
            if (c.body.containsKey(k)) {
                g.put(k, Kit.num(c, k));
            }
        }
        imProfile(g);
        if (!c.param("notification").isEmpty()) {  // a published notice is posted to the chat too
            IMServerAPI.sendGroupMsg(g.getString("im_group_id"), im(me), JSONObject.of("type", "group_notice", "title", "群公告",
                    "content", c.param("notification")).toString(), "群公告");
        }
        return detail(c, g);
    }

    static Object nickname(StubServer.Call c) {
        JSONObject g = group(c);
        member(g, Kit.uid(c)).put("group_nickname", c.param("group_nickname").trim());
        return JSONObject.of("success", true);
    }

    static Object quit(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        if (member(g, me).getIntValue("role") == 3) {
            throw Kit.fail("群主需先转让群主后才能退出");
        }
        members(g).remove(me);
        imMembers(g, me, List.of(me), false);
        return JSONObject.of("success", true);
    }

    static Object transfer(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        if (role(g, me) != 3) {
            throw Kit.fail("仅群主可转让");
        }
        member(g, c.param("user_id")).put("role", 3);
        members(g).get(me).put("role", 1);
        g.put("owner_user_id", Long.parseLong(c.param("user_id")));
        imRole(g, me);
        imRole(g, c.param("user_id"));
        return detail(c, g);
    }

    static Object muteAll(StubServer.Call c) {
        JSONObject g = group(c);
        needAdmin(g, Kit.uid(c));
        g.put("is_mute_member", Kit.num(c, "is_mute") == 1 ? 1 : 0);
        imProfile(g);
        return detail(c, g);
    }

    /** {user_ids, mute_time seconds (0 lifts), is_permanent}. */
    static Object mute(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        needAdmin(g, me);
        long secs = Kit.num(c, "mute_time") * 60;
        boolean forever = Kit.num(c, "is_permanent") == 1;
        for (String u : Kit.list(c, "user_ids")) {
            JSONObject m = member(g, u.replace("u_", ""));
            if (m.getIntValue("role") >= role(g, me)) {
                throw Kit.fail("无权禁言该成员");
            }
            m.put("mute_until_ms", forever ? -1 : secs == 0 ? 0 : System.currentTimeMillis() + secs * 1000);
            IMServerAPI.forbidSendMsg(g.getString("im_group_id"), im(m.getString("user_id")), forever ? 0xFFFFFFFFL : secs);
        }
        return detail(c, g);
    }

    static Object dissolve(StubServer.Call c) {
        JSONObject g = group(c);
        if (role(g, Kit.uid(c)) != 3) {
            throw Kit.fail("仅群主可解散群聊");
        }
        g.put("status", 2);
        IMServerAPI.destroyGroup(g.getString("im_group_id"));
        return JSONObject.of("success", true);
    }

    /** Why a group was banned: status 3 is set by operators only, so this answers for an unbanned group too. */
    static Object ban(StubServer.Call c) {
        JSONObject g = group(c);
        return JSONObject.of("im_group_id", g.getString("im_group_id"), "status", g.getIntValue("status"),
                "violation_reason_text", g.getString("ban_reason") == null ? "" : g.getString("ban_reason"),
                "ban_banner", g.getString("ban_banner") == null ? "" : g.getString("ban_banner"));
    }

    static List<JSONObject> pending(JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : st().applications.values()) {
            if (a.getString("im_group_id").equals(g.getString("im_group_id")) && a.getIntValue("status") == 0) {
                out.add(a);
            }
        }
        return out;
    }

    static JSONObject apply(JSONObject g, String user, String inviter) {
        for (JSONObject a : pending(g)) {
            if (a.getString("user_id").equals(user)) {
                return a;
            }
        }
        JSONObject u = Social.summary(user, "", false);
        String id = nextId();
        JSONObject a = JSONObject.of("id", Long.parseLong(id), "im_group_id", g.getString("im_group_id"), "group_name", title(g),
                "user_id", Long.parseLong(user), "nick_name", u.getString("nick_name"), "avatar", u.getString("avatar"),
                "uuid", u.getString("uuid"), "inviter_user_id", inviter == null ? 0 : Long.parseLong(inviter), "inviter_nick_name",
                inviter == null ? "" : Social.summary(inviter, "", false).getString("nick_name"), "status", 0, "is_hidden", 0,
                "expired_at", time(System.currentTimeMillis() + 7 * 86400_000L), "created_at", Store.now());
        st().applications.put(id, a);
        return a;
    }

    /** Each group's pending applications (for its admins), by IM group id: {groups: {id: [application]}}. */
    static Object applyMap(StubServer.Call c) {
        String me = Kit.uid(c);
        JSONObject groups = new JSONObject();
        int total = 0;
        for (String id : Kit.list(c, "im_group_ids")) {
            JSONObject g = st().groups.get(id);
            List<JSONObject> list = g == null || role(g, me) < 2 ? List.of() : pending(g);
            total += list.size();
            groups.put(id, list);
        }
        return JSONObject.of("total", total, "groups", groups);
    }

    static Object applyList(StubServer.Call c) {
        JSONObject g = group(c);
        needAdmin(g, Kit.uid(c));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : st().applications.values()) {
            if (a.getString("im_group_id").equals(g.getString("im_group_id")) && a.getIntValue("is_hidden") == 0) {
                list.add(0, a);
            }
        }
        return Kit.page(c, list);
    }

    /** {id, status 1 approve (adds the member) | 2 reject}. */
    static Object applyHandle(StubServer.Call c) {
        JSONObject a = st().applications.get(c.param("id"));
        if (a == null) {
            throw Kit.fail("申请不存在");
        }
        JSONObject g = st().groups.get(a.getString("im_group_id"));
        needAdmin(g, Kit.uid(c));
        if (a.getIntValue("status") != 0) {
            throw Kit.fail("该申请已处理");
        }
        int status = (int) Kit.num(c, "status");
        if (status == 1) {
            if (members(g).size() >= MAX_MEMBERS) {
                throw Kit.fail("群人数已满");
            }
            join(g, a.getString("user_id"), 1);
            imMembers(g, Kit.uid(c), List.of(a.getString("user_id")), true);
        }
        a.put("status", status);
        return a;
    }

    static Object applyClear(StubServer.Call c) {
        JSONObject g = group(c);
        needAdmin(g, Kit.uid(c));
        int n = 0;
        for (JSONObject a : st().applications.values()) {
            if (a.getString("im_group_id").equals(g.getString("im_group_id")) && a.getIntValue("status") != 0 && a.getIntValue("is_hidden") == 0) {
                a.put("is_hidden", 1);
                n++;
            }
        }
        return JSONObject.of("hidden_count", n);
    }

    static Object applySummary(StubServer.Call c) {
        JSONObject g = group(c);
        boolean can = role(g, Kit.uid(c)) >= 2;
        return JSONObject.of("can_approve", can ? 1 : 0, "pending_count", can ? pending(g).size() : 0);
    }

    /** Mutual follows of the caller not yet in the group. */
    static Object invitable(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        String kw = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (String u : Social.of(Social.get().follows, me).keySet()) {
            JSONObject o = Kit.user(c, u);
            if (Social.get().follows(u, me) && !members(g).containsKey(u) && o.getString("nick_name").contains(kw)) {
                list.add(o);
            }
        }
        return Kit.page(c, list);
    }

    static Object qrcode(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        member(g, me);
        if (g.getIntValue("is_allow_qrcode_join") == 0 && role(g, me) < 2) {
            throw Kit.fail("群主已关闭扫码进群");
        }
        String code = StubServer.newId().substring(0, 12);
        long exp = System.currentTimeMillis() + 7 * 86400_000L;
        st().invites.put(code, JSONObject.of("im_group_id", g.getString("im_group_id"), "sharer", me, "expired_ms", exp));
        return JSONObject.of("code", code, "h5_link", StubServer.baseUrl() + "/h5/invite/" + code, "expired_at", time(exp));
    }

    static String code(String content) {
        int i = content.indexOf("/h5/invite/");
        return i < 0 ? content : content.substring(i + "/h5/invite/".length());
    }

    /** {content}: what a scanned link is; group invites answer show_group_join with the code. */
    static Object analysis(StubServer.Call c) {
        String content = c.param("content");
        JSONObject inv = st().invites.get(code(content));
        if (inv != null) {
            boolean valid = inv.getLongValue("expired_ms") > System.currentTimeMillis();
            return JSONObject.of("valid", valid, "action", valid ? "show_group_join" : "toast_invalid", "invite_code", code(content),
                    "tip", valid ? "" : "二维码已过期");
        }
        if (content.startsWith("http")) {
            return JSONObject.of("valid", true, "action", "open_external", "url", content, "tip", "");
        }
        return JSONObject.of("valid", false, "action", "toast_invalid", "tip", "无法识别该二维码");
    }

    static JSONObject invitation(StubServer.Call c) {
        JSONObject inv = st().invites.get(c.param("code"));
        if (inv == null) {
            throw Kit.fail("邀请不存在");
        }
        return inv;
    }

    static Object preview(StubServer.Call c) {
        JSONObject inv = invitation(c);
        JSONObject g = st().groups.get(inv.getString("im_group_id"));
        String me = Kit.uid(c);
        boolean expired = inv.getLongValue("expired_ms") < System.currentTimeMillis();
        boolean closed = g.getIntValue("status") != 1 || g.getIntValue("apply_join_type") == 3;
        JSONObject v = detail(c, g);
        v.putAll(JSONObject.of("valid", !expired && !closed, "is_member", members(g).containsKey(me),
                "has_pending_application", pending(g).stream().anyMatch(a -> a.getString("user_id").equals(me)),
                "sharer_nick_name", Social.summary(inv.getString("sharer"), "", false).getString("nick_name"),
                "invalid_reason", expired ? "邀请已过期" : closed ? "该群已关闭加入" : "",
                "tip", g.getIntValue("apply_join_type") == 2 ? "加入需群主或管理员审核" : ""));
        return v;
    }

    /** {code}: joins (free groups), or files an application (approval groups): result joined | already_member | pending. */
    static Object join(StubServer.Call c) {
        JSONObject inv = invitation(c);
        JSONObject g = st().groups.get(inv.getString("im_group_id"));
        String me = Kit.uid(c);
        if (inv.getLongValue("expired_ms") < System.currentTimeMillis() || g.getIntValue("status") != 1 || g.getIntValue("apply_join_type") == 3) {
            throw Kit.fail("暂时无法加入该群聊");
        }
        String result;
        if (members(g).containsKey(me)) {
            result = "already_member";
        } else if (g.getIntValue("apply_join_type") == 2) {
            apply(g, me, inv.getString("sharer"));
            result = "pending";
        } else {
            if (members(g).size() >= MAX_MEMBERS) {
                throw Kit.fail("群人数已满");
            }
            join(g, me, 1);
            imMembers(g, me, List.of(me), true);
            result = "joined";
        }
        return JSONObject.of("result", result, "group", detail(c, g));
    }

    static Object prepare(StubServer.Call c) {
        JSONObject g = group(c);
        member(g, Kit.uid(c));
        return JSONObject.of("member_count", members(g).size(), "count_limit", members(g).size(), "max_count", 100,
                "coin_balance", WalletApi.acc(Kit.uid(c)).coin, "max_per_coin", 2000, "max_total_coin", 20000,
                "expire_hours", PACKET_HOURS, "default_blessing", "恭喜发财，大吉大利");
    }

    /** Paid from the sender's diamonds (1001 when short); type 1 splits total_coin at random, type 2 gives per_coin each. */
    static Object send(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        member(g, me);
        for (JSONObject p : st().packets.values()) {
            if (p.getString("request_no").equals(c.param("request_no")) && p.getString("sender_user_id").equals(me)) {
                return sent(p);
            }
        }
        int type = (int) Kit.num(c, "packet_type");
        long count = Kit.num(c, "packet_count");
        long total = type == 1 ? Kit.num(c, "total_coin") : Kit.num(c, "per_coin") * count;
        if (count < 1 || count > 100 || total < count || (type != 1 && type != 2)) {
            throw Kit.fail(total < count ? "每个红包至少1鸣钻" : "红包个数不正确");
        }
        WalletApi.spend(me, total, "群红包", null);
        JSONArray shares = new JSONArray();
        long left = total;
        for (long i = count; i > 0; i--) {
            long share = type == 2 ? total / count : i == 1 ? left
                    : 1 + ThreadLocalRandom.current().nextLong(Math.max(1, Math.min(left - i + 1, 2 * left / i)));
            shares.add(share);
            left -= share;
        }
        String id = nextId();
        long now = System.currentTimeMillis();
        JSONObject p = JSONObject.of("packet_id", Long.parseLong(id), "packet_no", "HB" + id, "request_no", c.param("request_no"),
                "im_group_id", g.getString("im_group_id"), "group_chat_id", g.getLongValue("id"), "sender_user_id", me,
                "packet_type", type, "packet_count", count, "total_coin", total, "blessing",
                c.param("blessing").isEmpty() ? "恭喜发财，大吉大利" : c.param("blessing"), "created_ms", now,
                "expire_ms", now + PACKET_HOURS * 3600_000L, "expire_at", time(now + PACKET_HOURS * 3600_000L),
                "shares", shares, "claims", new JSONArray(), "refunded", false);
        st().packets.put(id, p);
        JSONObject sender = Social.summary(me, "", false);
        IMServerAPI.sendGroupMsg(g.getString("im_group_id"), im(me), JSONObject.of("type", "group_red_packet", "packet_id", id,
                "packet_no", p.getString("packet_no"), "packet_type", type, "blessing", p.getString("blessing"), "sender_user_id", me,
                "sender_nick_name", sender.getString("nick_name"), "sender_avatar", sender.getString("avatar"),
                "expire_at", p.getString("expire_at"), "expire_timestamp", p.getLongValue("expire_ms") / 1000,
                "content", "[红包]" + p.getString("blessing")).toString(), "[红包]");
        return sent(p);
    }

    static JSONObject sent(JSONObject p) {
        return JSONObject.of("packet_id", p.getString("packet_id"), "packet_no", p.getString("packet_no"),
                "expire_at", p.getString("expire_at"), "status", status(p), "sent", 1);
    }

    static JSONObject packet(StubServer.Call c) {
        JSONObject p = st().packets.get(c.param("packet_id"));
        if (p == null) {
            throw Kit.fail("红包不存在");
        }
        return p;
    }

    /** 1 open, 2 all claimed, 3 expired; an expired packet gives the unclaimed rest back once. */
    static int status(JSONObject p) {
        JSONArray claims = p.getJSONArray("claims");
        if (claims.size() >= p.getIntValue("packet_count")) {
            return 2;
        }
        if (System.currentTimeMillis() < p.getLongValue("expire_ms")) {
            return 1;
        }
        if (!p.getBooleanValue("refunded")) {
            long rest = p.getLongValue("total_coin") - claims.stream().mapToLong(o -> ((JSONObject) o).getLongValue("amount")).sum();
            WalletApi.book(p.getString("sender_user_id"), "coin", rest, "群红包退回", null, "red_packet");
            p.put("refunded", true);
        }
        return 3;
    }

    static JSONObject claimOf(JSONObject p, String user) {
        for (Object o : p.getJSONArray("claims")) {
            if (((JSONObject) o).getString("user_id").equals(user)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static String scene(JSONObject p, String me) {
        int s = status(p);
        return claimOf(p, me) != null ? "claimed" : s == 2 ? "finished" : s == 3 ? "expired" : "can_claim";
    }

    static Object open(StubServer.Call c, JSONObject p) {
        String me = Kit.uid(c);
        JSONObject mine = claimOf(p, me);
        String scene = scene(p, me);
        JSONObject sender = Kit.user(c, p.getString("sender_user_id"));
        return JSONObject.of("packet_id", p.getLongValue("packet_id"), "scene", scene, "blessing", p.getString("blessing"),
                "sender", sender, "my_amount", mine == null ? 0 : mine.getLongValue("amount"), "open_popup_url", "",
                "message", scene.equals("finished") ? "手慢了，红包已抢完" : scene.equals("expired") ? "红包已过期（超过24小时）" : "");
    }

    /** {packet_id, claim_request_no}: once per member; credits the share to the claimer's diamonds. */
    static Object claim(StubServer.Call c) {
        JSONObject p = packet(c);
        String me = Kit.uid(c);
        JSONObject g = st().groups.get(p.getString("im_group_id"));
        member(g, me);
        String scene = scene(p, me);
        if (!scene.equals("can_claim")) {
            String msg = ((JSONObject) open(c, p)).getString("message");
            throw Kit.fail(msg.isEmpty() ? "你已领取过该红包" : msg);
        }
        JSONArray claims = p.getJSONArray("claims");
        long amount = p.getJSONArray("shares").getLongValue(claims.size());
        WalletApi.book(me, "coin", amount, "领取群红包", p.getString("sender_user_id"), "red_packet");
        JSONObject claim = JSONObject.of("item_id", Long.parseLong(nextId()), "user_id", me, "amount", amount, "claimed_ms",
                System.currentTimeMillis(), "claimed_at_format", Store.now().substring(5, 16));
        claims.add(claim);
        JSONObject info = (JSONObject) open(c, p);
        info.put("amount", amount);
        return info;
    }

    static Object packetDetail(StubServer.Call c) {
        JSONObject p = packet(c);
        String me = Kit.uid(c);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : p.getJSONArray("claims")) {
            JSONObject cl = (JSONObject) o;
            rows.add(Kit.with(Kit.user(c, cl.getString("user_id")), cl).fluentPut("nick_name",
                    Social.summary(cl.getString("user_id"), "", false).getString("nick_name")));
        }
        long cursor = Kit.num(c, "last_item_id");
        if (cursor > 0) {
            rows.removeIf(r -> r.getLongValue("item_id") <= cursor);
        }
        JSONObject out = Kit.page(c, rows);
        JSONObject mine = claimOf(p, me);
        long claimedCoin = p.getJSONArray("claims").stream().mapToLong(o -> ((JSONObject) o).getLongValue("amount")).sum();
        out.putAll(JSONObject.of("packet_id", p.getLongValue("packet_id"), "packet_type", p.getIntValue("packet_type"),
                "status", status(p), "packet_count", p.getIntValue("packet_count"), "claimed_count", p.getJSONArray("claims").size(),
                "claimed_coin", claimedCoin, "total_coin", p.getLongValue("total_coin"), "my_amount", mine == null ? 0 : mine.getLongValue("amount"),
                "blessing", p.getString("blessing"), "sender", Kit.user(c, p.getString("sender_user_id")), "detail_top_url", ""));
        if (cursor > 0) {
            out.put("current_page", (int) Math.max(1, Kit.num(c, "page")));
        }
        return out;
    }

    /** ?year: the packets the caller claimed that year, with totals and how often theirs was the biggest share. */
    static Object records(StubServer.Call c) {
        String me = Kit.uid(c);
        String year = c.param("year").isEmpty() ? Store.now().substring(0, 4) : c.param("year");
        List<JSONObject> rows = new ArrayList<>();
        long total = 0;
        long best = 0;
        for (JSONObject p : st().packets.values()) {
            JSONObject mine = claimOf(p, me);
            if (mine != null && time(mine.getLongValue("claimed_ms")).startsWith(year)) {
                JSONObject sender = Social.summary(p.getString("sender_user_id"), "", false);
                rows.add(0, JSONObject.of("packet_id", p.getLongValue("packet_id"), "packet_type", p.getIntValue("packet_type"),
                        "sender_user_id", p.getString("sender_user_id"), "sender_nick_name", sender.getString("nick_name"),
                        "amount", mine.getLongValue("amount"), "claimed_at_format", mine.getString("claimed_at_format")));
                total += mine.getLongValue("amount");
                long max = p.getJSONArray("claims").stream().mapToLong(o -> ((JSONObject) o).getLongValue("amount")).max().orElse(0);
                best += p.getIntValue("packet_type") == 1 && status(p) == 2 && mine.getLongValue("amount") == max ? 1 : 0;
            }
        }
        JSONObject out = Kit.page(c, rows);
        out.putAll(JSONObject.of("year", Integer.parseInt(year), "total_coin", total, "packet_count", rows.size(), "best_luck_count", best));
        return out;
    }

    static Object cardStates(StubServer.Call c) {
        JSONArray out = new JSONArray();
        for (String id : Kit.list(c, "packet_ids")) {
            JSONObject p = st().packets.get(id);
            if (p != null) {
                out.add(JSONObject.of("packet_id", p.getLongValue("packet_id"), "scene", scene(p, Kit.uid(c))));
            }
        }
        return out;
    }

    static JSONObject soli(StubServer.Call c) {
        JSONObject s = st().solitaires.get(c.param("id"));
        if (s == null) {
            throw Kit.fail("接龙不存在");
        }
        return s;
    }

    /** The solitaire for the caller: items numbered, the caller's marked, and the version to submit against. */
    static JSONObject solitaire(StubServer.Call c, JSONObject s) {
        String me = Kit.uid(c);
        JSONObject g = st().groups.get(s.getString("im_group_id"));
        JSONObject v = new JSONObject(s);
        JSONArray items = new JSONArray();
        int no = 0;
        for (Object o : s.getJSONArray("items")) {
            JSONObject it = new JSONObject((JSONObject) o);
            it.put("no", ++no);
            it.put("is_mine", it.getString("user_id").equals(me) ? 1 : 0);
            items.add(it);
        }
        JSONObject init = Kit.user(c, s.getString("user_id"));
        JSONObject m = g == null ? null : members(g).get(s.getString("user_id"));
        init.put("group_nickname", m == null ? "" : m.getString("group_nickname"));
        v.putAll(JSONObject.of("items", items, "initiator", init, "my_version", s.getLongValue("revision"),
                "participant_count", items.stream().map(o -> ((JSONObject) o).getString("user_id")).distinct().count(),
                "end_item_id", items.isEmpty() ? 0 : items.getJSONObject(items.size() - 1).getLongValue("item_id"),
                "need_expand", items.size() > 2 ? 1 : 0, "solitaire_id", s.getLongValue("id")));
        return v;
    }

    static void addItem(JSONObject s, String user, String content) {
        s.getJSONArray("items").add(JSONObject.of("item_id", Long.parseLong(nextId()), "user_id", user, "content", content,
                "created_at", Store.now()));
    }

    /** One entry per person unless allow_multi_join: a second one asks to confirm (41001). */
    static void checkRepeat(StubServer.Call c, JSONObject s, String me, int adding) {
        long mine = s.getJSONArray("items").stream().filter(o -> ((JSONObject) o).getString("user_id").equals(me)).count();
        if (s.getIntValue("allow_multi_join") == 0 && mine + adding > 1 && Kit.num(c, "confirm_repeats") != 1) {
            throw new StubServer.Fail(41001, "你已参与过该接龙，确定继续参与吗？");
        }
    }

    static Object solitaireCreate(StubServer.Call c) {
        JSONObject g = group(c);
        String me = Kit.uid(c);
        member(g, me);
        String id = nextId();
        JSONObject s = JSONObject.of("id", Long.parseLong(id), "im_group_id", g.getString("im_group_id"), "user_id", me,
                "allow_multi_join", Kit.num(c, "allow_multi_join"), "description", c.param("description"), "example", c.param("example"),
                "supplement", c.param("supplement"), "revision", 1, "items", new JSONArray(), "created_at", Store.now());
        List<String> items = new ArrayList<>();
        for (String content : Kit.list(c, "items")) {
            if (!content.isBlank()) {
                items.add(content.trim());
            }
        }
        checkRepeat(c, s, me, items.size());
        items.forEach(x -> addItem(s, me, x));
        st().solitaires.put(id, s);
        // The creator's chat sends the card built from this reply.
        return solitaire(c, s);
    }

    /** {id, version, items: [{id, content} edits ("" removes), {content} new]}; a stale version is refused. */
    static Object solitaireSubmit(StubServer.Call c) {
        JSONObject s = soli(c);
        String me = Kit.uid(c);
        member(st().groups.get(s.getString("im_group_id")), me);
        if (Kit.num(c, "version") != s.getLongValue("revision")) {
            throw Kit.fail("接龙内容已更新，请刷新后重试");
        }
        JSONArray changes = c.body.getJSONArray("items");
        int adding = 0;
        for (Object o : changes == null ? new JSONArray() : changes) {
            adding += ((JSONObject) o).containsKey("id") ? 0 : 1;
        }
        checkRepeat(c, s, me, adding);
        JSONArray items = s.getJSONArray("items");
        for (Object o : changes == null ? new JSONArray() : changes) {
            JSONObject ch = (JSONObject) o;
            String content = ch.getString("content") == null ? "" : ch.getString("content").trim();
            if (!ch.containsKey("id")) {
                if (!content.isEmpty()) {
                    addItem(s, me, content);
                }
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                JSONObject it = items.getJSONObject(i);
                if (it.getString("item_id").equals(ch.getString("id")) && it.getString("user_id").equals(me)) {
                    if (content.isEmpty()) {
                        items.remove(i);
                    } else {
                        it.put("content", content);
                    }
                    break;
                }
            }
        }
        s.put("revision", s.getLongValue("revision") + 1);
        // The group gets the card with its entries as they now stand, in the member's name.
        JSONObject card = solitaire(c, s).fluentPut("type", "group_solitaire");
        IMServerAPI.sendGroupMsg(s.getString("im_group_id"), im(me), card.toString(), "[接龙]" + s.getString("description"));
        return solitaire(c, s);
    }

    /** {id, end_item_id, page}: the items up to end_item_id, a page at a time. */
    static Object expand(StubServer.Call c) {
        JSONObject v = solitaire(c, soli(c));
        long end = Kit.num(c, "end_item_id");
        List<JSONObject> upTo = new ArrayList<>();
        for (Object o : v.getJSONArray("items")) {
            JSONObject it = (JSONObject) o;
            if (end == 0 || it.getLongValue("item_id") <= end) {
                upTo.add(it);
            }
        }
        return Kit.page(c, upTo);
    }
}
