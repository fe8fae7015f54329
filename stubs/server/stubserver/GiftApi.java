/*
 * Part of the stand-in for the app's backend API: what viewers give and join in a live room. The gift
 * catalogue (as an operator sets it up) and sending gifts, paid in diamonds (1001 when short) and
 * earned by the anchor as live income; consume levels; the anchor's fans club (joined by its entrance
 * gift, intimacy from gifts); lucky bags (paid by the anchor, drawn when their countdown ends; the room hears a
 * bag's launch (10) and a viewer's entry while one is on (39) as group system notices, its draw as a message (36)); the
 * price of goods shown in a room; live report reasons and reports.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.IMServerAPI;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class GiftApi {
    private GiftApi() {
    }

    /** Fans club entrance gift id; intimacy needed for each fans club level. */
    static final String JOIN_GIFT = "900";
    /** Draws each bag when its countdown ends. */
    static final ScheduledExecutorService DRAWS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lucky-bag-draws");
        t.setDaemon(true);
        return t;
    });
    static final long[] INTIMACY = {0, 100, 500, 2000, 10000, 50000};
    /** Where this host serves a luxury gift's animation file (the catalogue keeps the path). */
    static final String ANIMATION = "/api/public/gift-animation/";

    static final class State {
        /** Gift id -> gift: id, gift_name, gift_img, coin_price, gift_attr (1 normal, 2 luxury), type (1 common, 2 fans club). */
        final Map<String, JSONObject> gifts = new LinkedHashMap<>();
        /** Room id -> user id -> diamonds given there. */
        final Map<String, Map<String, Long>> given = new HashMap<>();
        /** Anchor id -> fan id -> membership (joined_at, intimacy, lit_at). */
        final Map<String, Map<String, JSONObject>> fans = new HashMap<>();
        final Map<String, JSONObject> bags = new LinkedHashMap<>();
        final List<JSONObject> reports = new ArrayList<>();
        long lastId;

        State() {
            Object[][] seed = {{"1", "小心心", 1, 1, 1}, {"2", "棒棒糖", 10, 1, 1}, {"3", "玫瑰", 52, 1, 1},
                    {"4", "甜蜜蛋糕", 520, 2, 1}, {"5", "豪华跑车", 3000, 2, 1}, {JOIN_GIFT, "粉丝团灯牌", 1, 1, 2},
                    {"901", "粉丝专属花束", 99, 1, 2}};
            for (Object[] g : seed) {
                gifts.put((String) g[0], JSONObject.of("id", g[0], "gift_id", g[0], "gift_name", g[1], "gift_img", "", "gift_animation", g[3].equals(2) ? ANIMATION + g[0] + ".mp4" : "",
                        "coin_price", g[2], "gift_attr", g[3], "type", g[4], "unlock_level", g[4].equals(2) && !g[0].equals(JOIN_GIFT) ? 2 : 0,
                        "sort", gifts.size(), "updated_at", Store.now()));
            }
        }
    }

    static State st() {
        return StubServer.store.gift;
    }

    static void register() {
        String p = "/api/live/api/v1/";
        StubServer.route("GET", p + "gift/list", GiftApi::gifts);                          // Url.giftList
        StubServer.route("POST", p + "gift/send", GiftApi::send);                          // Url.giftSend
        StubServer.route("GET", ANIMATION, GiftApi::animation);                            // a gift's gift_animation
        StubServer.route("GET", p + "income/gift-detail", GiftApi::received);              // Url.incomeGiftDetail
        StubServer.route("GET", p + "income/gift-detail/by-sender", GiftApi::bySender);    // Url.giftSenderList
        StubServer.route("GET", p + "live/fans-club/panel", GiftApi::panel);               // Url.fansPanel
        StubServer.route("GET", p + "live/fans-club/anchor-panel", GiftApi::panel);        // Url.anchorPanel
        StubServer.route("GET", p + "live/fans-club/privileges/preview", GiftApi::privileges); // Url.fansClubQY
        StubServer.route("GET", p + "live/fans-club/privileges", GiftApi::privileges);     // Url.fansClubQY_
        StubServer.route("GET", p + "live/fans-club/rankings", GiftApi::rankings);         // Url.fansClubRankings
        StubServer.route("GET", p + "live/fans-club/tasks", GiftApi::panel);               // Url.fansClubTasks
        StubServer.route("GET", p + "live/fans-club/agreement", c -> JSONObject.of("title", "主播粉丝团协议",
                "content", "加入粉丝团需赠送粉丝团灯牌；亲密度来自向主播赠送礼物。"));                       // Url.getAgreement
        StubServer.route("GET", p + "live/lucky-bag/config", GiftApi::bagConfig);          // Url.luckyBagConfig
        StubServer.route("POST", p + "live/lucky-bag/send", GiftApi::bagSend);             // Url.sendLuckyBag
        StubServer.route("GET", p + "live/lucky-bag/records", GiftApi::bagRecords);        // Url.luckyBagRecord
        StubServer.route("GET", p + "live/lucky-bag/winners", c -> bag(c, Kit.uid(c)));    // Url.winnerList
        StubServer.route("GET", p + "live/lucky-bag/join-state", c -> bag(c, Kit.uid(c))); // Url.luckyBagJoinState
        StubServer.route("GET", p + "live/lucky-bag/detail", c -> bag(c, Kit.uid(c)));     // Url.luckyBagDetail
        StubServer.route("POST", p + "live/lucky-bag/join", GiftApi::bagJoin);             // Url.joinLuckyBag
        StubServer.route("GET", p + "live/goods/price/", GiftApi::price);                  // Url.getGoodsPrice
        StubServer.route("POST", p + "live/goods/click", c -> {                            // Url.liveClickGoods
            LiveApi.add(LiveApi.room(c), "goods_clicks", 1);
            return new JSONObject();
        });
        StubServer.route("GET", "/api/public/live/api/v1/report/configs", c -> JSONObject.of(// Url.getReportConfig
                "max_file_total", 3, "max_file_size", 5, "size_unit", "M"));
        StubServer.route("GET", "/api/public/live/api/v1/report/types", GiftApi::reasons); // Url.getLiveReportType
        StubServer.route("POST", p + "report/live-room", c -> report(c, "live_room"));     // Url.reportLiveRoom
        StubServer.route("POST", p + "report/live-room-message", c -> report(c, "live_room_message")); // Url.reportLiveBarrage
    }

    /** ?type (1 common, 2 fans club &anchor_user_id): the catalogue, fans club gifts with the viewer's standing (also on the page once joined). */
    static Object gifts(StubServer.Call c) {
        long type = Math.max(1, Kit.num(c, "type"));
        JSONObject fan = type == 2 ? fans(c.param("anchor_user_id")).get(Social.viewer(c)) : null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : st().gifts.values()) {
            if (g.getIntValue("type") == type) {
                JSONObject o = shown(c, g);
                o.put("member_status", fan == null ? "not_joined" : status(fan));
                list.add(o);
            }
        }
        if (c.param("sort").equals("desc") && c.param("sort_by").equals("coin_price")) {
            list.sort((a, b) -> Long.compare(b.getLongValue("coin_price"), a.getLongValue("coin_price")));
        }
        return fan == null ? Kit.page(c, list) : Kit.page(c, list).fluentPut("member_status", status(fan));
    }

    /** The whole catalogue (GuidePageActivity downloads the luxury gifts' animations from it). */
    static Object catalogue(StubServer.Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : st().gifts.values()) {
            list.add(shown(c, g));
        }
        return list;
    }

    /** A gift as the app reads it: its animation's address on this host. */
    static JSONObject shown(StubServer.Call c, JSONObject g) {
        JSONObject o = new JSONObject(g);
        if (!g.getString("gift_animation").isEmpty()) {
            o.put("gift_animation", "http://" + c.header("Host") + g.getString("gift_animation"));
        }
        return o;
    }

    /** A luxury gift's animation file: the stand-in keeps no media (its animation player draws nothing), so it is empty. */
    static Object animation(StubServer.Call c) {
        JSONObject g = st().gifts.get(c.tail.replace(".mp4", ""));
        if (g == null || !g.getString("gift_animation").equals(ANIMATION + c.tail)) {
            throw new StubServer.Fail(404, "文件不存在");
        }
        return new byte[0];
    }

    /** The gift the room shows for a one-tap send (the cheapest common one). */
    static JSONObject special() {
        return st().gifts.values().iterator().next();
    }

    static long spentIn(String room, String user) {
        return st().given.getOrDefault(room, Map.of()).getOrDefault(user, 0L);
    }

    /** {gift_id, gift_num, live_id}: charged at the catalogue price; the anchor earns half its value in fen. */
    static Object send(StubServer.Call c) {
        String me = Kit.uid(c);
        JSONObject room = LiveApi.room(c);
        String anchor = room.getString("user_id");
        JSONObject gift = st().gifts.get(c.param("gift_id"));
        if (gift == null) {
            throw Kit.fail("礼物不存在");
        }
        if (anchor.equals(me)) {
            throw Kit.fail("自己不能给自己送礼物");
        }
        long n = Math.max(1, Kit.num(c, "gift_num"));
        long coins = gift.getLongValue("coin_price") * n;
        JSONObject fan = fans(anchor).get(me);
        if (gift.getIntValue("type") == 2 && !gift.getString("id").equals(JOIN_GIFT) && fan == null) {
            throw Kit.fail("加入粉丝团后可赠送");
        }
        WalletApi.spend(me, coins, "送礼物-" + gift.getString("gift_name"), anchor);
        Kit.with(WalletApi.book(anchor, "income", coins * 5, "礼物收益-" + gift.getString("gift_name"), me, "live_gift"),
                JSONObject.of("gift_img", gift.getString("gift_img"), "gift_name", gift.getString("gift_name"),
                        "gift_num", n, "coin", coins, "live_record_id", room.getString("id"), "live_record", room.getString("title")));
        LiveApi.add(room, "votes_num", coins);
        LiveApi.set(LiveApi.st().payers, room.getString("id")).add(me);
        st().given.computeIfAbsent(room.getString("id"), k -> new HashMap<>()).merge(me, coins, Long::sum);
        if (gift.getString("id").equals(JOIN_GIFT) && fan == null) {
            fan = JSONObject.of("user_id", me, "joined_at", Store.now(), "joined_ms", System.currentTimeMillis(), "intimacy", 0);
            fans(anchor).put(me, fan);
        }
        if (fan != null) {
            fan.put("intimacy", fan.getLongValue("intimacy") + coins);
            fan.put("lit_ms", System.currentTimeMillis());
            fan.put("today_intimacy", fan.getLongValue("today_intimacy") + coins);
        }
        JSONObject b = WalletApi.balance(me);
        return JSONObject.of("total_spending", b.get("total_spending"), "user_balance_after", b.get("coin_balance"),
                "coin", coins, "gift_id", gift.getString("id"), "gift_num", n);
    }

    /** The consume level of a user from diamonds spent, on the levels the system params hold. */
    static JSONObject level(String user) {
        JSONObject b = WalletApi.balance(user);
        long spent = b.getLongValue("total_spending");
        JSONArray levels = StubServer.store.systemParams.getJSONArray("consume_levels");
        JSONObject cur = levels.getJSONObject(0);
        JSONObject next = null;
        for (int i = 0; i < levels.size(); i++) {
            JSONObject l = levels.getJSONObject(i);
            if (spent >= l.getLongValue("min_amount")) {
                cur = l;
                next = i + 1 < levels.size() ? levels.getJSONObject(i + 1) : null;
            }
        }
        long span = cur.getLongValue("max_amount") - cur.getLongValue("min_amount");
        return JSONObject.of("level", cur.getIntValue("level"), "level_icon", cur.getString("icon"), "coin", b.get("coin_balance"),
                "total_spending", spent, "next_level", next == null ? "" : next.getString("level"),
                "coin_needed", next == null ? 0 : next.getLongValue("min_amount") - spent,
                "progress_percent", next == null ? 100 : (spent - cur.getLongValue("min_amount")) * 100 / Math.max(1, span));
    }

    /** Gift income of the caller, one entry per gift received: {list, current_page, has_next, ...}. */
    static Object received(StubServer.Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : WalletApi.acc(Kit.uid(c)).records) {
            if ("live_gift".equals(e.getString("scene")) && (c.param("live_record_id").isEmpty()
                    || c.param("live_record_id").equals(e.getString("live_record_id")))) {
                out.add(new JSONObject(e).fluentPut("title", e.getString("gift_name") + "x" + e.getString("gift_num"))
                        .fluentPut("earning", e.getLongValue("amount")));
            }
        }
        Collections.reverse(out);
        return Kit.page(c, out);
    }

    /** The same grouped by the user who sent them, biggest total first. */
    static Object bySender(StubServer.Call c) {
        Map<String, JSONObject> by = new LinkedHashMap<>();
        for (JSONObject e : ((JSONObject) received(c)).getList("list", JSONObject.class)) {
            JSONObject u = e.getJSONObject("related_user");
            JSONObject row = by.computeIfAbsent(u.getString("id"), k -> JSONObject.of("user", u, "total_earning", 0L, "gift_list", new JSONArray()));
            row.put("total_earning", row.getLongValue("total_earning") + e.getLongValue("earning"));
            row.getJSONArray("gift_list").add(e);
        }
        List<JSONObject> rows = new ArrayList<>(by.values());
        rows.sort((a, b) -> Long.compare(b.getLongValue("total_earning"), a.getLongValue("total_earning")));
        return Kit.page(c, rows);
    }

    static Map<String, JSONObject> fans(String anchor) {
        return st().fans.computeIfAbsent(anchor, k -> new LinkedHashMap<>());
    }

    static boolean isFan(String anchor, String user) {
        return fans(anchor).containsKey(user);
    }

    /** lit within three days of the last gift, else dim. */
    static String status(JSONObject fan) {
        return System.currentTimeMillis() - fan.getLongValue("lit_ms") < 3 * 86400_000L ? "lit" : "dim";
    }

    static int intimacyLevel(long intimacy) {
        int l = 0;
        while (l + 1 < INTIMACY.length && intimacy >= INTIMACY[l + 1]) {
            l++;
        }
        return l + 1;
    }

    static JSONObject club(String anchor) {
        JSONObject cfg = LiveApi.cfg(anchor).getJSONObject("fans_club_config");
        String name = cfg != null && cfg.getString("club_name") != null ? cfg.getString("club_name")
                : Social.summary(anchor, "", false).getString("nick_name") + "的粉丝团";
        long power = fans(anchor).values().stream().mapToLong(f -> f.getLongValue("intimacy")).sum();
        int level = intimacyLevel(power / 10);
        long lit = fans(anchor).values().stream().filter(f -> status(f).equals("lit")).count();
        return JSONObject.of("club_name", name, "club_short_name", name.length() > 3 ? name.substring(0, 3) : name,
                "team_level", level, "next_team_level", Math.min(level + 1, INTIMACY.length), "team_power_total", power,
                "remain_team_power", level < INTIMACY.length ? INTIMACY[level] * 10 - power : 0, "lit_member_total", lit,
                "lit_member_format", Social.fmt(lit), "member_total", fans(anchor).size(), "description", "");
    }

    /** The user's standing in the anchor's fans club as a room detail carries it (medal status 0 not joined, 1 lit, 2 dim). */
    static JSONObject member(String anchor, String user) {
        JSONObject cfg = LiveApi.cfg(anchor).getJSONObject("fans_club_config");
        JSONObject fan = fans(anchor).get(user);
        return JSONObject.of("fan_club_status", cfg == null ? "" : cfg.getString("feature_status"), "fan_club_medal_status",
                fan == null ? "0" : status(fan).equals("lit") ? "1" : "2", "fan_club_intimacy_level",
                fan == null ? 0 : intimacyLevel(fan.getLongValue("intimacy")), "fan_club_name", club(anchor).getString("club_short_name"));
    }

    /** The fans club of ?anchor_user_id as the caller stands in it: club, member, entrance gift and today's tasks. */
    static Object panel(StubServer.Call c) {
        String me = Kit.uid(c);
        String anchor = c.param("anchor_user_id").isEmpty() ? me : c.param("anchor_user_id");
        JSONObject fan = fans(anchor).get(me);
        long intimacy = fan == null ? 0 : fan.getLongValue("intimacy");
        int level = intimacyLevel(intimacy);
        JSONObject member = fan == null ? new JSONObject() : JSONObject.of("intimacy_level", level, "total_intimacy", intimacy,
                "total_intimacy_format", Social.fmt(intimacy), "remain_intimacy", level < INTIMACY.length ? INTIMACY[level] - intimacy : 0,
                "today_intimacy", fan.getLongValue("today_intimacy"), "joined_days",
                1 + (System.currentTimeMillis() - fan.getLongValue("joined_ms")) / 86400_000L, "member_status", status(fan));
        JSONObject entrance = new JSONObject(st().gifts.get(JOIN_GIFT));
        entrance.put("tip", entrance.getString("coin_price") + "鸣钻加入");
        JSONArray tasks = JSONArray.of(
                JSONObject.of("action", "join", "title", "加入粉丝团", "description", "赠送粉丝团灯牌", "status", fan == null ? 0 : 1,
                        "gift", entrance),
                JSONObject.of("action", "send_gift", "title", "赠送礼物", "description", "每赠送1鸣钻增加1亲密度",
                        "status", fan != null && fan.getLongValue("today_intimacy") > 0 ? 1 : 0, "gift", special()));
        JSONObject stats = JSONObject.of("today_join_count", fans(anchor).size(), "today_light_count", club(anchor).get("lit_member_total"),
                "today_intimacy_sum", fans(anchor).values().stream().mapToLong(f -> f.getLongValue("today_intimacy")).sum());
        return JSONObject.of("member_status", fan == null ? "not_joined" : status(fan), "club", club(anchor), "member", member,
                "entrance", entrance, "tasks", tasks, "intimacy_tasks", tasks, "fan_privileges", new JSONArray(),
                "member_stats", stats, "anchor_user_id", anchor);
    }

    /** Privileges by level; none are set up on an empty server. */
    static Object privileges(StubServer.Call c) {
        return JSONObject.of("club", club(c.param("anchor_user_id")), "privileges", new JSONArray(), "list", new JSONArray());
    }

    static Object rankings(StubServer.Call c) {
        String anchor = c.param("anchor_user_id");
        List<JSONObject> rows = new ArrayList<>();
        fans(anchor).forEach((u, f) -> rows.add(Kit.with(Kit.user(c, u), JSONObject.of("user_id", u, "nickname",
                Social.summary(u, "", false).getString("nick_name"), "total_intimacy", f.getLongValue("intimacy"),
                "total_intimacy_format", Social.fmt(f.getLongValue("intimacy")), "intimacy_level",
                intimacyLevel(f.getLongValue("intimacy")), "member_status", status(f)))));
        rows.sort((a, b) -> Long.compare(b.getLongValue("total_intimacy"), a.getLongValue("total_intimacy")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
        }
        JSONObject out = Kit.page(c, rows);
        out.put("club", club(anchor));
        return out;
    }

    static List<JSONObject> bagsOf(String room) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : st().bags.values()) {
            if (room == null || b.getString("live_record_id").equals(room)) {
                draw(b);
                out.add(b);
            }
        }
        return out;
    }

    static Object bagConfig(StubServer.Call c) {
        JSONObject room = LiveApi.room(c);
        long launched = bagsOf(room.getString("id")).size();
        JSONArray passwords = new JSONArray();
        for (JSONObject b : bagsOf(null)) {
            if (b.getString("anchor_user_id").equals(Kit.uid(c)) && !b.getString("password").isEmpty() && !passwords.contains(b.getString("password"))) {
                passwords.add(b.getString("password"));
            }
        }
        return JSONObject.of("per_coin_tiers", JSONArray.of(10, 50, 100, 500), "winner_count_tiers", JSONArray.of(1, 5, 10, 50),
                "countdown_tiers", JSONArray.of(60, 180, 300, 600), "join_targets", JSONArray.of("1", "2"), // all viewers, fans club
                "join_conditions", JSONArray.of("1", "2"), // comment password, share the room
                "history_passwords", passwords, "per_live_limit", 10, "launched_count", launched, "remaining_count", Math.max(0, 10 - launched));
    }

    /** The anchor pays per_coin x winner_count; the bag draws when its countdown ends. */
    static Object bagSend(StubServer.Call c) {
        JSONObject room = LiveApi.room(c);
        String me = Kit.uid(c);
        if (!room.getString("user_id").equals(me)) {
            throw Kit.fail("仅主播可发起福袋");
        }
        long per = Kit.num(c, "per_coin");
        long winners = Kit.num(c, "winner_count");
        long secs = Kit.num(c, "countdown_seconds");
        if (per <= 0 || winners <= 0 || secs <= 0) {
            throw Kit.fail("请完善福袋设置");
        }
        if (bagsOf(room.getString("id")).stream().anyMatch(b -> b.getIntValue("status") == 1)) {
            throw Kit.fail("当前已有进行中的福袋");
        }
        return launch(room, me, per, winners, secs, c.param("join_target"), c.param("join_condition"), c.param("password"));
    }

    /** The anchor's bag goes out: its room hears its status (10) now and its draw (36) when the countdown ends. */
    static JSONObject launch(JSONObject room, String me, long per, long winners, long secs, String target, String condition,
                             String password) {
        WalletApi.spend(me, per * winners, "发起福袋", null);
        String id = String.valueOf(++st().lastId);
        long now = System.currentTimeMillis();
        JSONObject b = JSONObject.of("lucky_bag_id", id, "live_record_id", room.getString("id"), "live_id", room.getString("id"),
                "anchor_user_id", me, "per_coin", per, "winner_count", winners, "countdown_seconds", secs,
                "join_target", target.isEmpty() ? "1" : target, "join_condition",
                condition.isEmpty() ? "1" : condition, "password", password, "status", 1,
                "started_at", Store.now(), "draw_ms", now + secs * 1000, "paid_coin", per * winners,
                "frozen_coin_format", Social.fmt(per * winners), "participants", new JSONArray(), "winners", new JSONArray());
        b.put("draw_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now + secs * 1000)));
        st().bags.put(id, b);
        tellBag(room, 10);
        DRAWS.schedule(() -> {
            synchronized (StubServer.store) {
                if (st().bags.get(id) == b) {
                    draw(b);
                }
            }
        }, secs, TimeUnit.SECONDS);
        return view(b, me);
    }

    /** Tells the room's members of its ongoing bag in a group system notice of type [code] (10 launched, 39 a viewer entered). */
    static void tellBag(JSONObject room, int code) {
        for (JSONObject b : bagsOf(room.getString("id"))) {
            if (b.getIntValue("status") == 1) {
                IMServerAPI.sendGroupSystemNotification(LiveApi.chatRoom(room), Kit.with(view(b, ""), JSONObject.of("type", code))
                        .toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Once its time is up a bag picks its winners, credits each per_coin, and gives the rest back. */
    static void draw(JSONObject b) {
        if (b.getIntValue("status") != 1 || System.currentTimeMillis() < b.getLongValue("draw_ms")) {
            return;
        }
        List<Object> pool = new ArrayList<>(b.getJSONArray("participants"));
        Collections.shuffle(pool);
        List<Object> won = pool.subList(0, (int) Math.min(pool.size(), b.getLongValue("winner_count")));
        for (Object u : won) {
            WalletApi.book((String) u, "coin", b.getLongValue("per_coin"), "福袋中奖", b.getString("anchor_user_id"), "lucky_bag");
            b.getJSONArray("winners").add(Social.summary((String) u, "", false).fluentPut("coin", b.getLongValue("per_coin")));
        }
        long refund = (b.getLongValue("winner_count") - won.size()) * b.getLongValue("per_coin");
        if (refund > 0) {
            WalletApi.book(b.getString("anchor_user_id"), "coin", refund, "福袋退回", null, "lucky_bag");
        }
        b.putAll(JSONObject.of("status", 2, "actual_winner_count", won.size(), "refund_coin", refund,
                "refund_coin_format", Social.fmt(refund), "actual_paid_coin_format", Social.fmt(won.size() * b.getLongValue("per_coin"))));
        JSONObject r = StubServer.store.lives.get(b.getString("live_record_id"));
        if (r != null && LiveApi.open(r)) {
            LiveManageApi.tell(b.getString("anchor_user_id"), "36", JSONObject.of("live_record_id", b.getString("live_record_id"),
                    "lucky_bag_id", b.getString("lucky_bag_id"), "winner_user_ids", new JSONArray(won), "participant_count", pool.size()));
        }
    }

    static JSONObject view(JSONObject b, String me) {
        JSONObject v = new JSONObject(b);
        JSONArray parts = b.getJSONArray("participants");
        boolean fan = isFan(b.getString("anchor_user_id"), me);
        v.putAll(JSONObject.of("participant_count", parts.size(), "participant_count_format", Social.fmt(parts.size()),
                "is_joined", parts.contains(me), "is_fans_member", fan, "target_passed", !b.getString("join_target").equals("2") || fan,
                "condition_met", parts.contains(me)));
        v.remove("participants");
        if (b.getIntValue("status") == 1 && !b.getString("anchor_user_id").equals(me)) {
            v.put("password", b.getString("password"));
        }
        return v;
    }

    /** ?lucky_bag_id, or the latest bag of ?live_record_id ({lucky_bag_id: 0} when none). */
    static Object bag(StubServer.Call c, String me) {
        JSONObject b = st().bags.get(c.param("lucky_bag_id"));
        if (b == null && !c.param("live_record_id").isEmpty()) {
            List<JSONObject> all = bagsOf(c.param("live_record_id"));
            b = all.isEmpty() ? null : all.get(all.size() - 1);
        }
        if (b == null) {
            return JSONObject.of("lucky_bag_id", 0);
        }
        draw(b);
        return view(b, me);
    }

    static Object bagJoin(StubServer.Call c) {
        String me = Kit.uid(c);
        JSONObject b = st().bags.get(c.param("lucky_bag_id"));
        if (b == null) {
            throw Kit.fail("福袋不存在");
        }
        draw(b);
        if (b.getIntValue("status") != 1) {
            throw Kit.fail("福袋已开奖");
        }
        if (b.getString("anchor_user_id").equals(me)) {
            throw Kit.fail("主播不能参与自己的福袋");
        }
        if (b.getString("join_target").equals("2") && !isFan(b.getString("anchor_user_id"), me)) {
            throw Kit.fail("仅粉丝团成员可参与");
        }
        if (b.getString("join_condition").equals("1") && !b.getString("password").equals(c.param("password"))) {
            throw Kit.fail("请先发送评论口令");
        }
        if (!b.getJSONArray("participants").contains(me)) {
            b.getJSONArray("participants").add(me);
        }
        return view(b, me);
    }

    /** ?scope session (this room) | cumulative: the anchor's bags with a summary. */
    static Object bagRecords(StubServer.Call c) {
        String me = Kit.uid(c);
        boolean session = !c.param("scope").equals("cumulative");
        List<JSONObject> list = new ArrayList<>();
        long paid = 0;
        for (JSONObject b : bagsOf(session ? c.param("live_record_id") : null)) {
            if (b.getString("anchor_user_id").equals(me)) {
                list.add(0, view(b, me));
                paid += b.getLongValue("paid_coin") - b.getLongValue("refund_coin");
            }
        }
        JSONObject out = Kit.page(c, list);
        out.put("summary", JSONObject.of("launch_count", list.size(), "paid_coin", paid));
        return out;
    }

    static Object price(StubServer.Call c) {
        JSONObject g = ShopApi.goods(c.tail);
        return JSONObject.of("goods_id", g.get("id"), "price", g.get("price"), "price_after_coupon", g.get("price"),
                "best_coupon", new JSONObject(), "stock", g.get("stock"), "is_sold_out", g.getLongValue("stock") <= 0);
    }

    /** ?type_id: the report reasons of that kind, as an operator sets them up. */
    static Object reasons(StubServer.Call c) {
        String[] names = {"色情低俗", "违法违规", "政治敏感", "侮辱谩骂", "虚假诈骗", "其他"};
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            out.add(JSONObject.of("id", c.param("type_id") + (i + 1), "subname", names[i], "name", names[i]));
        }
        return out;
    }

    /** Keeps a report as sent, with who sent it and when. */
    static Object report(StubServer.Call c, String kind) {
        JSONObject r = Kit.sent(c);
        r.put("kind", kind);
        r.put("reporter_user_id", Kit.uid(c));
        r.put("id", String.valueOf(++st().lastId));
        r.put("created_at", Store.now());
        st().reports.add(r);
        return JSONObject.of("id", r.getString("id"));
    }
}
