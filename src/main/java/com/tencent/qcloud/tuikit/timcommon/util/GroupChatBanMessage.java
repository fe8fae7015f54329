/*
 * Detects the custom group notice that a group chat has been banned. The check works either from a
 * message's raw custom payload or from a map that is already decoded and passed to the second
 * matches overload.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class GroupChatBanMessage {
    public static final String TYPE = "group_chat_banned";

    private GroupChatBanMessage() {
    }

    public static boolean matches(V2TIMMessage message) {
        if (message == null
                || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                || TextUtils.isEmpty(message.getGroupID())) {
            return false;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        byte[] data = customElem == null ? null : customElem.getData();
        if (data == null) {
            return false;
        }
        try {
            // Any runtime failure during decoding or matching, including malformed JSON, counts as
            // no match.
            return matches(message, JSONObject.parseObject(new String(data, StandardCharsets.UTF_8)));
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Expects a non-null message. Besides the type, the payload's im_group_id must equal the
     * message's group id.
     */
    public static boolean matches(V2TIMMessage message, Map<?, ?> data) {
        if (data == null || !TYPE.equals(data.get("type"))) {
            return false;
        }
        // status must be a Number whose double value is 3, so Integer 3 and Double 3.0 pass while
        // the string "3" fails. content must be a non-empty String.
        Object bannedStatus = data.get("status");
        Object system = data.get("content");
        String senderId = message.getSender();
        // senders with the "u_" prefix are not accepted
        return (senderId == null || !senderId.startsWith("u_"))
                && !TextUtils.isEmpty(message.getGroupID())
                && message.getGroupID().equals(data.get("im_group_id"))
                && bannedStatus instanceof Number
                && ((Number) bannedStatus).doubleValue() == 3D
                && system instanceof String
                && !TextUtils.isEmpty((String) system);
    }
}
