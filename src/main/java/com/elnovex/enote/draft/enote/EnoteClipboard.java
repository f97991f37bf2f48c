package com.elnovex.enote.draft.enote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * The note editor's clipboard: keeps the copied paragraphs with their spans (strokes, styles).
 * Copied content also goes to the system clipboard as plain text; when another app puts other text
 * there, that text is what is pasted.
 */
public class EnoteClipboard {

    private static Editable[] sContent;
    private static String sPlain;

    public static synchronized void setContent(Context context, Editable[] content) {
        sContent = content;
        sPlain = toPlain(content);
        ClipboardManager cm = clipboard(context);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("enote", sPlain));
        }
    }

    public static synchronized Editable[] getContent(Context context) {
        String system = systemText(context);
        if (system != null && !system.equals(sPlain)) {
            String[] lines = system.split("\n", -1);
            Editable[] out = new Editable[lines.length];
            for (int i = 0; i < lines.length; i++) {
                out[i] = new SpannableStringBuilder(lines[i]);
            }
            return out;
        }
        return sContent;
    }

    public static synchronized boolean hasContent(Context context) {
        Editable[] c = getContent(context);
        return c != null && c.length > 0 && getContentLenght(context) > 0;
    }

    /** Characters in the content, a line break between paragraphs counted as one. */
    public static synchronized int getContentLenght(Context context) {
        String plain = toPlain(getContent(context));
        return plain == null ? 0 : plain.length();
    }

    public static synchronized void cleanContent() {
        sContent = null;
        sPlain = null;
    }

    private static String toPlain(Editable[] content) {
        if (content == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            if (content[i] != null) {
                sb.append(content[i].toString());
            }
        }
        return sb.toString();
    }

    private static ClipboardManager clipboard(Context context) {
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String systemText(Context context) {
        ClipboardManager cm = clipboard(context);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence t = cm.getPrimaryClip().getItemAt(0).getText();
        return t == null ? null : t.toString();
    }
}
