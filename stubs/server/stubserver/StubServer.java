/*
 * Stand-in for the app's backend HTTP API (the hosts in okhttp/ApplicationConfig, paths in okhttp/Url):
 * a small JDK HTTP server on the loopback address that keeps its state in memory (Store) and answers in
 * the envelope MyNetRequest/OkHttps parse: {"code":0,"message":"...","data":...}; 400 carries a message
 * the app shows, 401 means a missing or stale token. Paths outside /api/public/ (and the badge art) need the
 * Bearer token and the x-signature OkHttps makes (Signature). Endpoints live in one small class per area, each with
 * a register() called from StubServer's static block.
 */
package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Badge art (AppData.getResourceBadges), which the app's image loader fetches with no token or signature. */
    static final String BADGES = "/api/live/api/v1/common/resource-badges/";
    private static HttpServer server;
    private static ExecutorService pool;
    static Store store = new Store();

    static {
        CommonApi.register();
        LoginApi.register();
        UserApi.register();
        LiveApi.register();
        LiveManageApi.register();
        MicApi.register();
        GiftApi.register();
        WalletApi.register();
        GroupApi.register();
        ChatApi.register();
        ShopApi.register();
        FeedApi.register();
        WorkApi.register();
        DraftApi.register();
        MaterialApi.register();
        CommentApi.register();
        FollowApi.register();
        AccountApi.register();
        TalentApi.register();
        ReferralApi.register();
    }

    private StubServer() {
    }

    /** Port from the first argument or -Dstubserver.port, 18080 when neither is given. */
    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "18080")));
        System.out.println("stub server: " + baseUrl() + " (port " + port + ")");
    }

    /** Starts on the loopback address with empty state; port 0 picks a free one. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", StubServer::serve);
        server.createContext("/cos/", Storage::serve);
        server.createContext("/vod/", Storage::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The address to give the app as its base URL, e.g. http://127.0.0.1:18080 (no trailing slash). */
    public static synchronized String baseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** For tests: the last SMS code sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** For tests: sets one of the settings getSystemParams answers. */
    public static void setSystemParam(String key, Object value) {
        synchronized (store) {
            store.systemParams.put(key, value);
        }
    }

    /** For tests: publishes a release (version, url, content, is_mandatory) for a system_type and app_type. */
    public static void publishVersion(String systemType, String appType, JSONObject release) {
        synchronized (store) {
            store.versions.put(systemType + "/" + appType, release);
        }
    }

    /** For tests: gives a user diamonds (recharges stay unpaid, so this is the only way in). */
    public static void credit(String userId, long diamonds) {
        credit(userId, diamonds, Store.now());
    }

    /** For tests: the same, booked at a time (yyyy-MM-dd HH:mm:ss), e.g. in an earlier month. */
    public static void credit(String userId, long diamonds, String time) {
        synchronized (store) {
            JSONObject e = WalletApi.book(userId, "coin", diamonds, "鸣钻入账", null, "credit");
            e.putAll(JSONObject.of("time", time, "created_at", time, "date", time.substring(0, 10),
                    "month", time.substring(0, 7).replace('-', '.')));
        }
    }

    /** For tests: a user's recharge orders as made (none is ever paid). */
    public static java.util.List<JSONObject> orders(String userId) {
        synchronized (store) {
            return new java.util.ArrayList<>(WalletApi.acc(userId).orders.values());
        }
    }

    /** For tests: marks a user as having passed real-name verification before (the face check here never passes). */
    public static void markRealNameVerified(String userId) {
        synchronized (store) {
            store.users.get(userId).put("is_verify", true);
        }
    }

    /** For tests: books a commission ledger record (record_type commission_income with order_no, goods_name, amount_fen,
     *  payAmountFen, settled, ...; or withdraw, platform_deduct) for a user, as the shop's settlement would; returns its id. */
    public static String addCommission(String userId, JSONObject record) {
        synchronized (store) {
            return TalentApi.addRecord(userId, record).getString("id");
        }
    }

    /** For tests: a merchant invites a talent (merchant_name, invite_content, type invite, goods, ...); returns its id. */
    public static String inviteTalent(String userId, JSONObject message) {
        synchronized (store) {
            String id = store.social.newId();
            message.putAll(JSONObject.of("id", id, "user_id", userId, "is_read", 0, "invited_at", Store.now()));
            message.putIfAbsent("type", "invite");
            store.social.messages.put(id, message);
            return id;
        }
    }

    /** For tests: an official account (s_admin, s_shop, ...) sends a user a message (title, content, ...); returns its id. */
    public static String sendSystemMessage(String userId, String senderSystemId, JSONObject message) {
        synchronized (store) {
            return ChatApi.post(userId, senderSystemId, message).getString("id");
        }
    }

    /** For tests: the platform sets up a live class (id, name, children_classes [{id, name}]). */
    public static void addLiveClass(JSONObject parent) {
        synchronized (store) {
            store.liveClasses.add(parent);
        }
    }

    /** For tests: a merchant puts up goods (title, image, price, min_price, stock, shop_id, ...); returns its id. */
    public static String addGoods(JSONObject goods) {
        synchronized (store) {
            return ShopApi.add(store.shop.goods, goods).getString("id");
        }
    }

    /** For tests: the operator puts a track in the music library (music_id, name, singer, file_url, duration_ms). */
    public static void addMusic(JSONObject music) {
        synchronized (store) {
            store.social.music.add(music);
        }
    }

    /** For tests: the operator opens the invite-friends activity (inviter_diamond, inviter_coupons [{name}], newbie_diamond,
     *  newbie_coupons, rule_description, activity_start_at/end_at, show_home_entry, show_home_popup). */
    public static void openReferral(JSONObject activity) {
        synchronized (store) {
            store.referral.putAll(activity);
        }
    }

    /** For tests: the operator runs the Me tab's VIP activity card (card_title, discount, button_text, goods
     *  [{cover, sale_price, retail_price}]); none on an empty server. */
    public static void openVipCard(JSONObject card) {
        synchronized (store) {
            store.vipCard.putAll(card);
        }
    }

    /** For tests: the operator uploads the art of a badge (badgeType 1 intimacy, 2 fans club; the scene it shows in; the
     *  level; status 1 lit, 2 dim), as AppData.getResourceBadges asks for it. */
    public static void putBadge(int badgeType, int scene, int level, int status, byte[] image) {
        synchronized (store) {
            store.badges.put(badgeType + "/" + scene + "/" + level + "/" + status, image);
        }
    }

    /** For tests: a group-buy shop (shop_name, logo, city_adcode, district, lat, lon, local_category_id, category_name); returns its id. */
    public static String addShop(JSONObject shop) {
        synchronized (store) {
            return ShopApi.add(store.shop.shops, shop).getString("id");
        }
    }

    /** For tests: an anchor (its phone registered on first use) goes on air with a room (title, ...); returns the room id. */
    public static String startLive(String anchorPhone, JSONObject room) {
        synchronized (store) {
            JSONObject u = store.userByPhone(anchorPhone);
            return LiveApi.begin((u == null ? store.addUser(anchorPhone) : u).getString("id"), room).getString("id");
        }
    }

    /** For tests: the anchor ends the live of room [liveId], as its stop button does. */
    public static void stopLive(String liveId) {
        synchronized (store) {
            LiveApi.end(store.lives.get(liveId));
        }
    }

    /** For tests: an anchor makes a user (each by phone, registered on first use) a manager of its live rooms. */
    public static void addManager(String anchorPhone, String userPhone) {
        synchronized (store) {
            String user = (store.userByPhone(userPhone) == null ? store.addUser(userPhone) : store.userByPhone(userPhone)).getString("id");
            LiveManageApi.of(store.liveManage.managers, store.userByPhone(anchorPhone).getString("id")).put(user, JSONObject.of("user_id", user));
        }
    }

    /** For tests: two users (each by phone, registered on first use) follow each other, as each one's follow does: they are friends. */
    public static void befriend(String phone, String otherPhone) {
        synchronized (store) {
            String a = (store.userByPhone(phone) == null ? store.addUser(phone) : store.userByPhone(phone)).getString("id");
            String b = (store.userByPhone(otherPhone) == null ? store.addUser(otherPhone) : store.userByPhone(otherPhone)).getString("id");
            Social.of(Social.get().follows, a).putIfAbsent(b, Store.now());
            Social.of(Social.get().follows, b).putIfAbsent(a, Store.now());
        }
    }

    /** For tests: an anchor (by phone) mutes a user in its live rooms, as its management's mute does. */
    public static void mute(String anchorPhone, String userId) {
        synchronized (store) {
            String anchor = store.userByPhone(anchorPhone).getString("id");
            LiveManageApi.of(store.liveManage.mutes, anchor).put(userId, JSONObject.of("user_id", userId, "mute_toast", "你已被禁言"));
            LiveManageApi.tellMute(anchor, userId, anchor, true);
        }
    }

    /** For tests: an anchor (by phone) blacklists a user, as the room's blacklist does. */
    public static void blacklist(String anchorPhone, String userId) {
        synchronized (store) {
            String anchor = store.userByPhone(anchorPhone).getString("id");
            FollowApi.block(anchor, anchor, userId, true);
        }
    }

    /** For tests: the platform bans a group chat (status 3) for a reason, as its operators do. */
    public static void banGroup(String imGroupId, String reason) {
        synchronized (store) {
            store.group.groups.get(imGroupId).putAll(JSONObject.of("status", 3, "ban_reason", reason, "ban_banner", "该群聊因" + reason + "已被停用"));
        }
    }

    /** For tests: a user (by phone, registered on first use) enters room [liveId], as a viewer's room does. */
    public static void enterLive(String liveId, String userPhone) {
        synchronized (store) {
            JSONObject u = store.userByPhone(userPhone);
            LiveApi.join(store.lives.get(liveId), (u == null ? store.addUser(userPhone) : u).getString("id"));
        }
    }

    /** For tests: the user (by phone) leaves room [liveId]'s chat room, as the IM service tells the backend. */
    public static void leaveLive(String liveId, String userPhone) {
        LiveApi.exited(LiveApi.chatRoom(store.lives.get(liveId)), "u_" + store.userByPhone(userPhone).getString("id"));
    }

    /** For tests: the anchor of room [liveId] opens link-mic to applications, as its link sheet does. */
    public static void openMic(String liveId) {
        synchronized (store) {
            MicApi.mic(store.lives.get(liveId)).settings.put("mic_enabled", 1);
        }
    }

    /** For tests: a user (by phone, registered on first use) applies for a voice seat in room [liveId], as the viewer's link sheet does. */
    public static void applyMic(String liveId, String userPhone) {
        synchronized (store) {
            JSONObject u = store.userByPhone(userPhone);
            MicApi.apply(store.lives.get(liveId), (u == null ? store.addUser(userPhone) : u).getString("id"), 1);
        }
    }

    /** For tests: the anchor of room [liveId] accepts [userId]'s link-mic application, as its link list's 接受 does. */
    public static void acceptMic(String liveId, String userId) {
        synchronized (store) {
            JSONObject r = store.lives.get(liveId);
            MicApi.accept(r, MicApi.mic(r).apps.get(userId));
        }
    }

    /** For tests: the anchor of room [liveId] invites [userId] to link mic, as its invite list does. */
    public static void inviteMic(String liveId, String userId) {
        synchronized (store) {
            JSONObject r = store.lives.get(liveId);
            MicApi.invite(r, r.getString("user_id"), userId);
        }
    }

    /** For tests: the anchor of room [liveId] acts on [userId]'s seat (1 mute, 2 unmute, 5 hang up), as its seat panel does. */
    public static void controlSeat(String liveId, String userId, int action) {
        synchronized (store) {
            MicApi.control(store.lives.get(liveId), userId, false, action, null);
        }
    }

    /**
     * For tests: the anchor of room [liveId] is credited 10 diamonds and launches a lucky bag of them (one winner,
     * a comment password to join), as its lucky-bag page does.
     */
    public static void launchLuckyBag(String liveId, String password) {
        synchronized (store) {
            JSONObject r = store.lives.get(liveId);
            WalletApi.book(r.getString("user_id"), "coin", 10, "鸣钻入账", null, "credit");
            GiftApi.launch(r, r.getString("user_id"), 10, 1, 60, "1", "1", password);
        }
    }

    /** For tests: the countdowns of room [liveId]'s lucky bags end now, and the bags are drawn. */
    public static void drawLuckyBags(String liveId) {
        synchronized (store) {
            for (JSONObject b : GiftApi.bagsOf(liveId)) {
                b.put("draw_ms", 0);
                GiftApi.draw(b);
            }
        }
    }

    /** For tests: the chat message pinned over a live room, or null. */
    public static JSONObject pinnedBarrage(String liveId) {
        synchronized (store) {
            return store.lives.get(liveId).getJSONObject("pinned_barrage");
        }
    }

    /** For tests: the reports received so far (live rooms, barrages, link-mic, chats), each as sent plus kind or report_scene. */
    public static java.util.List<JSONObject> reports() {
        synchronized (store) {
            java.util.List<JSONObject> all = new java.util.ArrayList<>(store.gift.reports);
            all.addAll(store.chat.reports.values());
            return all;
        }
    }

    /** Paths ending in "/" take a trailing segment, given to the handler as Call.tail. */
    static void route(String method, String path, Handler handler) {
        ROUTES.put(method + " " + path, handler);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 0;
        String message = "success";
        Object data = null;
        try {
            Call c = new Call(ex);
            Handler h = ROUTES.get(c.method + " " + c.path);
            String prefix = "";
            for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                String k = e.getKey();
                String p = k.substring(k.indexOf(' ') + 1);
                if (h == null && k.endsWith("/") && k.startsWith(c.method + " ") && c.path.startsWith(p) && p.length() > prefix.length()) {
                    prefix = p;
                    c.tail = c.path.substring(p.length());
                }
            }
            h = h != null ? h : ROUTES.get(c.method + " " + prefix);
            if (h == null) {
                System.err.println("stubserver: no endpoint for " + c.method + " " + c.path);
                throw new Fail(404, "接口不存在");
            }
            synchronized (store) {
                c.authorize();
                data = h.handle(c);
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            message = String.valueOf(e);
        }
        JSONObject env = new JSONObject();
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        // A file (a handler's byte[]) goes out as it is.
        byte[] out = data instanceof byte[] file ? file : env.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", data instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code == 404 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    interface Handler {
        Object handle(Call c);
    }

    /** An error answer: the code and message go into the envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and body parameters (JSON or form), the session its token names, the signed URL. */
    static final class Call {
        final HttpExchange ex;
        final String method;
        final String path;
        final String signedUrl;
        final String rawUrl;
        final Map<String, String> query = new HashMap<>();
        final JSONObject body;
        final boolean hasBody;
        String tail = "";
        Store.Session session;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            URI uri = ex.getRequestURI();
            method = ex.getRequestMethod();
            path = uri.getPath();
            // OkHttps signs the URL it built (query unencoded); the base URL part is left out.
            signedUrl = path + (uri.getRawQuery() == null ? "" : "?" + decode(uri.getRawQuery(), false));
            rawUrl = path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        query.put(decode(pair.substring(0, i), false), decode(pair.substring(i + 1), false));
                    }
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            hasBody = !method.equals("GET");
            if (text.startsWith("{")) {
                body = JSON.parseObject(text);
            } else {
                body = new JSONObject();
                for (String pair : text.isEmpty() ? new String[0] : text.split("&")) {
                    int i = pair.indexOf('=');
                    body.put(decode(i < 0 ? pair : pair.substring(0, i), true), i < 0 ? "" : decode(pair.substring(i + 1), true));
                }
            }
        }

        private static String decode(String s, boolean plusIsSpace) {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** A body value, else a query value, else "". */
        String param(String key) {
            Object v = body.containsKey(key) ? body.get(key) : query.get(key);
            return v == null ? "" : String.valueOf(v);
        }

        private void authorize() {
            String auth = header("Authorization");
            session = store.sessions.get(auth.startsWith("Bearer") ? auth.substring(6).trim() : "");
            if (path.startsWith("/api/public/") || path.startsWith(BADGES)) {
                return;
            }
            if (session == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            // OkHttps leaves every URL containing "public" unsigned.
            if (!signedUrl.contains("public") && !Signature.verify(this, session.appSecret())) {
                throw new Fail(400, "签名校验失败");
            }
        }

        /** The logged-in user; 401 when the request carries no live token. */
        JSONObject user() {
            if (session == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            return store.users.get(session.userId());
        }
    }
}
