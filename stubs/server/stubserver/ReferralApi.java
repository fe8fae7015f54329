/*
 * Part of the stand-in for the app's backend API: the invite-friends activity as the operator sets it up
 * (StubServer.openReferral; closed on an empty server), with each user's own invite code, the friends a user
 * invited with what that earned, and the reward popup an invited user sees (no user is invited here: the app
 * has no way to sign up with a code).
 */
package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ReferralApi {
    private static final String R = "/api/user/api/v1/users/referral/";

    private ReferralApi() {
    }

    static void register() {
        StubServer.route("GET", R + "activity", ReferralApi::activity);                     // Url.referralCode
        StubServer.route("GET", R + "invitee-reward-popup", ReferralApi::rewardPopup);      // Url.referralReward
        StubServer.route("GET", R + "summary", ReferralApi::summary);                       // Url.referralSummary
        StubServer.route("GET", R + "records", c -> Kit.page(c, invitees(c)));              // Url.referralRecords
    }

    /** The running activity (its rewards, rules and home entry flags) with the user's invite code. */
    static Object activity(StubServer.Call c) {
        JSONObject set = StubServer.store.referral;
        if (set.isEmpty()) {
            return JSONObject.of("activity_open", false, "show_home_entry", false, "show_home_popup", false);
        }
        JSONObject out = new JSONObject(set);
        out.put("activity_open", true);
        out.put("invite_code", "MQ" + c.user().getString("uuid"));
        return out;
    }

    /** The users who signed up with this user's code, newest first, as the invite page's records list them. */
    static List<JSONObject> invitees(StubServer.Call c) {
        String me = c.user().getString("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : StubServer.store.users.values()) {
            if (me.equals(u.getString("invited_by"))) {
                String phone = u.getString("phone");
                out.add(0, JSONObject.of("invitee_avatar", u.getString("avatar"), "invitee_nick_name", u.getString("nick_name"),
                        "invitee_phone_masked", phone.substring(0, 3) + "****" + phone.substring(7), "registered_at",
                        u.getString("created_at"), "reward_content", StubServer.store.referral.getString("inviter_diamond") + "鸣钻"));
            }
        }
        return out;
    }

    /** How many friends the user invited and the diamonds and coupons that earned. */
    static Object summary(StubServer.Call c) {
        int n = invitees(c).size();
        JSONArray coupons = StubServer.store.referral.getJSONArray("inviter_coupons");
        return JSONObject.of("invited_count", n, "diamond_total", n * StubServer.store.referral.getLongValue("inviter_diamond"),
                "coupon_count", n * (coupons == null ? 0 : coupons.size()));
    }

    /** ?invite_code: the rewards the user got for signing up through someone's invitation. */
    static Object rewardPopup(StubServer.Call c) {
        JSONObject u = c.user();
        JSONArray rewards = u.containsKey("invitee_rewards") ? u.getJSONArray("invitee_rewards") : new JSONArray();
        boolean show = !rewards.isEmpty() && !u.getBooleanValue("invitee_reward_shown");
        if (show) {
            u.put("invitee_reward_shown", true);
        }
        return JSONObject.of("should_show_reward_popup", show, "rewards", rewards,
                "reward_popup_shown", u.getBooleanValue("invitee_reward_shown") ? "1" : "0");
    }
}
