/*
 * Part of the stand-in for the app's backend API: user profiles, as stored at registration and by later
 * updates; the Me tab's VIP activity card as the operator sets it up (StubServer.openVipCard; none on an empty server).
 */
package stubserver;

import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

final class UserApi {
    private UserApi() {
    }

    static void register() {
        StubServer.route("GET", "/api/user/api/v1/users/user", UserApi::me);          // Url.user
        StubServer.route("GET", "/api/public/user/api/v1/users/info", UserApi::info); // Url.info
        StubServer.route("GET", "/api/user/api/v1/vip/activity-card", UserApi::vipCard); // Url.vipCard
    }

    /** The VIP activity card (card_title, discount, button_text, goods [{cover, sale_price, retail_price}]); 404 when none runs. */
    static Object vipCard(StubServer.Call c) {
        if (StubServer.store.vipCard.isEmpty()) {
            throw new StubServer.Fail(404, "暂无会员活动");
        }
        return new JSONObject(StubServer.store.vipCard);
    }

    /** The logged-in user's own record, with its counts. */
    static Object me(StubServer.Call c) {
        return Social.profile(c.user(), Social.viewer(c));
    }

    /** ?user_id -> another user's public profile (no phone), with counts, relation flags and the play_url of the room
     *  on air (AnchorWindowSheetActivity plays it); the visit is recorded. */
    static Object info(StubServer.Call c) {
        JSONObject user = StubServer.store.users.get(c.param("user_id"));
        if (user == null) {
            throw new StubServer.Fail(400, "用户不存在");
        }
        String viewer = Social.viewer(c);
        if (!viewer.isEmpty() && !viewer.equals(c.param("user_id"))) {
            Map<String, String> visitors = Social.of(StubServer.store.social.visits, c.param("user_id"));
            visitors.remove(viewer);
            visitors.put(viewer, Store.now());
        }
        JSONObject open = Social.profile(user, viewer);
        open.remove("phone");
        JSONObject live = Social.liveOf(c.param("user_id"));
        open.put("play_url", live == null ? "" : live.getString("play_url"));
        return open;
    }
}
