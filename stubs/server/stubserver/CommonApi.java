/*
 * Part of the stand-in for the app's backend API: start-up settings and the gift catalogue (GuidePageActivity),
 * regions and the app version check (MainActivity, AboutMqActivity); the map lookups of the location page
 * (SetLocationActivity) over a small list of places; the badge art the operator uploaded (StubServer.putBadge), which
 * the app's image loader fetches by its four keys (AppData.getResourceBadges), without a token.
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.Comparator;

final class CommonApi {
    /** The places the map lookups know: title, address, city, district adcode, lat, lng. */
    private static final Object[][] PLACES = {
        {"天安门广场", "北京市东城区东长安街", "北京市", "110101", 39.9087, 116.3975},
        {"故宫博物院", "北京市东城区景山前街4号", "北京市", "110101", 39.9163, 116.3972},
        {"王府井步行街", "北京市东城区王府井大街", "北京市", "110101", 39.9149, 116.4103},
        {"外滩", "上海市黄浦区中山东一路", "上海市", "310101", 31.2400, 121.4900},
        {"东方明珠", "上海市浦东新区世纪大道1号", "上海市", "310115", 31.2397, 121.4998},
        {"南京路步行街", "上海市黄浦区南京东路", "上海市", "310101", 31.2360, 121.4800},
    };

    private CommonApi() {
    }

    static void register() {
        StubServer.route("GET", "/api/public/live/api/v1/common/getSystemParams", CommonApi::systemParams); // Url.getSystemParams
        StubServer.route("GET", "/api/public/user/api/v1/common/regions", CommonApi::regions);              // Url.regions
        StubServer.route("GET", "/api/public/live/api/v1/common/app-version/latest", CommonApi::version);   // Url.versionUpdate
        StubServer.route("GET", "/api/public/live/api/v1/map/geocoder", CommonApi::geocoder);     // Url.getLocation
        StubServer.route("GET", "/api/public/live/api/v1/map/suggestion", CommonApi::suggestion); // Url.searchLocation
        StubServer.route("GET", "/api/public/live/api/v1/common/all", GiftApi::catalogue);                 // Url.commonAll
        StubServer.route("GET", StubServer.BADGES, CommonApi::badge);                                      // Url.resourceBadges
    }

    /** .../{badge type}/{scene}/{level}/{status} -> the art uploaded for that badge; 404 when there is none. */
    static Object badge(StubServer.Call c) {
        byte[] art = StubServer.store.badges.get(c.tail);
        if (art == null) {
            throw new StubServer.Fail(404, "徽章不存在");
        }
        return art;
    }

    static Object systemParams(StubServer.Call c) {
        JSONObject data = new JSONObject(StubServer.store.systemParams);
        data.put("regions_last_update_time", StubServer.store.regionsTime);
        return data;
    }

    /** {list: provinces with their cities under children}, as NumPickerCustom reads it. */
    static Object regions(StubServer.Call c) {
        return JSONObject.of("list", StubServer.store.regions);
    }

    /** ?system_type&app_type&version -> the latest published release for that system and app, {} when none. */
    static Object version(StubServer.Call c) {
        JSONObject release = StubServer.store.versions.get(c.param("system_type") + "/" + c.param("app_type"));
        return release == null ? new JSONObject() : release;
    }

    static JSONObject place(Object[] p) {
        return JSONObject.of("title", p[0], "address", p[1], "location", JSONObject.of("lat", p[4], "lng", p[5]),
                "ad_info", JSONObject.of("city", p[2], "adcode", p[3]));
    }

    /** Distance in km between a place and lat/lng (equirectangular, enough for nearby places). */
    static double km(Object[] p, double lat, double lng) {
        double x = Math.toRadians(lng - (double) p[5]) * Math.cos(Math.toRadians((lat + (double) p[4]) / 2));
        double y = Math.toRadians(lat - (double) p[4]);
        return Math.hypot(x, y) * 6371;
    }

    /** ?lat&lng -> {status: 0, result: {pois}}: the places within 50 km, nearest first. */
    static Object geocoder(StubServer.Call c) {
        double lat = Double.parseDouble(c.param("lat"));
        double lng = Double.parseDouble(c.param("lng"));
        JSONArray pois = new JSONArray();
        java.util.Arrays.stream(PLACES).filter(p -> km(p, lat, lng) < 50).sorted(Comparator.comparingDouble(p -> km(p, lat, lng)))
                .forEach(p -> pois.add(place(p)));
        return JSONObject.of("status", 0, "result", JSONObject.of("pois", pois));
    }

    /** ?region&keyword -> the places of that city whose name or address holds the keyword. */
    static Object suggestion(StubServer.Call c) {
        JSONArray out = new JSONArray();
        for (Object[] p : PLACES) {
            if (p[2].equals(c.param("region")) && (p[0] + "" + p[1]).contains(c.param("keyword"))) {
                out.add(place(p));
            }
        }
        return out;
    }
}
