/*
 * Renders search result text into a TextView with emoji shortcodes shown as images, optionally
 * coloring each keyword occurrence. Both entry points clear the view when the content is empty and
 * size emoji from the common small emoji dimension. The highlighting variant builds the emoji
 * spans first and then matches the keyword against that builder's text, so the highlight positions
 * refer to the same text that is finally set.
 */
package com.tencent.qcloud.tuikit.tuisearch.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果文案的表情展示与关键字高亮。
 */
public final class SearchEmojiDisplayUtil {

    private SearchEmojiDisplayUtil() {
    }

    /**
     * 先做表情替换，再叠加关键字高亮；无关键字时仅做表情替换。
     */
    public static void setTextWithEmojiAndSearchHighlight(TextView textView, String content, String keyword,
                                                          int highlightColor, Context context) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            return;
        }
        int emojiSize = context.getResources().getDimensionPixelSize(R.dimen.common_small_emoji_size);
        // Highlighting is applied to this builder rather than to the raw content, so the color
        // spans and emoji spans end up on one text.
        SpannableStringBuilder spannable = FaceManager.applyEmojiSpans(content, emojiSize);
        if (!TextUtils.isEmpty(keyword)) {
            applyKeywordHighlight(spannable, keyword, highlightColor);
        }
        textView.setText(spannable);
    }

    /**
     * 无关键字高亮，仅展示表情（复用通用 FaceManager）。
     */
    public static void setTextWithEmojiOnly(TextView textView, String content, Context context) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            return;
        }
        int emojiSize = context.getResources().getDimensionPixelSize(R.dimen.common_small_emoji_size);
        FaceManager.handlerEmojiText(textView, content, false, emojiSize);
    }

    private static void applyKeywordHighlight(SpannableStringBuilder spannable, String keyword, int color) {
        String plain = spannable.toString();
        // Pattern.quote makes the keyword literal, so "a.b" matches only "a.b" and not "axb".
        // Case-insensitive matching lets "Hi" color "hi" and "HI" as well.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(plain);
        // find() yields non-overlapping matches, so the keyword "aa" in "aaa" colors only the
        // first two characters.
        while (matcher.find()) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match from taking the
            // highlight color.
            spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
