package com.elnovex.enote.draft.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Shares note text with other apps.
 */
public class ShareUtils {

    private ShareUtils() {
    }

    /** What is shared: a subject and the text. */
    public static class ShareExtra {
        public final String subject;
        public final String text;

        public ShareExtra(String subject, String text) {
            this.subject = subject;
            this.text = text;
        }
    }

    /** Offers the text to the apps that take plain text; false when none could be started. */
    public static boolean send(Context context, ShareExtra extra) {
        if (extra == null) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, extra.subject);
        send.putExtra(Intent.EXTRA_TEXT, extra.text);
        Intent chooser = Intent.createChooser(send, extra.subject);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
