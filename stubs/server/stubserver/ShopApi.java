/*
 * Part of the stand-in for the app's backend API: the shop side the native screens ask for. Goods and
 * group-buy shops as merchants put them up (StubServer.addGoods / addShop are the tests' way to do
 * that), goods search, group-buy shop search with its filters and default city, and applying to sell
 * in lives (live shop) or to promote group-buy goods, checked against the user's real name, age and fans.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {
    private ShopApi() {
    }

    static final int LIVE_SHOP_FANS = 1000;

    static final class State {
        /** Goods id -> goods (title, image, price and min_price in fen, stock, sales_count, shop_id, ...). */
        final Map<String, JSONObject> goods = new LinkedHashMap<>();
        /** Shop id -> group-buy shop (shop_name, logo, city_adcode, district, lat, lon, local_category_id, category_name). */
        final Map<String, JSONObject> shops = new LinkedHashMap<>();
        /** "live_shop|group_buy/user id" -> application. */
        final Map<String, JSONObject> applications = new HashMap<>();
        long lastId;
    }

    static State st() {
        return StubServer.store.shop;
    }

    static void register() {
        String p = "/api/public/shop/api/v1/";
        String m = "/api/shop/api/v1/merchant/";
        StubServer.route("GET", p + "goods/list", ShopApi::search);                     // Url.searchGoods
        StubServer.route("GET", p + "local/goods/search-item", ShopApi::filters);       // Url.groupShopConfig
        StubServer.route("GET", p + "local/goods/search", ShopApi::shops);              // Url.searchGroupShop
        StubServer.route("GET", p + "local/index", ShopApi::city);                      // Url.getDefaultCity
        StubServer.route("GET", m + "live-shop/status", c -> conditions(c, "live_shop"));   // Url.getLiveShopStatus
        StubServer.route("POST", m + "live-shop/apply", c -> apply(c, "live_shop"));    // Url.applyShopLive
        StubServer.route("GET", m + "group-buy/status", c -> conditions(c, "group_buy"));   // Url.getGroupBuyStatus
        StubServer.route("POST", m + "group-buy/apply", c -> apply(c, "group_buy"));    // Url.applyGroupBuy
    }

    static JSONObject add(Map<String, JSONObject> m, JSONObject o) {
        JSONObject x = new JSONObject(o);
        String id = x.getString("id") == null ? String.valueOf(++st().lastId) : x.getString("id");
        x.put("id", id);
        m.put(id, x);
        return x;
    }

    static JSONObject goods(String id) {
        JSONObject g = st().goods.get(id);
        if (g == null) {
            throw Kit.fail("商品不存在");
        }
        return g;
    }

    /** ?keyword&sort_key (sales, price, ...)&sort_type asc|desc. */
    static Object search(StubServer.Call c) {
        String kw = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : st().goods.values()) {
            if (String.valueOf(g.getString("title")).contains(kw)) {
                list.add(g);
            }
        }
        String key = c.param("sort_key").equals("price") ? "min_price" : c.param("sort_key").contains("sale") ? "sales_count" : null;
        if (key != null) {
            int sign = c.param("sort_type").equals("asc") ? 1 : -1;
            list.sort((a, b) -> sign * Long.compare(a.getLongValue(key), b.getLongValue(key)));
        }
        return Kit.page(c, list);
    }

    static Object filters(StubServer.Call c) {
        Map<String, JSONObject> cats = new LinkedHashMap<>();
        for (JSONObject s : st().shops.values()) {
            String id = s.getString("local_category_id");
            if (id != null) {
                cats.putIfAbsent(id, JSONObject.of("id", id, "name", s.getString("category_name"), "label", s.getString("category_name")));
            }
        }
        JSONArray dist = new JSONArray();
        for (int km : new int[]{1, 3, 5, 10}) {
            dist.add(JSONObject.of("label", km + "km", "value", km * 1000));
        }
        return JSONObject.of("distance_item", dist, "categories", new JSONArray(new ArrayList<>(cats.values())));
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.toRadians(1);
        double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** ?keyword&city_adcode&local_category_id&distance (m) from ?lat&lon: shops with their goods. */
    static Object shops(StubServer.Call c) {
        String kw = c.param("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : st().shops.values()) {
            JSONArray goods = new JSONArray();
            st().goods.values().stream().filter(g -> s.getString("id").equals(g.getString("shop_id"))).forEach(goods::add);
            boolean kwOk = kw.isEmpty() || s.getString("shop_name").contains(kw)
                    || goods.stream().anyMatch(g -> String.valueOf(((JSONObject) g).getString("title")).contains(kw));
            double d = -1;
            if (!c.param("lat").isEmpty() && !c.param("lon").isEmpty() && s.containsKey("lat")) {
                d = meters(Double.parseDouble(c.param("lat")), Double.parseDouble(c.param("lon")), s.getDoubleValue("lat"), s.getDoubleValue("lon"));
            }
            if (kwOk && (c.param("city_adcode").isEmpty() || c.param("city_adcode").equals(s.getString("city_adcode")))
                    && (c.param("local_category_id").isEmpty() || c.param("local_category_id").equals(s.getString("local_category_id")))
                    && (c.param("distance").isEmpty() || d < 0 || d <= Kit.num(c, "distance"))) {
                list.add(new JSONObject(s).fluentPut("goods", goods).fluentPut("distance",
                        d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000)));
            }
        }
        return Kit.page(c, list);
    }

    /** The user's own city when their profile has one, else the first city of the regions. */
    static Object city(StubServer.Call c) {
        JSONObject me = c.session == null ? null : StubServer.store.users.get(c.session.userId());
        JSONObject first = StubServer.store.regions.getJSONObject(0).getJSONArray("children").getJSONObject(0);
        JSONObject city = first;
        for (Object p : StubServer.store.regions) {
            for (Object o : ((JSONObject) p).getJSONArray("children")) {
                if (me != null && ((JSONObject) o).getString("name").equals(me.getString("city"))) {
                    city = (JSONObject) o;
                }
            }
        }
        return JSONObject.of("default_city", JSONObject.of("adcode", city.getString("adcode"), "name", city.getString("name"),
                "lat", "", "lon", ""));
    }

    /** The conditions the user meets for the kind of shop; with an application once filed. */
    static JSONObject conditions(StubServer.Call c, String kind) {
        JSONObject me = c.user();
        long fans = Social.get().fansOf(me.getString("id")).size();
        JSONArray where = JSONArray.of(
                JSONObject.of("where_type", "identity", "where_text", "完成实名认证", "where_value", me.getBooleanValue("is_verify") ? "1" : "0"),
                JSONObject.of("where_type", "age", "where_text", "年满18周岁", "where_value", me.getIntValue("age") >= 18 ? "1" : "0"));
        if (kind.equals("live_shop")) {
            where.add(JSONObject.of("where_type", "fans", "where_text", "粉丝≥" + LIVE_SHOP_FANS, "where_value", fans >= LIVE_SHOP_FANS ? "1" : "0"));
        }
        JSONObject app = st().applications.get(kind + "/" + me.getString("id"));
        return JSONObject.of("where", where, "status", app == null ? 0 : app.getIntValue("status"),
                "status_text", app == null ? "未申请" : "审核中", "application", app);
    }

    /** Files an application (left under review) when every condition is met. */
    static Object apply(StubServer.Call c, String kind) {
        JSONObject cond = conditions(c, kind);
        for (Object o : cond.getJSONArray("where")) {
            if (((JSONObject) o).getString("where_value").equals("0")) {
                throw Kit.fail("未满足申请条件：" + ((JSONObject) o).getString("where_text"));
            }
        }
        String key = kind + "/" + Kit.uid(c);
        if (st().applications.containsKey(key)) {
            throw Kit.fail("已提交申请，请等待审核");
        }
        JSONObject app = JSONObject.of("kind", kind, "user_id", Kit.uid(c), "status", 1, "created_at", Store.now());
        st().applications.put(key, app);
        return app;
    }
}
