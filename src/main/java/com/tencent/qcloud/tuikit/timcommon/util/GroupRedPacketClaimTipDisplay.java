package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;


/**
 * The tip a group shows when a member claims a red packet. It is shown only to the packet's sender
 * and to the claimer; other members get it but skip it.
 */
public final class GroupRedPacketClaimTipDisplay {
    /** The payload type of a claim tip. */
    public static final String TYPE = "group_red_packet_claim_tip";

    private GroupRedPacketClaimTipDisplay() {
    }

    public static boolean isClaimTip(V2TIMMessage message) {
        JSONObject data = GroupMuteMessageDisplay.parse(message);
        return data != null && TYPE.equals(data.getString("type"));
    }

    /** True when the logged-in user sent the packet or claimed it (ids with or without the "u_" prefix). */
    public static boolean shouldDisplay(V2TIMMessage message) {
        JSONObject data = GroupMuteMessageDisplay.parse(message);
        String self = V2TIMManager.getInstance().getLoginUser();
        if (data == null || TextUtils.isEmpty(self) || !TYPE.equals(data.getString("type"))) {
            return false;
        }
        return isSelf(self, data.getString("sender_user_id"), data.getString("sender_id"))
                || isSelf(self, data.getString("claimer_user_id"), data.getString("claimer_id"));
    }

    private static boolean isSelf(String self, String primary, String fallback) {
        String id = TextUtils.isEmpty(primary) ? fallback : primary;
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return self.equals(id) || self.equals("u_" + id);
    }
}
