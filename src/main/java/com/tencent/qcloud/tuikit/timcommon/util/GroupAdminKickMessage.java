/*
 * Recognizes messages that tell the user they were removed from a group by the account whose user
 * ID is "administrator". Such a message is either an SDK group-tips kick element or a local custom
 * tip whose JSON carries one of two fixed texts.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public final class GroupAdminKickMessage {

    private GroupAdminKickMessage() {
    }

    public static boolean isAdministrator(V2TIMGroupMemberInfo opMember) {
        return opMember != null && "administrator".equals(opMember.getUserID());
    }

    public static boolean matches(V2TIMMessage message) {
        // Only group messages qualify; a message with no group ID is rejected before its element
        // is inspected.
        if (message == null || TextUtils.isEmpty(message.getGroupID())) {
            return false;
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            V2TIMGroupTipsElem tipsElem = message.getGroupTipsElem();
            return tipsElem != null
                    && tipsElem.getType() == V2TIMGroupTipsElem.GROUP_TIPS_TYPE_KICKED
                    && isAdministrator(tipsElem.getOpMember());
        }
        if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return false;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        byte[] data = customElem == null ? null : customElem.getData();
        if (data == null) {
            return false;
        }
        try {
            // The payload is decoded as UTF-8 JSON. Malformed JSON is caught below and counts as
            // no match, and a null parse result fails the businessID check.
            JSONObject json = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
            if (json == null || !"local_tips".equals(json.get("businessID"))) {
                return false;
            }
            Object tips = json.get("tips");
            // Exact equality is required, so extra whitespace or any other operator name in the
            // tip text does not match.
            return "\"示例应用\"将\"你\"踢出群聊".equals(tips)
                    || "\"administrator\"将\"你\"踢出群聊".equals(tips);
        } catch (JSONException e) {
            return false;
        }
    }
}
