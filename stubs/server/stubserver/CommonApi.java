/*
 * Part of the stand-in for the app's backend API: start-up settings and the gift catalogue (GuidePageActivity),
 * regions and the app version check (MainActivity, AboutMqActivity).
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

final class CommonApi {
    private CommonApi() {
    }

    static void register() {
        StubServer.route("GET", "/api/public/live/api/v1/common/getSystemParams", CommonApi::systemParams); // Url.getSystemParams
        StubServer.route("GET", "/api/public/user/api/v1/common/regions", CommonApi::regions);              // Url.regions
        StubServer.route("GET", "/api/public/live/api/v1/common/app-version/latest", CommonApi::version);   // Url.versionUpdate
        StubServer.route("GET", "/api/public/live/api/v1/common/all", GiftApi::catalogue);                 // Url.commonAll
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
}
