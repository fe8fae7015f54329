package com.tencent.qcloud.tuikit.tuiconversation.commonutil;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The preview line of an official account's message: the payload's preview_text, content or title. */
public final class OfficialCustomMessageDisplayUtil {
    private static final String[] TEXT_KEYS = {"preview_text", "content", "title"};

    private OfficialCustomMessageDisplayUtil() {
    }

    /**
     * Text messages show their text. Custom messages show the first non-blank of preview_text,
     * content and title, looked up in the payload and then in its "data" object, else the element's
     * description. Anything else gives "".
     */
    public static String parseDisplayText(V2TIMMessage message, String userId) {
        if (message == null) {
            return "";
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && message.getTextElem() != null) {
            String text = message.getTextElem().getText();
            return text == null ? "" : text;
        }
        V2TIMCustomElem elem = message.getCustomElem();
        if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || elem == null) {
            return "";
        }
        if (elem.getData() != null && elem.getData().length > 0) {
            try {
                JSONObject root = new JSONObject(new String(elem.getData(), StandardCharsets.UTF_8));
                String text = firstText(root);
                if (TextUtils.isEmpty(text)) {
                    text = firstText(root.optJSONObject("data"));
                }
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            } catch (Exception e) {
                TUIConversationLog.w("OfficialCustomMessage", "unparsable payload from " + userId);
            }
        }
        String description = elem.getDescription();
        return description == null ? "" : description.trim();
    }

    private static String firstText(JSONObject json) {
        if (json == null) {
            return "";
        }
        for (String key : TEXT_KEYS) {
            String value = json.optString(key, "").trim();
            if (!value.isEmpty() && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }
}
