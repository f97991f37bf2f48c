package com.elnovex.enote.shared.utils.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short notices of the note modules; callable from any thread.
 */
public class ENoteToast {

    public static void notice(final Context context, final int resId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
