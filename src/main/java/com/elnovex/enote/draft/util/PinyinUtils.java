package com.elnovex.enote.draft.util;

/**
 * Tells Latin letter input (pinyin) from Chinese characters.
 */
public class PinyinUtils {

    private PinyinUtils() {
    }

    /** Whether the text is non-empty and made only of the letters a-z, A-Z. */
    public static boolean isPinyin(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }
}
