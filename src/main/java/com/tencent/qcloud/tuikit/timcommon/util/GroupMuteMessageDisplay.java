/*
 * Recognizes custom group messages whose JSON type marks a member mute or a mute-all status. It
 * also checks whether the text already shown for such a message repeats its mute wording.
 */
package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

public final class GroupMuteMessageDisplay {

    private GroupMuteMessageDisplay() {
    }

    public static boolean isStatusMessage(V2TIMMessage message) {
        JSONObject data = parse(message);
        String type = data == null ? null : data.getString("type");
        // A null type, from a non-custom message or an unreadable payload, fails both comparisons.
        return "group_member_mute".equals(type) || "group_mute_all".equals(type);
    }

    public static boolean shownTextIsMuteCopy(V2TIMMessage message, CharSequence shownText) {
        if (!isStatusMessage(message) || shownText == null) {
            return false;
        }
        String display = shownText.toString();
        if (TextUtils.isEmpty(display)) {
            return false;
        }
        JSONObject data = parse(message);
        String systemContent = data == null ? null : data.getString("content");
        // Matching is by containment: the shown text counts if it includes the payload's "content"
        // text or, failing that, the custom element's description.
        if (!TextUtils.isEmpty(systemContent) && display.contains(systemContent)) {
            return true;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        String description = customElem == null ? null : customElem.getDescription();
        return !TextUtils.isEmpty(description) && display.contains(description);
    }

    /**
     * Returns null for non-custom messages, for missing or empty data and for any parse exception,
     * so callers need only a null check.
     */
    static JSONObject parse(V2TIMMessage message) {
        if (message == null || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        if (customElem == null || customElem.getData() == null || customElem.getData().length == 0) {
            return null;
        }
        try {
            return JSONObject.parseObject(new String(customElem.getData(), StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            return null;
        }
    }
}
