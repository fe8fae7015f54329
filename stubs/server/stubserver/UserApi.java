/*
 * Part of the stand-in for the app's backend API: user profiles, as stored at registration and by later
 * updates.
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

final class UserApi {
    private UserApi() {
    }

    static void register() {
        StubServer.route("GET", "/api/user/api/v1/users/user", UserApi::me);          // Url.user
        StubServer.route("GET", "/api/public/user/api/v1/users/info", UserApi::info); // Url.info
    }

    /** The logged-in user's own record. */
    static Object me(StubServer.Call c) {
        return c.user();
    }

    /** ?user_id -> another user's public profile (no phone). */
    static Object info(StubServer.Call c) {
        JSONObject user = StubServer.store.users.get(c.param("user_id"));
        if (user == null) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        JSONObject open = new JSONObject(user);
        open.remove("phone");
        return open;
    }
}
