// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.component.face;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.Emoji;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Face groups and the drawing of face keys in text as images. */
public class FaceManager {
    private static final List<FaceGroup> FACE_GROUPS = new CopyOnWriteArrayList<>();

    public static List<FaceGroup> getFaceGroupList() {
        return FACE_GROUPS;
    }

    public static void addFaceGroup(int index, FaceGroup faceGroup) {
        FACE_GROUPS.add(Math.max(0, Math.min(index, FACE_GROUPS.size())), faceGroup);
    }

    public static void handlerEmojiText(TextView textView, String content, boolean typing) {
        handlerEmojiText(textView, content, typing, (int) textView.getTextSize());
    }

    public static void handlerEmojiText(TextView textView, String content, boolean typing, int emojiSize) {
        textView.setText(applyEmojiSpans(content, emojiSize));
    }

    /** The text with each known face key replaced by its image at the given size. */
    public static SpannableStringBuilder applyEmojiSpans(String content, int emojiSize) {
        if (content == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        for (FaceGroup<?> group : FACE_GROUPS) {
            for (Map.Entry<String, ? extends ChatFace> entry : group.getFaces().entrySet()) {
                if (!(entry.getValue() instanceof Emoji) || ((Emoji) entry.getValue()).getIcon() == null) {
                    continue;
                }
                String key = entry.getKey();
                Bitmap icon = ((Emoji) entry.getValue()).getIcon();
                for (int start = content.indexOf(key); start >= 0; start = content.indexOf(key, start + key.length())) {
                    BitmapDrawable drawable = new BitmapDrawable(TUIConfig.getAppContext().getResources(), icon);
                    drawable.setBounds(0, 0, emojiSize, emojiSize);
                    spannable.setSpan(new ImageSpan(drawable), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
