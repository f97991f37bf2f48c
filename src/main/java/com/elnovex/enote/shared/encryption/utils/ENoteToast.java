package com.elnovex.enote.shared.encryption.utils;

import android.content.Context;

/**
 * Notices of the encryption dialogs.
 */
public class ENoteToast {

    public static void show(Context context, int resId) {
        com.elnovex.enote.shared.utils.notice.ENoteToast.notice(context, resId);
    }
}
