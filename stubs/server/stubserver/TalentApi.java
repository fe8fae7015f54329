/*
 * Part of the stand-in for the app's backend API: the talent (promoter) pages of the Me tab: home, core
 * data and commission figures, all summed from the user's commission ledger records (record_type
 * commission_income, withdraw, platform_deduct), the bills of the income records, the videos the talent
 * manages, the cloud-account contract that withdrawals need, opening the cloud wallet (phone code, bank card,
 * the card phone's code and the wallet password), and the merchants' messages to the talent.
 * On an empty server the ledger and the messages are empty.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class TalentApi {
    private static final String S = "/api/shop/api/v1/promoter/";
    private static final String M = "/api/user/api/v1/users/commission/";

    private TalentApi() {
    }

    static void register() {
        StubServer.route("GET", S + "home", TalentApi::home);                                 // Url.dsHome
        StubServer.route("GET", S + "core-data", c -> core(c, 4));                             // Url.dsCoreData
        StubServer.route("GET", S + "group-buy/core-data", c -> core(c, 5));                   // Url.groupCoreData
        StubServer.route("GET", M + "overview", c -> JSONObject.of("commission_balance", balance(c, 4)));        // Url.getMyCommission
        StubServer.route("GET", M + "group-buy", c -> JSONObject.of("commission_balance", balance(c, 5)));       // Url.getGroupCommission
        StubServer.route("GET", M + "ledger", TalentApi::ledger);                              // Url.commissionLedger
        StubServer.route("GET", M + "ledger/detail", TalentApi::ledgerDetail);                // Url.commissionLedgerDetail
        StubServer.route("GET", M + "bills", c -> bills(c, 4));                                // Url.commissionBills
        StubServer.route("GET", M + "group-buy/bills", c -> bills(c, 5));                      // Url.groupCommissionBills
        StubServer.route("GET", "/api/live/api/v1/works/manage", TalentApi::videoManage);      // Url.videoManage
        StubServer.route("GET", "/api/user/api/v1/users/cloud-account/sign-status", c -> JSONObject.of(   // Url.getSignStatus
                "is_verified", c.user().getBooleanValue("is_verify"), "signed", c.user().getBooleanValue("cloud_signed"),
                "partner_agreement_h5_url", ""));
        StubServer.route("POST", "/api/user/api/v1/users/cloud-account/sign", TalentApi::sign); // Url.signCloudAccount
        String ca = "/api/user/api/v1/users/cloud-account/";
        StubServer.route("POST", ca + "sms", TalentApi::cloudSms);                             // Url.sendCloudAccountMess
        StubServer.route("POST", ca + "sms-verify", TalentApi::cloudSmsVerify);                // Url.verifyCloudAccountMess
        StubServer.route("POST", ca + "apply", TalentApi::cloudApply);                         // Url.applyCloudAccount
        StubServer.route("POST", ca + "verify", TalentApi::cloudVerify);                       // Url.verifyCloudAccount
        StubServer.route("GET", "/api/user/api/v1/messages", TalentApi::messages);             // Url.getMessList
        StubServer.route("PUT", "/api/user/api/v1/messages/read", TalentApi::read);            // Url.readMessage
        StubServer.route("GET", "/api/user/api/v1/messages/detail", TalentApi::messageDetail); // Url.getMessDetail
    }

    /** For tests and the withdraw: books a ledger record (record_type, amount_fen, source_type 4 or 5, ...) for a user. */
    static JSONObject addRecord(String user, JSONObject r) {
        String now = r.containsKey("created_at") ? r.getString("created_at") : Store.now();
        boolean income = r.getString("record_type").equals("commission_income");
        r.putIfAbsent("id", Social.get().newId());
        r.putIfAbsent("source_type", 4);
        r.putIfAbsent("title", income ? "带货佣金收入" : r.getString("record_type").equals("withdraw") ? "提现" : "平台扣款");
        r.putAll(JSONObject.of("user_id", user, "created_at", now, "month", now.substring(0, 7).replace('-', '.'),
                "direction", income ? "income" : "expense"));
        Social.get().commissions.add(r);
        return r;
    }

    /** The user's ledger records of a source (4 promotion, 5 group buy; 0 any) that pass the filter. */
    static List<JSONObject> records(StubServer.Call c, int source, java.util.function.Predicate<JSONObject> filter) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : Social.get().commissions) {
            if (me.equals(r.getString("user_id")) && (source == 0 || r.getIntValue("source_type") == source) && filter.test(r)) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** Income less withdrawals and deductions, in fen. */
    static long balance(StubServer.Call c, int source) {
        return records(c, source, r -> true).stream()
                .mapToLong(r -> (r.getString("record_type").equals("commission_income") ? 1 : -1) * r.getLongValue("amount_fen")).sum();
    }

    /** Order figures from the income records: all, settled, refunded. */
    static Object core(StubServer.Call c, int source) {
        String channel = c.param("channel");
        JSONObject d = new JSONObject();
        for (JSONObject r : records(c, source, r -> r.getString("record_type").equals("commission_income")
                && (channel.isEmpty() || channel.equals("all") || channel.equals(r.getString("channel"))))) {
            long pay = r.getLongValue("payAmountFen");
            long commission = r.getLongValue("amount_fen");
            String part = r.getBooleanValue("refunded") ? "refund_" : "no_refund_";
            add(d, "order_count", 1, "pay_order_count", 1, "pay_amount", pay, "sales_amount", pay, "estimated_commission", commission,
                    part + "order_count", 1, part + "amount", pay, part + "estimated_commission", commission);
            if (r.getBooleanValue("settled")) {
                add(d, "settled_order_count", 1, "settled_amount", pay, "settled_commission", commission);
            }
        }
        return d;
    }

    static void add(JSONObject d, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            d.put((String) pairs[i], d.getLongValue((String) pairs[i]) + ((Number) pairs[i + 1]).longValue());
        }
    }

    static Object home(StubServer.Call c) {
        JSONObject u = c.user();
        int status = u.containsKey("talent_status") ? u.getIntValue("talent_status") : 1;
        JSONObject info = JSONObject.of("is_talent", u.getString("talent_no") == null || u.getString("talent_no").isEmpty() ? 0 : 1,
                "talent_status", status, "talent_status_text", status == 1 ? "正常" : "已封禁");
        JSONObject latest = new JSONObject();
        for (JSONObject room : StubServer.store.lives.values()) {
            if (u.getString("id").equals(room.getString("user_id"))) {
                latest = JSONObject.of("cover_url", room.getString("cover"), "started_at", room.getString("started_at"),
                        "online_count", room.getLongValue("online_count"), "new_fans_count", room.getLongValue("new_fans_count"),
                        "goods_click_count", room.getLongValue("goods_click_count"));
            }
        }
        JSONObject core = (JSONObject) core(c, 4);
        long unread = Social.get().messages.values().stream()
                .filter(m -> u.getString("id").equals(m.getString("user_id")) && m.getIntValue("is_read") == 0).count();
        return JSONObject.of("talent_info", info, "latest_live", latest, "core_stats", JSONObject.of("settled_commission",
                core.getLongValue("settled_commission"), "order_count", core.getLongValue("order_count"), "sales_amount",
                core.getLongValue("sales_amount")), "recommended", new ArrayList<>(), "message_count", unread);
    }

    /** ?source_type&month=yyyy.MM&record_type&page -> the month's records with its income and expense. */
    static Object ledger(StubServer.Call c) {
        String month = c.param("month").isEmpty() ? new SimpleDateFormat("yyyy.MM").format(new Date()) : c.param("month");
        String type = c.param("record_type").equals("income") ? "commission_income" : c.param("record_type");
        List<JSONObject> list = records(c, Social.num(c.param("source_type"), 0),
                r -> month.equals(r.getString("month")) && (type.isEmpty() || type.equals("all") || type.equals(r.getString("record_type"))));
        long income = 0;
        long expense = 0;
        for (JSONObject r : list) {
            if (r.getString("record_type").equals("commission_income")) {
                income += r.getLongValue("amount_fen");
            } else {
                expense += r.getLongValue("amount_fen");
            }
        }
        JSONObject page = Social.page(c, list);
        page.put("month", month);
        page.put("month_label", month.replace(".", "年") + "月");
        page.put("income_fen", income);
        page.put("expense_fen", expense);
        return page;
    }

    /** ?id -> the record; an income record with its order figures and goods as the detail screen reads them. */
    static Object ledgerDetail(StubServer.Call c) {
        JSONObject r = records(c, 0, x -> x.getString("id").equals(c.param("id"))).stream().findFirst()
                .orElseThrow(() -> new StubServer.Fail(400, "记录不存在"));
        long commission = r.getLongValue("amount_fen");
        return Kit.with(new JSONObject(r), JSONObject.of("orderNo", r.getString("order_no"), "payAmountFen", r.getLongValue("payAmountFen"),
                "totalCommissionFen", commission, "talentSettlementFen", r.getBooleanValue("settled") ? commission : 0, "serviceFeeFen", 0,
                "createdAt", r.getString("created_at"), "goods", JSONArray.of(JSONObject.of("title", r.getString("goods_name"),
                        "image", r.getString("goods_image"), "source", r.getString("channel"), "commissionRate", r.get("commission_rate")))));
    }

    /** ?status (all, settled, pending)&start_date&end_date&page -> the income records as bills, each with its goods. */
    static Object bills(StubServer.Call c, int source) {
        String status = c.param("status");
        String from = c.param("start_date");
        String to = c.param("end_date");
        JSONObject count = JSONObject.of("all", 0, "settled", 0, "pending", 0);
        List<JSONObject> bills = new ArrayList<>();
        for (JSONObject r : records(c, source, r -> r.getString("record_type").equals("commission_income"))) {
            String day = r.getString("created_at").substring(0, 10);
            String state = r.getBooleanValue("settled") ? "settled" : "pending";
            if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            add(count, "all", 1, state, 1);
            if (status.isEmpty() || status.equals("all") || status.equals(state)) {
                JSONObject goods = JSONObject.of("goods_name", r.getString("goods_name"), "goods_image", r.getString("goods_image"),
                        "bill_scene_text", r.getString("channel"), "commission_rate", r.get("commission_rate"),
                        "goods_amount_fen", r.getLongValue("payAmountFen"), "total_commission_fen", r.getLongValue("amount_fen"),
                        "settled_commission_fen", state.equals("settled") ? r.getLongValue("amount_fen") : 0);
                bills.add(Kit.with(new JSONObject(goods), JSONObject.of("order_no", r.getString("order_no"), "status", state,
                        "status_text", state.equals("settled") ? "已结算" : "待结算", "payment_time", r.getString("created_at"),
                        "settlement_time", state.equals("settled") ? r.getString("created_at") : "", "goods_list", JSONArray.of(goods))));
            }
        }
        JSONObject page = Social.page(c, bills);
        JSONObject list = JSONObject.of("bill_list", page.remove("list"), "status_count", count,
                "date", JSONObject.of("start_date", from, "end_date", to));
        return page.fluentPut("list", list);
    }

    /** ?sort (published_at, gmv_amount, commission_amount)&order&page -> the user's works with the sales of the income records naming them. */
    static Object videoManage(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : Social.get().works.values()) {
            if (me.equals(w.getString("user_id"))) {
                JSONObject v = JSONObject.of("id", w.getString("id"), "works_id", w.getString("id"), "thumb", w.getString("thumb"),
                        "duration", w.get("duration"), "title", w.getString("title"), "published_at", w.getString("created_at"),
                        "is_mounted", "0", "is_comment_recommend", "0", "promote_title", "");
                for (JSONObject r : records(c, 0, r -> r.getString("record_type").equals("commission_income")
                        && w.getString("id").equals(r.getString("works_id")))) {
                    add(v, "gmv_amount", r.getLongValue("payAmountFen"), "order_count", 1,
                            "settled_commission", r.getBooleanValue("settled") ? r.getLongValue("amount_fen") : 0);
                }
                add(v, "gmv_amount", 0, "order_count", 0, "settled_commission", 0);
                v.put("commission_amount", v.get("settled_commission"));
                list.add(0, v);
            }
        }
        String sort = c.param("sort").isEmpty() ? "published_at" : c.param("sort");
        Comparator<JSONObject> by = sort.equals("published_at") ? Comparator.comparing(v -> v.getString(sort))
                : Comparator.comparingLong(v -> v.getLongValue(sort));
        list.sort(c.param("order").equals("asc") ? by : by.reversed());
        return Social.page(c, list);
    }

    /** The cloud-account contract that withdrawals need: real-name verified users only (10018 otherwise). */
    static Object sign(StubServer.Call c) {
        JSONObject u = c.user();
        if (!u.getBooleanValue("is_verify")) {
            throw new StubServer.Fail(10018, "请先完成实名认证");
        }
        u.put("cloud_signed", true);
        return JSONObject.of("signed", true);
    }

    /** Opening the cloud wallet, step 1: a code to the user's phone, answered with the key it is checked under. */
    static Object cloudSms(StubServer.Call c) {
        String phone = c.user().getString("phone");
        WalletApi.sms(phone);
        String key = StubServer.newId();
        StubServer.store.smsKeys.put(key, new String[]{phone, StubServer.store.lastSms.get(phone)});
        return JSONObject.of("key", key);
    }

    /** Step 2: ?key&verify_code, the code sent under the key. */
    static Object cloudSmsVerify(StubServer.Call c) {
        String[] sent = StubServer.store.smsKeys.get(c.param("key"));
        if (sent == null || !sent[1].equals(c.param("verify_code"))) {
            throw Kit.fail("验证码错误，请重新输入");
        }
        StubServer.store.smsKeys.remove(c.param("key"));
        c.user().put("cloud_sms_verified", true);
        return new JSONObject();
    }

    /** Step 3: the bank card and its reserved phone (real-name verified users, after step 2); the wallet
     *  provider sends a code to that phone, which step 4 checks. */
    static Object cloudApply(StubServer.Call c) {
        JSONObject u = c.user();
        if (!u.getBooleanValue("is_verify")) {
            throw new StubServer.Fail(10018, "请先完成实名认证");
        }
        if (!u.getBooleanValue("cloud_sms_verified")) {
            throw Kit.fail("请先获取验证码");
        }
        if (!c.param("agree_lianlian_protocol").equals("1")) {
            throw Kit.fail("请先同意相关协议");
        }
        String card = c.param("bank_card_no").replace(" ", "");
        String phone = c.param("linked_phone");
        if (!card.matches("\\d{16,19}") || !phone.matches("1\\d{10}")) {
            throw Kit.fail("请输入正确的银行卡号和预留手机号");
        }
        u.remove("cloud_sms_verified");
        u.put("cloud_account", JSONObject.of("bank_card_no", card, "linked_phone", phone, "status", "verifying"));
        WalletApi.sms(phone);
        return JSONObject.of("status", "verifying");
    }

    /** Step 4: the code sent to the card's phone, and the wallet password the password page hands the app
     *  (password, random_key: kept as sent, no page encrypts here). */
    static Object cloudVerify(StubServer.Call c) {
        JSONObject account = c.user().getJSONObject("cloud_account");
        if (account == null || !account.getString("status").equals("verifying")) {
            throw Kit.fail("请先提交开户资料");
        }
        if (!c.param("verify_code").equals(StubServer.store.lastSms.get(account.getString("linked_phone")))) {
            throw Kit.fail("验证码错误，请重新输入");
        }
        if (c.param("password").isEmpty() || c.param("random_key").isEmpty()) {
            throw Kit.fail("请设置钱包密码");
        }
        account.putAll(JSONObject.of("status", "opened", "password", c.param("password"), "random_key", c.param("random_key"),
                "opened_at", Store.now()));
        return JSONObject.of("status", "opened");
    }

    static List<JSONObject> mine(StubServer.Call c) {
        String me = c.user().getString("id");
        String type = c.param("type").equals("all") ? "" : c.param("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Social.get().messages.values()) {
            if (me.equals(m.getString("user_id")) && (type.isEmpty() || type.equals(m.getString("type")))) {
                list.add(0, m);
            }
        }
        return list;
    }

    static Object messages(StubServer.Call c) {
        return Social.page(c, mine(c));
    }

    static JSONObject message(StubServer.Call c) {
        JSONObject m = Social.get().messages.get(c.param("id"));
        if (m == null || !m.getString("user_id").equals(c.user().getString("id"))) {
            throw new StubServer.Fail(400, "消息不存在");
        }
        return m;
    }

    static Object read(StubServer.Call c) {
        message(c).put("is_read", 1);
        return new JSONObject();
    }

    /** ?id&page -> the message with a page of the goods it offers under list. */
    static Object messageDetail(StubServer.Call c) {
        JSONObject m = message(c);
        JSONObject d = new JSONObject(m);
        d.putAll(Social.page(c, m.getJSONArray("goods") == null ? new ArrayList<>() : m.getJSONArray("goods").toJavaList(JSONObject.class)));
        return d;
    }
}
