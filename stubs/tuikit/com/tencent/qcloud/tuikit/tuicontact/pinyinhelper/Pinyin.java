// Stand-in for TUIKit (TUIContact), written from the app's calls.
package com.tencent.qcloud.tuikit.tuicontact.pinyinhelper;

import android.icu.text.Transliterator;

public class Pinyin {
    private static Transliterator transliterator;

    /** The pinyin of a Chinese character in upper case without tones, or the character itself. */
    public static synchronized String toPinyin(char c) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        return transliterator.transliterate(String.valueOf(c)).trim();
    }
}
