package com.lornevan.enote.notepad.widget;

import android.content.Context;

/**
 * Notices of the notepad.
 */
public class ENoteToast {

    public static void show(Context context, int resId) {
        com.elnovex.enote.shared.utils.notice.ENoteToast.notice(context, resId);
    }
}
