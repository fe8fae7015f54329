/*
 * Part of the stand-in for the app's backend API: a user's assets. Diamonds (coins) are spent on gifts,
 * red packets and paid link-mic and received from red packets and lucky bags; an anchor earns half a
 * gift's value (1 diamond = 10 fen) as live income, which can be withdrawn to a bound bank card. Every
 * balance starts at 0. Recharge orders and payments are created but never paid: no payment service
 * answers here (StubServer.credit is the tests' way to give a user diamonds). Also bank cards (bound
 * after the SMS code sent to the reserved phone) and the pay password with its lockout.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Routes wallet requests to handlers that each look up the caller's Account through acc, which
 * creates an empty one on first use, so every balance starts at zero. Money moves only through
 * book, which rejects an overdraft, changes one balance and appends a ledger entry. The bill,
 * month and income listings filter those entries newest first, and byMonth groups them by month.
 * Ids come from one shared counter in nextNo. A card counts only after addCard sends a code and
 * verifyCard matches it. Recharge, unbind and withdraw check the pay password only when one is
 * sent, and repeated wrong passwords lock the account.
 */
final class WalletApi {
    private WalletApi() {
    }

    static final int PASSWORD_TRIES = 5;
    static final long LOCK_MINUTES = 30;

    /** One user's balances (coin in diamonds, the rest in fen), ledger, cards and pay password. */
    static final class Account {
        long coin;
        long spent;
        long wallet;
        long benefit;
        long income;
        /** Entries: account (coin, wallet, benefit, income), title, amount (signed), balance_after, time, ... */
        final List<JSONObject> records = new ArrayList<>();
        /** Card id -> card; pending ones wait for their SMS code under merchant_flow_id. */
        final Map<String, JSONObject> cards = new LinkedHashMap<>();
        final Map<String, JSONObject> withdrawals = new LinkedHashMap<>();
        final Map<String, JSONObject> orders = new LinkedHashMap<>();
        String password = "";
        int failures;
        long lockedUntil;
    }

    static final class State {
        final Map<String, Account> accounts = new HashMap<>();
        long lastId = 1000;
    }

    static Account acc(String user) {
        return StubServer.store.wallet.accounts.computeIfAbsent(user, k -> new Account());
    }

    static String nextNo(String prefix) {
        return prefix + (++StubServer.store.wallet.lastId);
    }

    static void register() {
        String u = "/api/user/api/v1/users/";
        String r = "/api/live/api/v1/recharge/";
        StubServer.route("GET", r + "coin-balance", c -> balance(Kit.uid(c)));                      // Url.getBalance
        StubServer.route("GET", r + "rules", WalletApi::rules);                                     // Url.rechargeList
        StubServer.route("GET", r + "consume-level", c -> GiftApi.level(Kit.uid(c)));                // Url.consumeLevel
        StubServer.route("GET", r + "coin-records", c -> months(c, "coin"));                         // Url.diamondRecord
        StubServer.route("POST", r + "coin", WalletApi::recharge);                                  // Url.diamondRecharge
        StubServer.route("GET", "/api/shop/api/v1/cashier/payment-methods", WalletApi::payWays);    // Url.getPayWays
        StubServer.route("POST", u + "bank-cards/pay-sms-verify", c -> {                            // Url.payBankMessVerify
            throw Kit.fail("银行卡支付未完成，订单未支付");
        });
        StubServer.route("GET", u + "assets/overview", WalletApi::overview);                        // Url.getMyProperty
        StubServer.route("GET", u + "assets/total", WalletApi::total);                              // Url.getTotalProperty
        StubServer.route("GET", u + "assets/wallet/balance", c -> JSONObject.of("availableBalance", acc(Kit.uid(c)).wallet)); // Url.walletBalance
        StubServer.route("GET", u + "assets/wallet/page", c -> page(c, "wallet"));                  // Url.walletPage
        StubServer.route("GET", u + "assets/wallet/transactions", c -> months(c, "wallet"));        // Url.walletDetailList
        StubServer.route("GET", u + "assets/activity/balance", c -> JSONObject.of("availableBalance", acc(Kit.uid(c)).benefit)); // Url.benefitBalance
        StubServer.route("GET", u + "assets/activity/page", c -> page(c, "benefit"));               // Url.benefitPage
        StubServer.route("GET", u + "assets/activity/transactions", c -> months(c, "benefit"));     // Url.benefitDetailList
        StubServer.route("GET", u + "assets/income", WalletApi::incomeBoard);                       // Url.propertyIncome
        StubServer.route("GET", u + "assets/bills", WalletApi::bills);                              // Url.getBillList
        StubServer.route("GET", u + "assets/bills/filters", c -> JSONObject.of("list", JSONArray.of(   // Url.getBillsFilters
                JSONObject.of("type", "", "name", "全部"), JSONObject.of("type", "coin", "name", "鸣钻"),
                JSONObject.of("type", "wallet", "name", "零钱"), JSONObject.of("type", "income", "name", "收益"))));
        StubServer.route("GET", u + "assets/bills/detail", WalletApi::bill);                        // Url.getBillDetail
        StubServer.route("GET", u + "assets/bills/refund-associations", c -> JSONObject.of("list", new JSONArray())); // Url.billRefundList: no refunds
        StubServer.route("GET", "/api/live/api/v1/income/list", WalletApi::incomeList);             // Url.incomeList
        StubServer.route("GET", "/api/live/api/v1/income/detail", WalletApi::incomeDetail);         // Url.incomeDetail
        StubServer.route("GET", "/api/live/api/v1/income/withdrawable-amount", c ->                 // Url.usedAmount
                JSONObject.of("withdrawable_amount", acc(Kit.uid(c)).income));
        StubServer.route("POST", u + "pay-password", WalletApi::setPassword);                       // Url.setPayPassword
        StubServer.route("POST", u + "pay-password-check", WalletApi::checkPassword);               // Url.verifyPayPassword
        StubServer.route("GET", "/api/user/api/v1/identity/detail", c ->                           // Url.detail
                JSONObject.of("is_verify", c.user().getBooleanValue("is_verify")));
        StubServer.route("POST", "/api/user/api/v1/identity/pay-password-reset/face-start", WalletApi::faceStart); // Url.resetParams
        StubServer.route("POST", "/api/user/api/v1/identity/getSign", WalletApi::faceSign);     // Url.faceGetSign
        StubServer.route("POST", "/api/user/api/v1/identity/queryFaceRecord", c -> {           // Url.queryFaceRecord
            if (!c.user().getBooleanValue("is_verify")) {
                throw Kit.fail("未查询到通过的人脸核验记录");
            }
            return JSONObject.of("is_verify", true, "real_name", c.user().getString("real_name"));
        });
        StubServer.route("POST", "/api/user/api/v1/identity/pay-password-reset/face-verify", c -> { // Url.resetVerify
            throw Kit.fail("人脸核验未通过");
        });
        StubServer.route("GET", u + "bank-cards", WalletApi::cards);                                // Url.bankCardsList
        StubServer.route("GET", u + "bank-cards/card-bin", WalletApi::bin);                         // Url.searchBankCardBin
        StubServer.route("POST", u + "bank-cards", WalletApi::addCard);                             // Url.addBankCard
        StubServer.route("POST", u + "bank-cards/sms-verify", WalletApi::verifyCard);               // Url.verifyBankPhoneMess
        StubServer.route("POST", u + "bank-cards/card-no", c -> card(c));                           // Url.getBankCardNo
        StubServer.route("POST", u + "bank-cards/unbind", WalletApi::unbind);                       // Url.unBindBankCard
        StubServer.route("GET", u + "withdrawals/config", c -> JSONObject.of("min_amount", 100, "max_amount", 5000000, // Url.withdrawConfig
                "withdrawable_amount", acc(Kit.uid(c)).income + TalentApi.balance(c, 0), "tax_rate", 0));
        StubServer.route("GET", u + "withdrawals/payout-methods", c -> JSONObject.of("list", bound(acc(Kit.uid(c))))); // Url.withdrawPayoutMethods
        StubServer.route("POST", u + "withdrawals", WalletApi::withdraw);                           // Url.cashWithdraw
        StubServer.route("GET", u + "withdrawals/detail", WalletApi::withdrawal);                   // Url.withdrawDetail
        StubServer.route("GET", u + "withdrawals/records", c -> Kit.page(c, new ArrayList<>(      // Url.withdrawRecord
                acc(Kit.uid(c)).withdrawals.values())));
    }

    static JSONObject balance(String user) {
        Account a = acc(user);
        return JSONObject.of("coin_balance", a.coin, "total_spending", a.spent);
    }

    /** Books an entry and moves the balance; for coins a spend below the balance fails with 1001. */
    static JSONObject book(String user, String account, long amount, String title, String related, String scene) {
        Account a = acc(user);
        long before = switch (account) {
            case "coin" -> a.coin;
            case "wallet" -> a.wallet;
            case "benefit" -> a.benefit;
            default -> a.income;
        };
        if (before + amount < 0) {
            throw account.equals("coin") ? new StubServer.Fail(1001, "鸣钻余额不足，请充值") : Kit.fail("余额不足");
        }
        long after = before + amount;
        switch (account) {
            case "coin" -> a.coin = after;
            case "wallet" -> a.wallet = after;
            case "benefit" -> a.benefit = after;
            default -> a.income = after;
        }
        String now = Store.now();
        JSONObject e = JSONObject.of("id", nextNo(""), "record_no", nextNo("R"), "account", account, "title", title,
                "biz_name", title, "summaryText", title, "scene", scene, "businessScene", scene, "amount", amount,
                "change_amount", amount, "changeAmount", amount, "amountFen", amount, "balance_after", after,
                "balanceAfter", after, "type", amount >= 0 ? "income" : "expense", "transactionType", amount >= 0 ? 2 : 1, "refundedAmountFen", 0,
                "time", now, "created_at", now);
        e.put("date", now.substring(0, 10));
        e.put("month", now.substring(0, 7).replace('-', '.'));
        if (related != null) {
            JSONObject who = Social.summary(related, user, false);
            e.put("related_user", who.fluentPut("nickname", who.getString("nick_name")));
        }
        a.records.add(e);
        return e;
    }

    /** Spends diamonds (1001 when short) and counts them towards the user's consume level. */
    static void spend(String user, long coins, String title, String related) {
        book(user, "coin", -coins, title, related, "coin");
        acc(user).spent += coins;
    }

    static List<JSONObject> entries(StubServer.Call c, String account) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = acc(Kit.uid(c)).records;
        String type = c.param("type").isEmpty() ? c.param("transaction_type") : c.param("type");
        String month = c.param("month").isEmpty() ? c.param("date") : c.param("month");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject e = all.get(i);
            boolean typeOk = type.isEmpty() || type.equals("all") || type.equals(e.getString("type"))
                    || type.equals("withdraw") && type.equals(e.getString("scene")) || type.equals("recharge") && e.getString("title").contains("充值") || type.equals("gift") && e.getString("title").contains("礼物");
            if ((account == null || account.equals(e.getString("account"))) && typeOk
                    && (month.isEmpty() || e.getString("month").equals(month.replace('-', '.')))
                    && (c.param("record_no").isEmpty() || c.param("record_no").equals(e.getString("record_no")))) {
                out.add(e);
            }
        }
        return out;
    }

    /** One page of entries grouped by month, each month with its totals under both spellings the screens use. */
    static JSONArray byMonth(List<JSONObject> page) {
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (JSONObject e : page) {
            String m = e.getString("month");
            JSONObject g = months.computeIfAbsent(m, k -> JSONObject.of("month", m, "month_label", m.replace('.', '年') + "月",
                    "monthLabel", m.replace('.', '年') + "月", "list", new JSONArray(), "items", new JSONArray(),
                    "incomeFen", 0L, "expenseFen", 0L));
            g.getJSONArray("list").add(e);
            g.getJSONArray("items").add(e);
            long amt = e.getLongValue("amount");
            String k = amt >= 0 ? "income" : "expense";
            g.put(k, g.getLongValue(k) + Math.abs(amt));
            g.put(k + "Fen", g.getLongValue(k));
            g.put("id", m);
        }
        JSONArray out = new JSONArray();
        for (JSONObject g : months.values()) {
            g.put("summary", JSONObject.of("income", g.getLongValue("income"), "expense", g.getLongValue("expense")));
            out.add(g);
        }
        return out;
    }

    static Object months(StubServer.Call c, String account) {
        JSONObject p = Kit.page(c, entries(c, account));
        JSONObject list = JSONObject.of("months", byMonth(p.getList("list", JSONObject.class)), "pagination", p.get("pagination"));
        return JSONObject.of("list", list, "months", list.get("months"), "pagination", p.get("pagination"));
    }

    static Object page(StubServer.Call c, String account) {
        Account a = acc(Kit.uid(c));
        List<JSONObject> latest = entries(c, account);
        return JSONObject.of("availableBalance", account.equals("wallet") ? a.wallet : a.benefit,
                "latestTransactions", new JSONArray(latest.subList(0, Math.min(5, latest.size()))));
    }

    static Object rules(StubServer.Call c) {
        JSONArray list = new JSONArray();
        long[][] packs = {{1, 60, 600}, {2, 300, 3000}, {3, 980, 9800}, {4, 1980, 19800}, {5, 3280, 32800}, {6, 6480, 64800}};
        for (long[] p : packs) {
            list.add(JSONObject.of("id", p[0], "coin", p[1], "money", p[2]));
        }
        list.add(JSONObject.of("id", 9, "coin", "", "money", "", "title", "自定义"));
        return JSONObject.of("list", list, "coin_balance", acc(Kit.uid(c)).coin, "rate", 10);
    }

    static JSONArray bound(Account a) {
        JSONArray out = new JSONArray();
        a.cards.values().stream().filter(x -> x.getBooleanValue("bound")).forEach(out::add);
        return out;
    }

    /** The ways a cashier order can be paid: the bank cards bound (quick pay) and the two apps. */
    static Object payWays(StubServer.Call c) {
        JSONArray cards = new JSONArray();
        bound(acc(Kit.uid(c))).forEach(x -> cards.add(new JSONObject((JSONObject) x).fluentPut("pay_channel_id", 1)));
        JSONArray m = JSONArray.of(
                JSONObject.of("pay_channel_id", 1, "title", "银行卡支付", "pay_way_code", "QUICK_PAY", "payment_channel_code", "bank",
                        "type_code", "BANK", "icon", "", "bank_cards", cards),
                JSONObject.of("pay_channel_id", 2, "title", "微信支付", "pay_way_code", "WX_MINI_PROGRAM", "payment_channel_code", "fupay",
                        "type_code", "WECHAT", "icon", ""),
                JSONObject.of("pay_channel_id", 3, "title", "支付宝支付", "pay_way_code", "ALIPAY_APPLET", "payment_channel_code", "fupay",
                        "type_code", "ALIPAY", "icon", ""));
        // The recharge cashier (dialog/PayDialog) reads the cards (with their way's id; its order names no card) beside
        // the methods, the order cashier (dialog/property/PayDialog) inside the bank method: both carry them.
        return JSONObject.of("payment_methods", m, "list", m, "bank_cards", cards);
    }

    /** A recharge order, left unpaid: the answer names how to pay it, and nothing ever marks it paid. */
    static Object recharge(StubServer.Call c) {
        String me = Kit.uid(c);
        Account a = acc(me);
        long fen = Kit.num(c, "amount");
        if (fen <= 0) {
            throw Kit.fail("请选择充值金额");
        }
        JSONObject way = null;
        for (Object o : ((JSONObject) payWays(c)).getJSONArray("payment_methods")) {
            if (((JSONObject) o).getString("pay_channel_id").equals(c.param("pay_channel_id"))) {
                way = (JSONObject) o;
            }
        }
        if (way == null) {
            throw Kit.fail("请选择支付方式");
        }
        if (!c.param("pay_password").isEmpty()) {
            password(a, c.param("pay_password"), 20011);
        }
        String no = nextNo("MQ");
        JSONObject order = JSONObject.of("order_no", no, "trade_no", no, "amount_fen", fen, "coin", fen / 10, "status", "unpaid",
                "pay_way_code", way.getString("pay_way_code"), "created_at", Store.now());
        JSONObject info = JSONObject.of("pay_way_code", way.getString("pay_way_code"), "payment_channel_code",
                way.getString("payment_channel_code"), "trade_no", no, "order_no", no, "amount_fen", fen);
        if (way.getString("pay_way_code").equals("QUICK_PAY") && !c.param("bank_card_id").isEmpty()) {
            JSONObject card = a.cards.get(c.param("bank_card_id"));
            if (card == null || !card.getBooleanValue("bound")) {
                throw Kit.fail("请选择银行卡");
            }
            info.put("prepay_token", StubServer.newId());
            sms(card.getString("reserved_mobile_number"));
        }
        a.orders.put(no, order.fluentPut("payment_info", info));
        return JSONObject.of("order_no", no, "status", "unpaid", "payment_info", info);
    }

    static void sms(String phone) {
        StubServer.store.lastSms.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
    }

    static Object overview(StubServer.Call c) {
        JSONObject me = c.user();
        Account a = acc(me.getString("id"));
        List<JSONObject> all = entries(c, null);
        JSONObject latest = all.isEmpty() ? new JSONObject() : all.get(0);
        return JSONObject.of("totalAssets", a.wallet + a.benefit + a.income, "latestBill", latest, "assetsDetail", JSONObject.of(
                "mingDiamond", a.coin, "mingTreasure", a.wallet, "funBeans", a.benefit, "couponCount", 0,
                "bankCardCount", bound(a).size(), "hasRealNameAuth", me.getBooleanValue("is_verify")));
    }

    static Object total(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        return JSONObject.of("totalAssets", a.wallet + a.benefit + a.income, "composition", JSONArray.of(
                JSONObject.of("type", 1, "name", "零钱", "amount", a.wallet, "description", ""),
                JSONObject.of("type", 2, "name", "补贴", "amount", a.benefit, "description", ""),
                JSONObject.of("type", 3, "name", "收益", "amount", a.income, "description", "")));
    }

    static Object incomeBoard(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        return JSONObject.of("totalIncome", a.income, "composition", JSONArray.of(JSONObject.of("type", 1, "name", "直播佣金", "amount", a.income),
                JSONObject.of("type", 2, "name", "销售抽佣", "amount", 0), JSONObject.of("type", 3, "name", "拼团佣金", "amount", 0),
                JSONObject.of("type", 4, "name", "平台广告佣金", "amount", 0)));
    }

    static Object bills(StubServer.Call c) {
        JSONObject p = Kit.page(c, entries(c, c.param("account").isEmpty() ? null : c.param("account")));
        return JSONObject.of("list", byMonth(p.getList("list", JSONObject.class)), "pagination", p.get("pagination"));
    }

    static Object bill(StubServer.Call c) {
        for (JSONObject e : acc(Kit.uid(c)).records) {
            if (e.getString("id").equals(c.param("id")) || e.getString("record_no").equals(c.param("record_no"))) {
                return Kit.with(new JSONObject(e), JSONObject.of("status", 1, "statusText", "交易成功", "refundAssociations",
                        new JSONArray(), "productCards", new JSONArray(), "fundDestination", e.getString("account")));
            }
        }
        throw Kit.fail("账单不存在");
    }

    static Object incomeList(StubServer.Call c) {
        JSONObject p = Kit.page(c, entries(c, "income"));
        List<JSONObject> all = acc(Kit.uid(c)).records.stream().filter(e -> e.getString("account").equals("income") && e.getString("month").equals(c.param("date"))).toList();
        long in = all.stream().mapToLong(e -> Math.max(0, e.getLongValue("amount"))).sum();
        long out = all.stream().mapToLong(e -> Math.max(0, -e.getLongValue("amount"))).sum();
        p.put("monthly_summary", JSONObject.of("month", c.param("date"), "income", in, "expense", out));
        return p;
    }

    static Object incomeDetail(StubServer.Call c) {
        for (JSONObject e : acc(Kit.uid(c)).records) {
            if (e.getString("id").equals(c.param("id")) || e.getString("id").equals(c.param("settlement_id"))) {
                return JSONObject.of("settlement_no", e.getString("record_no"), "settlement_time", e.getString("time"),
                        "earning_withdrawable", e.getLongValue("amount"), "commission_rate", "50%", "live_record", e.get("live_record"));
            }
        }
        throw Kit.fail("记录不存在");
    }

    /** Checks a pay password; a wrong one counts, and the 5th locks it for 30 minutes. */
    static boolean password(Account a, String pwd, int failCode) {
        if (a.password.isEmpty()) {
            throw Kit.fail("请先设置支付密码");
        }
        long now = System.currentTimeMillis();
        if (a.lockedUntil > now) {
            long s = (a.lockedUntil - now + 999) / 1000;
            throw new StubServer.Fail(failCode, "支付密码错误次数过多，请在" + s / 60 + "分" + s % 60 + "秒后重试");
        }
        if (a.password.equals(pwd)) {
            a.failures = 0;
            return true;
        }
        if (++a.failures >= PASSWORD_TRIES) {
            a.failures = 0;
            a.lockedUntil = now + LOCK_MINUTES * 60_000;
            throw new StubServer.Fail(failCode, "支付密码错误次数过多，请在" + LOCK_MINUTES + "分钟后重试");
        }
        if (failCode == 20011) {
            throw new StubServer.Fail(failCode, "支付密码错误，还可输入" + (PASSWORD_TRIES - a.failures) + "次");
        }
        return false;
    }

    static Object checkPassword(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        boolean ok = password(a, c.param("password"), 400);
        return JSONObject.of("is_match", ok, "remaining_times", ok ? PASSWORD_TRIES : PASSWORD_TRIES - a.failures,
                "message", ok ? "" : "支付密码错误，还可输入" + (PASSWORD_TRIES - a.failures) + "次");
    }

    static void store(StubServer.Call c, Account a) {
        String pwd = c.param("password");
        if (!pwd.matches("\\d{6}") || !pwd.equals(c.param("password_confirmation"))) {
            throw Kit.fail(pwd.matches("\\d{6}") ? "两次输入的密码不一致" : "支付密码须为6位数字");
        }
        a.password = pwd;
        a.failures = 0;
        a.lockedUntil = 0;
        c.user().put("is_pay_password", true);
    }

    /** {password, password_confirmation, old_password when one is set (a reset needs a passed face check, which never comes here)}. */
    static Object setPassword(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        if (!a.password.isEmpty() && !password(a, c.param("old_password"), 400)) {
            throw Kit.fail("原支付密码错误，还可输入" + (PASSWORD_TRIES - a.failures) + "次");
        }
        store(c, a);
        return new JSONObject();
    }

    /** Face check before a reset: the order for the face SDK (no licence is handed out). */
    static Object faceStart(StubServer.Call c) {
        return JSONObject.of("orderno", nextNo("FACE"), "faceid", StubServer.newId(), "nonce", StubServer.newId(),
                "userid", Kit.uid(c), "appid", "", "licence", "", "sign", "", "version", "1.0.0");
    }

    /** {real_name, id_number} of real-name verification -> the order for the face SDK; the pair waits for a passed check. */
    static Object faceSign(StubServer.Call c) {
        if (c.param("real_name").length() < 2 || !c.param("id_number").matches("\\d{17}[\\dXx]")) {
            throw Kit.fail("请输入正确的姓名和身份证号");
        }
        c.user().put("pending_identity", JSONObject.of("real_name", c.param("real_name"), "id_number", c.param("id_number")));
        return faceStart(c);
    }

    static Object cards(StubServer.Call c) {
        JSONArray b = bound(acc(Kit.uid(c)));
        return JSONObject.of("data", b, "list", b, "total", b.size());
    }

    /** Card BINs of a few banks: prefix, bank, code, card length. */
    static final String[][] BINS = {{"622202", "中国工商银行", "ICBC", "19"}, {"621700", "中国建设银行", "CCB", "19"},
            {"622848", "中国农业银行", "ABC", "19"}, {"621661", "中国银行", "BOC", "19"}, {"622588", "招商银行", "CMB", "16"},
            {"622262", "交通银行", "COMM", "19"}};

    static Object bin(StubServer.Call c) {
        String no = c.param("card_no").replace(" ", "");
        for (String[] b : BINS) {
            if (no.startsWith(b[0]) || b[0].startsWith(no) && no.length() >= 6) {
                boolean full = no.length() == Integer.parseInt(b[3]);
                return JSONObject.of("card_length", Integer.parseInt(b[3]), "bin", full ? no : "", "bank_name", b[1],
                        "bank_code", b[2], "card_type", "DC", "card_type_text", "储蓄卡", "icon", "");
            }
        }
        return JSONObject.of("card_length", 19);
    }

    static String mask(String no) {
        return no.length() <= 4 ? no : "**** **** **** " + no.substring(no.length() - 4);
    }

    /** A card waiting for the SMS code sent to its reserved phone: {merchant_flow_id}. */
    static Object addCard(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        String no = c.param("bank_card_no").replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            throw Kit.fail("请输入正确的银行卡号");
        }
        String phone = c.param("reserved_mobile_number").isEmpty() ? c.user().getString("phone") : c.param("reserved_mobile_number");
        a.cards.values().removeIf(x -> !x.getBooleanValue("bound") && x.getString("no").equals(no));
        if (a.cards.values().stream().anyMatch(x -> x.getString("no").equals(no))) {
            throw Kit.fail("该银行卡已绑定");
        }
        String id = nextNo("");
        String flow = nextNo("F");
        a.cards.put(id, JSONObject.of("id", id, "no", no, "bank_card_no", mask(no), "bank_card_no_masked", no.substring(no.length() - 4),
                "bank_name", c.param("bank_name"), "bank_code", c.param("bank_code"), "bank_card_type", c.param("bank_card_type"),
                "bank_card_type_text", c.param("bank_card_type").equals("DC") ? "储蓄卡" : "", "icon", "",
                "open_account_user_name", c.param("open_account_user_name"), "reserved_mobile_number", phone,
                "is_default", c.param("is_default").equals("1") ? "1" : "0", "merchant_flow_id", flow, "bound", false));
        sms(phone);
        return JSONObject.of("id", id, "merchant_flow_id", flow, "reserved_mobile_number", phone);
    }

    static Object verifyCard(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        for (JSONObject card : a.cards.values()) {
            if (card.getString("merchant_flow_id").equals(c.param("merchant_flow_id")) && !card.getBooleanValue("bound")) {
                String code = StubServer.store.lastSms.get(card.getString("reserved_mobile_number"));
                if (code == null || !code.equals(c.param("sms_code"))) {
                    throw Kit.fail("验证码错误，请重新输入");
                }
                if (card.getString("is_default").equals("1") || bound(a).isEmpty()) {
                    a.cards.values().forEach(x -> x.put("is_default", "0"));
                    card.put("is_default", "1");
                }
                card.put("bound", true);
                card.put("bound_at", Store.now());
                return card;
            }
        }
        throw Kit.fail("验证已失效，请重新获取验证码");
    }

    /** The card named by id or card number, else the default one; its full number. */
    static Object card(StubServer.Call c) {
        JSONObject card = find(c);
        return new JSONObject(card).fluentPut("bank_card_no", card.getString("no"));
    }

    static JSONObject find(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        String key = c.param("id").isEmpty() ? c.param("card_no") : c.param("id");
        JSONObject dflt = null;
        for (Object o : bound(a)) {
            JSONObject card = (JSONObject) o;
            if (card.getString("id").equals(key) || card.getString("no").equals(key)) {
                return card;
            }
            if (dflt == null || card.getString("is_default").equals("1")) {
                dflt = card;
            }
        }
        if (!key.isEmpty() || dflt == null) {
            throw Kit.fail("银行卡不存在");
        }
        return dflt;
    }

    static Object unbind(StubServer.Call c) {
        Account a = acc(Kit.uid(c));
        JSONObject card = find(c);
        if (!c.param("pay_password").isEmpty()) {
            password(a, c.param("pay_password"), 20011);
        }
        a.cards.remove(card.getString("id"));
        return new JSONObject();
    }

    /**
     * {amount (fen), bank_card_id}: taken at once from the commission balances (promotion, then group buy, each as a
     * ledger withdraw record) and then from live income, and left processing; above them all it is refused.
     */
    static Object withdraw(StubServer.Call c) {
        String me = Kit.uid(c);
        Account a = acc(me);
        long fen = Kit.num(c, "amount");
        if (fen <= 0) {
            throw Kit.fail("请输入提现金额");
        }
        if (fen > a.income + TalentApi.balance(c, 0)) {
            throw Kit.fail("提现金额超过可提现余额");
        }
        if (!c.param("pay_password").isEmpty()) {
            password(a, c.param("pay_password"), 20011);
        }
        JSONObject card = c.param("bank_card_id").isEmpty() ? find(c) : a.cards.get(c.param("bank_card_id"));
        if (card == null || !card.getBooleanValue("bound")) {
            throw Kit.fail("请选择提现银行卡");
        }
        String no = nextNo("R");
        long left = fen;
        for (int source : new int[]{4, 5}) {
            long take = Math.min(left, Math.max(0, TalentApi.balance(c, source)));
            if (take > 0) {
                TalentApi.addRecord(me, JSONObject.of("id", no, "record_type", "withdraw", "amount_fen", take, "source_type", source));
                left -= take;
            }
        }
        JSONObject e = left > 0 ? book(me, "income", -left, "提现", null, "withdraw") : JSONObject.of("time", Store.now());
        JSONObject w = JSONObject.of("id", no, "transactionNo", no, "amountFen", fen, "actualAmountFen", fen, "status", 1,
                "status_text", "处理中", "bankName", card.getString("bank_name"), "sourceName", "直播收益", "appliedAt", e.getString("time"),
                "processedAt", "", "completedAt", "", "failReason", "");
        w.putAll(JSONObject.of("title", "提现", "time", w.getString("appliedAt"), "withdrawalId", no, "flowType", "-")); // WithdrawRecordActivity's rows
        a.withdrawals.put(no, w);
        return w;
    }

    static Object withdrawal(StubServer.Call c) {
        JSONObject w = acc(Kit.uid(c)).withdrawals.get(c.param("id").isEmpty() ? c.param("transaction_no") : c.param("id"));
        if (w == null) {
            throw Kit.fail("提现记录不存在");
        }
        return w;
    }
}
