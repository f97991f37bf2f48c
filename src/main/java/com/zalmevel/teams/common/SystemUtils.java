package com.zalmevel.teams.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SystemUtils {
    /**
     * Puts the text on the clipboard; false when there is no clipboard or nothing to copy.
     */
    public static boolean copyToClipboard(Context context, CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
