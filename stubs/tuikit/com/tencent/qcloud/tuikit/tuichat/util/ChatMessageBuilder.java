// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.util;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.nio.charset.StandardCharsets;

/** Builds unsent messages; the chat presenters or the chat service send them. */
public class ChatMessageBuilder {
    public static TUIMessageBean buildTextMessage(String text) {
        return ChatMessageParser.parsePresentMessage(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static TUIMessageBean buildImageMessage(String imagePath) {
        return ChatMessageParser.parsePresentMessage(V2TIMManager.getMessageManager().createImageMessage(imagePath));
    }

    /** A voice message from a recorded file; [duration] in seconds. */
    public static TUIMessageBean buildAudioMessage(String recordPath, int duration) {
        return ChatMessageParser.parsePresentMessage(V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration));
    }

    public static TUIMessageBean buildLocationMessage(String desc, double longitude, double latitude) {
        return ChatMessageParser.parsePresentMessage(
                V2TIMManager.getMessageManager().createLocationMessage(desc, longitude, latitude));
    }

    public static TUIMessageBean buildCustomMessage(String data, String description, byte[] extension) {
        return ChatMessageParser.parsePresentMessage(V2TIMManager.getMessageManager().createCustomMessage(
                data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8), description, extension));
    }
}
