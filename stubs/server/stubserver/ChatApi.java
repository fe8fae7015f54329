/*
 * Part of the stand-in for the app's backend API: what the chat tab asks the backend. The IM user sig,
 * the official accounts and the messages each sends a user (held here; StubServer.sendSystemMessage
 * is the tests' way to post one), interaction messages worked out from the likes, favorites, comments
 * and follows the social endpoints keep, stranger-chat confirmation, share card states, and chat
 * reports with their handling record.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatApi {
    private ChatApi() {
    }

    static final class State {
        /** User id -> messages official accounts sent them (id, sender_system_id, title, content, ...), oldest first. */
        final Map<String, List<JSONObject>> messages = new HashMap<>();
        /** User id -> interaction message ids already listed to them. */
        final Map<String, Set<String>> read = new HashMap<>();
        /** Report id -> report (report_scene, type, subcode, target, chat_messages, ...). */
        final Map<String, JSONObject> reports = new HashMap<>();
        /** User id -> strangers they confirmed chatting with. */
        final Map<String, Set<String>> confirmed = new HashMap<>();
        long lastId;
    }

    static State st() {
        return StubServer.store.chat;
    }

    /** The official accounts, as an operator sets them up. */
    static final String[][] ACCOUNTS = {{"s_admin", "系统通知"}, {"s_interact", "互动消息"}, {"s_shop", "团购订单"},
            {"s_trade", "交易物流"}, {"s_premium", "优选计划"}};

    static void register() {
        String p = "/api/live/api/v1/";
        StubServer.route("GET", p + "im/refresh-user-sig", c -> {                       // Url.updateImSign
            Kit.uid(c);
            return JSONObject.of("user_sig", c.session.imUserSig(), "im_user_id", "u_" + c.session.userId());
        });
        StubServer.route("GET", p + "common/official-accounts", c -> {                 // Url.commonAccounts
            JSONArray out = new JSONArray();
            for (String[] a : ACCOUNTS) {
                out.add(JSONObject.of("system_id", a[0], "display_name", a[1], "avatar", "", "is_hidden", 0));
            }
            return out;
        });
        StubServer.route("GET", "/api/user/api/v1/messages/by-sender", ChatApi::bySender);  // Url.messageBySender
        StubServer.route("DELETE", "/api/user/api/v1/messages/system", ChatApi::delete);    // Url.deleteSystemMessage
        StubServer.route("GET", "/api/user/api/v1/messages/interactive", ChatApi::interactive); // Url.messageInteractive
        StubServer.route("POST", p + "im/private-chat/confirm", c -> {                  // Url.privateChatConfirm
            Social.user(c.param("target_user_id"));
            st().confirmed.computeIfAbsent(Kit.uid(c), k -> new HashSet<>()).add(c.param("target_user_id"));
            return JSONObject.of("target_user_id", c.param("target_user_id"), "confirmed", true);
        });
        StubServer.route("POST", p + "im/share-card/batch", ChatApi::cards);            // Url.shareCardBatch
        StubServer.route("POST", p + "im/share-card/relation-batch", c -> targets(c, false)); // Url.shareCardRelationBatch
        StubServer.route("POST", p + "im/share/sendable-targets", c -> targets(c, true));      // Url.groupChatSendableTargets
        StubServer.route("GET", "/api/public/live/api/v1/common/getReportType", ChatApi::reasons); // Url.getReportType
        StubServer.route("GET", "/api/public/live/api/v1/report/chat-configs", c -> JSONObject.of( // Url.reportConfigs
                "max_chat_evidence_total", 20, "max_file_total", 3, "max_file_size", 5, "size_unit", "M"));
        StubServer.route("POST", p + "report/im-message", c -> report(c, "private_message")); // Url.reportMessage
        StubServer.route("POST", p + "report/group-chat", c -> report(c, "group_chat"));      // Url.reportGroupChat
        StubServer.route("GET", p + "report/result-detail", ChatApi::result);           // Url.resultDetail
    }

    /** Stores a message from an official account to a user; returns it. */
    static JSONObject post(String user, String sender, JSONObject msg) {
        JSONObject m = new JSONObject(msg);
        m.put("id", String.valueOf(++st().lastId));
        m.put("sender_system_id", sender);
        m.putIfAbsent("title", "");
        m.putIfAbsent("content", "");
        m.putIfAbsent("preview_text", m.getString("content"));
        m.put("created_at", Store.now());
        st().messages.computeIfAbsent(user, k -> new ArrayList<>()).add(m);
        return m;
    }

    /** ?sender_system_id: that account's messages to the caller, newest first (all accounts without it). */
    static Object bySender(StubServer.Call c) {
        String sender = c.param("sender_system_id");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = st().messages.getOrDefault(Kit.uid(c), List.of());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (sender.isEmpty() || sender.equals(all.get(i).getString("sender_system_id"))) {
                out.add(all.get(i));
            }
        }
        JSONObject page = Kit.page(c, out);
        if (sender.equals("s_premium")) {
            // The premium plan's entry routes on the reader's talent state: 1 a talent, 2 not yet certified, 3 banned.
            JSONObject me = c.user();
            boolean talent = me.getString("talent_no") != null && !me.getString("talent_no").isEmpty();
            page.put("talent_status", !talent ? 2 : !me.containsKey("talent_status") || me.getIntValue("talent_status") == 1 ? 1 : 3);
        }
        return page;
    }

    static Object delete(StubServer.Call c) {
        boolean gone = st().messages.getOrDefault(Kit.uid(c), new ArrayList<>()).removeIf(m -> m.getString("id").equals(c.param("id")));
        if (!gone) {
            throw Kit.fail("消息不存在");
        }
        return new JSONObject();
    }

    static JSONObject work(JSONObject w) {
        return JSONObject.of("id", w.getString("id"), "thumb", w.getString("thumb"), "cover", w.getString("thumb"),
                "title", w.getString("title"), "is_deleted", 0);
    }

    static JSONObject users(StubServer.Call c, Map<String, String> who, String me) {
        List<String> ids = new ArrayList<>(who.keySet());
        ids.remove(me);
        JSONArray latest = new JSONArray();
        for (int i = ids.size() - 1; i >= 0 && latest.size() < 3; i--) {
            latest.add(Kit.user(c, ids.get(i)));
        }
        String last = ids.isEmpty() ? "" : who.get(ids.get(ids.size() - 1));
        return JSONObject.of("latest_users", latest, "user_count", ids.size(), "created_at", last);
    }

    /**
     * Interactions with the caller's works and comments, worked out from the social state: likes (0) and
     * favorites (5) per work, comments on a work (1), replies (2), comment likes (3), new fans (6).
     */
    static Object interactive(StubServer.Call c) {
        String me = Kit.uid(c);
        Social s = Social.get();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : s.works.values()) {
            if (!me.equals(w.getString("user_id"))) {
                continue;
            }
            for (Object[] kind : new Object[][]{{0, "like", s.workLikes}, {5, "favorite", s.workFavorites}}) {
                @SuppressWarnings("unchecked")
                Map<String, String> who = Social.of((Map<String, Map<String, String>>) kind[2], w.getString("id"));
                JSONObject u = users(c, who, me);
                if (u.getIntValue("user_count") > 0) {
                    out.add(Kit.with(u, JSONObject.of("id", kind[1] + "_" + w.getString("id"), "aggregate_id", w.getString("id"),
                            "msg_type", kind[0], "type", kind[1], "work", work(w))));
                }
            }
        }
        for (JSONObject cm : s.comments.values()) {
            JSONObject w = s.works.get(cm.getString("works_id"));
            JSONObject parent = s.comments.get(cm.getString("parent_comment_id"));
            boolean onMine = w != null && me.equals(w.getString("user_id")) && parent == null;
            boolean replyToMe = parent != null && me.equals(parent.getString("user_id"));
            if (w != null && !me.equals(cm.getString("user_id")) && (onMine || replyToMe)) {
                out.add(JSONObject.of("id", "comment_" + cm.getString("id"), "msg_type", onMine ? 1 : 2, "type", "comment",
                        "work", work(w), "comment", new JSONObject(cm).fluentPut("is_visible", 1), "latest_users",
                        JSONArray.of(Kit.user(c, cm.getString("user_id"))), "created_at", cm.getString("created_at")));
            }
            if (w != null && me.equals(cm.getString("user_id"))) {
                JSONObject u = users(c, Social.of(s.commentLikes, cm.getString("id")), me);
                if (u.getIntValue("user_count") > 0) {
                    out.add(Kit.with(u, JSONObject.of("id", "comment_like_" + cm.getString("id"), "msg_type", 3, "type", "comment_like",
                            "work", work(w), "comment", new JSONObject(cm).fluentPut("is_visible", 1))));
                }
            }
        }
        Map<String, String> fans = new java.util.LinkedHashMap<>();
        s.follows.forEach((from, to) -> {
            if (to.containsKey(me)) {
                fans.put(from, to.get(me));
            }
        });
        JSONObject f = users(c, fans, me);
        if (f.getIntValue("user_count") > 0) {
            out.add(Kit.with(f, JSONObject.of("id", "fans", "msg_type", 6, "type", "fans", "work", new JSONObject())));
        }
        out.sort((a, b) -> String.valueOf(b.getString("created_at")).compareTo(String.valueOf(a.getString("created_at"))));
        Set<String> read = st().read.computeIfAbsent(me, k -> new HashSet<>());
        for (JSONObject o : out) {
            o.put("is_read", read.contains(o.getString("id") + o.getString("created_at")) ? 1 : 0);
            // The row's words: who (the latest, and how many), what they did, and when.
            JSONArray latest = o.getJSONArray("latest_users");
            int count = o.containsKey("user_count") ? o.getIntValue("user_count") : latest.size();
            String who = latest.isEmpty() ? "" : latest.getJSONObject(0).getString("nick_name");
            o.put("title", count > 1 ? who + "等" + count + "人" : who);
            JSONObject cm = o.getJSONObject("comment");
            String said = cm == null ? "" : "：" + cm.getString("content");
            o.put("content", switch (o.getIntValue("msg_type")) {
                case 0 -> "赞了你的作品";
                case 5 -> "收藏了你的作品";
                case 1 -> "评论了你的作品" + said;
                case 2 -> "回复了你的评论" + said;
                case 3 -> "赞了你的评论";
                default -> "关注了你";
            });
            o.put("push_time", o.getString("created_at"));
        }
        JSONObject page = Kit.page(c, out);
        for (Object o : page.getJSONArray("list")) {
            read.add(((JSONObject) o).getString("id") + ((JSONObject) o).getString("created_at"));
        }
        return page;
    }

    /** {items: [{type, target_id}]}: whether each shared thing still exists, with its current display. */
    static Object cards(StubServer.Call c) {
        JSONArray out = new JSONArray();
        JSONArray items = c.body.getJSONArray("items");
        for (Object o : items == null ? new JSONArray() : items) {
            JSONObject it = (JSONObject) o;
            String type = String.valueOf(it.getString("type"));
            String id = it.getString("target_id");
            JSONObject display = null;
            if (type.contains("live")) {
                // A live card is the anchor's (target_id: the anchor's user id), a private invite the room's.
                JSONObject r = type.equals("share_card_live") ? LiveApi.current(id) : StubServer.store.lives.get(id);
                display = r == null || !LiveApi.open(r) ? null : LiveApi.view(c, r);
                if (display != null) {
                    display.put("is_living", true);
                }
            } else if (type.contains("group")) {
                JSONObject g = GroupApi.st().groups.get(id);
                display = g == null || g.getIntValue("status") == 2 ? null : GroupApi.detail(c, g);
            } else if (type.contains("user")) {
                display = StubServer.store.users.containsKey(id) ? Kit.user(c, id) : null;
            } else if (type.contains("work") || type.contains("video")) {
                JSONObject w = Social.get().works.get(id);
                display = w == null ? null : work(w);
            } else {
                continue;
            }
            out.add(JSONObject.of("type", type, "target_id", id, "valid", display != null, "display", display,
                    "invalid_tip", display == null ? "内容已失效" : ""));
        }
        return JSONObject.of("items", out);
    }

    /**
     * {user_ids, im_group_ids}: which of them the caller may share to, users neither side blocked and groups they
     * are in ({users, groups} with sharable); with [sendable], the ids a message can go to now (groups: not muted).
     */
    static Object targets(StubServer.Call c, boolean sendable) {
        String me = Kit.uid(c);
        JSONArray users = new JSONArray(), groups = new JSONArray(), userIds = new JSONArray(), groupIds = new JSONArray();
        JSONArray u = c.body.getJSONArray("user_ids"), g = c.body.getJSONArray("im_group_ids");
        for (Object o : u == null ? new JSONArray() : u) {
            String id = String.valueOf(o);
            boolean ok = StubServer.store.users.containsKey(id) && !Social.get().blockedEither(me, id);
            users.add(JSONObject.of("user_id", id, "sharable", ok));
            if (ok) {
                userIds.add(id);
            }
        }
        for (Object o : g == null ? new JSONArray() : g) {
            JSONObject group = GroupApi.st().groups.get(String.valueOf(o));
            JSONObject m = group == null || group.getIntValue("status") == 2 ? null : GroupApi.members(group).get(me);
            groups.add(JSONObject.of("im_group_id", o, "sharable", m != null));
            if (m != null && !GroupApi.muted(group, m)) {
                groupIds.add(o);
            }
        }
        return sendable ? JSONObject.of("user_ids", userIds, "im_group_ids", groupIds) : JSONObject.of("users", users, "groups", groups);
    }

    /** ?type (group_chat, private_message, works, comment, user): the reasons an operator set up. */
    static Object reasons(StubServer.Call c) {
        String[] names = {"色情低俗", "诈骗", "侮辱谩骂", "广告骚扰", "违法违规", "其他"};
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            out.add(JSONObject.of("id", i + 1, "code", c.param("type") + "_" + (i + 1), "name", names[i], "subname", names[i]));
        }
        return out;
    }

    /** Keeps the report as sent and tells the reporter it was received (a system message). */
    static Object report(StubServer.Call c, String scene) {
        String me = Kit.uid(c);
        JSONObject r = Kit.sent(c);
        String id = String.valueOf(++st().lastId);
        r.putAll(JSONObject.of("id", id, "report_scene", scene, "reporter_user_id", me, "status", "pending", "created_at", Store.now()));
        st().reports.put(id, r);
        post(me, "s_admin", JSONObject.of("title", "举报已受理", "content", "我们已收到你的举报，将尽快核实处理。",
                "card_type", "report", "report_scene", scene, "object_id", id));
        return JSONObject.of("id", id);
    }

    static Object result(StubServer.Call c) {
        JSONObject r = st().reports.get(c.param("report_id"));
        if (r == null || !r.getString("reporter_user_id").equals(Kit.uid(c))) {
            throw Kit.fail("举报记录不存在");
        }
        return JSONObject.of("report_id", r.getString("id"), "report_scene", r.getString("report_scene"), "status", r.getString("status"),
                "status_text", "待处理", "report_type", r.getString("report_scene"), "report_reason", r.getString("subcode"),
                "feedback_text", "", "timeline", JSONArray.of(JSONObject.of("node_type", "submitted", "text", "提交举报",
                        "time", r.getString("created_at"))));
    }
}
