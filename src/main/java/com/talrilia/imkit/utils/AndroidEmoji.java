package com.talrilia.imkit.utils;

import com.talrilia.imkit.model.Emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 输入面板的表情：常用的表情码点（U+1F600 至 U+1F64F 的人脸表情），及判断一段文字是否只由表情组成。
 */
public class AndroidEmoji {
    private static List<Emoji> emojis;

    /** The emoji of the input panel, in code point order. */
    public static synchronized List<Emoji> getEmojiList() {
        if (emojis == null) {
            List<Emoji> list = new ArrayList<>();
            for (int code = 0x1F600; code <= 0x1F64F; code++) {
                list.add(new Emoji(code, R.drawable.rc_emoji_placeholder));
            }
            emojis = Collections.unmodifiableList(list);
        }
        return emojis;
    }

    private static boolean isEmojiCodePoint(int cp) {
        return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || cp == 0x200D || cp == 0xFE0F || (cp >= 0x1F1E6 && cp <= 0x1F1FF);
    }

    /** True when the text is not empty and holds emoji only (no letters, digits or spaces). */
    public static boolean isEmoji(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (!isEmojiCodePoint(cp)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /** The text as shown in the input: the platform draws emoji itself, so the text is kept. */
    public static CharSequence ensure(String text) {
        return text == null ? "" : text;
    }
}
