/*
 * Gathers fixed string keys in one holder so every caller uses the same spelling of each key
 * instead of repeating literals.
 */
package com.tencent.qcloud.tuikit.tuichat.component.imageedit;

public final class ChatImageEditContract {
    public static final String ACTIVITY_NAME = "ChatImageEditActivity";
    public static final String EXTRA_FROM_CAMERA = "chat_image_edit_from_camera";
    public static final String EXTRA_IMAGE_MESSAGE = "chat_image_edit_image_message";
    public static final String EXTRA_MESSAGE_ID = "chat_image_edit_message_id";
    public static final String EXTRA_PREVIEW_PATH = "chat_image_edit_preview_path";
    public static final String EXTRA_RESULT_PATH = "chat_image_edit_result_path";
    public static final String EXTRA_RETURN_RESULT = "chat_image_edit_return_result";
    public static final String EXTRA_SOURCE_PATH = "chat_image_edit_source_path";

    /**
     * The private constructor keeps the holder from being instantiated; only its static constants
     * are meant to be used.
     */
    private ChatImageEditContract() {}
}
