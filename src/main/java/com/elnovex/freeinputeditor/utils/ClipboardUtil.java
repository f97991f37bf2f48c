package com.elnovex.freeinputeditor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Text on the system clipboard, for the copy, cut and paste of the free input editor.
 */
public class ClipboardUtil {

    private static ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** True when the clipboard holds text that can be pasted (not empty). */
    public static boolean hasContent(Context context) {
        return !TextUtils.isEmpty(getText(context));
    }

    /** The clipboard's text, or null when it holds none. */
    public static CharSequence getText(Context context) {
        ClipboardManager cm = manager(context);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        return clip.getItemAt(0).coerceToText(context);
    }

    public static void copy(Context context, CharSequence text) {
        ClipboardManager cm = manager(context);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
