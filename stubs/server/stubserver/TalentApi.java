/*
 * Part of the stand-in for the app's backend API: the talent (promoter) pages of the Me tab: home, core
 * data and commission figures, all summed from the user's commission ledger records, and the merchants'
 * messages to the talent. On an empty server the ledger and the messages are empty.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        StubServer.route("GET", M + "ledger/detail", c -> records(c, 0, r -> r.getString("id").equals(c.param("id")))
                .stream().findFirst().orElseThrow(() -> new StubServer.Fail(400, "记录不存在")));  // Url.commissionLedgerDetail
        StubServer.route("GET", "/api/user/api/v1/messages", TalentApi::messages);             // Url.getMessList
        StubServer.route("PUT", "/api/user/api/v1/messages/read", TalentApi::read);            // Url.readMessage
        StubServer.route("GET", "/api/user/api/v1/messages/detail", TalentApi::messageDetail); // Url.getMessDetail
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
                .mapToLong(r -> (r.getString("record_type").equals("income") ? 1 : -1) * r.getLongValue("amount_fen")).sum();
    }

    /** Order figures from the income records: all, settled, refunded. */
    static Object core(StubServer.Call c, int source) {
        String channel = c.param("channel");
        JSONObject d = new JSONObject();
        for (JSONObject r : records(c, source, r -> r.getString("record_type").equals("income")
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
        String type = c.param("record_type");
        List<JSONObject> list = records(c, Social.num(c.param("source_type"), 0),
                r -> month.equals(r.getString("month")) && (type.isEmpty() || type.equals("all") || type.equals(r.getString("record_type"))));
        long income = 0;
        long expense = 0;
        for (JSONObject r : list) {
            if (r.getString("record_type").equals("income")) {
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

    static List<JSONObject> mine(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Social.get().messages.values()) {
            if (me.equals(m.getString("user_id")) && (c.param("type").isEmpty() || c.param("type").equals(m.getString("type")))) {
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
