package com.tencent.qcloud.tuikit.timcommon.util;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain text a solitaire card carries as its message description, so that message search and
 * previews find it: "[接龙]", the description, the example, the numbered entries and the supplement.
 */
public final class GroupSolitaireSearchText {

    private GroupSolitaireSearchText() {
    }

    public static String fromPayload(JSONObject payload) {
        if (payload == null) {
            return "[接龙]";
        }
        List<String> parts = new ArrayList<>();
        parts.add("[接龙]");
        parts.add(payload.getString("description"));
        parts.add(payload.getString("example"));
        JSONArray items = payload.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item == null) {
                continue;
            }
            int no = item.getIntValue("no");
            parts.add((no > 0 ? no : i + 1) + ". " + (item.getString("content") == null ? "" : item.getString("content")));
        }
        parts.add(payload.getString("supplement"));
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !TextUtils.isEmpty(part.trim())) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
