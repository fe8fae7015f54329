/*
 * Converts a loosely typed map returned by an outer location picker into a chat location message.
 * Text values are read trimmed, and the description falls back from "desc" to name plus address.
 * Coordinates accept numbers or numeric strings under long or short keys. After ChatMessageBuilder
 * creates the message, any thumbnail path or URL is copied onto the bean and into the underlying
 * V2TIMMessage's custom data.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.LocationMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.Map;

import org.json.JSONObject;

/** 把外层回传的位置 payload 转换成聊天位置消息。 */
public final class ChatLocationMessageFactory {

    private ChatLocationMessageFactory() {
    }

    /**
     * Returns null only for a null or empty map. Otherwise it returns whatever ChatMessageBuilder
     * produced.
     */
    public static TUIMessageBean buildFromPayload(Map<String, Object> payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        String name = stringOf(payload.get("name"));
        String address = stringOf(payload.get("address"));
        String desc = stringOf(payload.get("desc"));
        if (TextUtils.isEmpty(desc)) {
            desc = buildDesc(name, address);
        }
        // "latitude" takes precedence over "lat". If both are missing or unparseable the value
        // becomes 0, so missing coordinates yield 0,0 instead of an error.
        double latitude = doubleOf(payload.get("latitude"), payload.get("lat"));
        double longitude = doubleOf(payload.get("longitude"), payload.get("lng"));
        // Longitude is passed before latitude here. An empty description is replaced by the fixed
        // placeholder text.
        TUIMessageBean messageBean = ChatMessageBuilder.buildLocationMessage(
                TextUtils.isEmpty(desc) ? "位置" : desc, longitude, latitude);
        // Thumbnails are attached only when the builder returned a LocationMessageBean.
        if (messageBean instanceof LocationMessageBean) {
            attachThumbnail((LocationMessageBean) messageBean, payload);
        }
        return messageBean;
    }

    private static void attachThumbnail(LocationMessageBean messageBean, Map<String, Object> payload) {
        // Aliases are tried in order and the first non-empty one wins. For example, an empty
        // "thumbnail_path" with "cardImagePath" set to "/a.png" gives "/a.png".
        String thumbnailPath = firstString(payload, "thumbnailPath", "thumbnail_path", "cardImagePath",
                "card_image_path");
        String thumbnailUrl = firstString(payload, "thumbnailUrl", "thumbnail_url");
        // With neither value present the bean and message are left untouched.
        if (TextUtils.isEmpty(thumbnailPath) && TextUtils.isEmpty(thumbnailUrl)) {
            return;
        }
        // One of the two may still be an empty string at this point.
        messageBean.setThumbnailPath(thumbnailPath);
        messageBean.setThumbnailUrl(thumbnailUrl);

        V2TIMMessage message = messageBean.getV2TIMMessage();
        if (message == null) {
            return;
        }
        // Cloud data is written only when a URL exists and carries only the URL, so the device
        // path stays in local data. Both writes replace any custom data the message already had. A
        // JSON failure is swallowed, but the bean fields above are already set.
        try {
            JSONObject cloud = new JSONObject();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                cloud.put("thumbnailUrl", thumbnailUrl);
                message.setCloudCustomData(cloud.toString());
            }
            JSONObject local = new JSONObject();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                local.put("thumbnailUrl", thumbnailUrl);
            }
            if (!TextUtils.isEmpty(thumbnailPath)) {
                local.put("thumbnailPath", thumbnailPath);
            }
            message.setLocalCustomData(local.toString());
        } catch (Exception ignored) {
        }
    }

    private static String firstString(Map<String, Object> payload, String... keys) {
        for (String key : keys) {
            String value = stringOf(payload.get(key));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Newlines inside each part become spaces, so the only newline left is the separator. For
     * example, "Cafe" and "1 Main St\nFloor 2" give "Cafe\n1 Main St Floor 2".
     */
    private static String buildDesc(String name, String address) {
        String safeName = name == null ? "" : name.replace('\n', ' ').trim();
        String safeAddress = address == null ? "" : address.replace('\n', ' ').trim();
        if (TextUtils.isEmpty(safeName)) {
            return safeAddress;
        }
        if (TextUtils.isEmpty(safeAddress)) {
            return safeName;
        }
        return safeName + "\n" + safeAddress;
    }

    /**
     * Non-strings go through String.valueOf, so an Integer 5 becomes "5". Null becomes an empty
     * string.
     */
    private static String stringOf(Object value) {
        if (value instanceof String) {
            return ((String) value).trim();
        }
        return value == null ? "" : String.valueOf(value).trim();
    }

    private static double doubleOf(Object first, Object second) {
        Double value = parseDouble(first);
        if (value != null) {
            return value;
        }
        value = parseDouble(second);
        return value == null ? 0d : value;
    }

    /**
     * Numbers convert directly. Strings are trimmed and parsed, so " 22.5 " gives 22.5. Blank or
     * malformed text, and any other type, gives null.
     */
    private static Double parseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }
}
