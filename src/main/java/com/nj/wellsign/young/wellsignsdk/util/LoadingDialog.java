package com.nj.wellsign.young.wellsignsdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the signing screens (saving a document or a signature), shown with a
 * message and a progress of 0 to 100 that the saving code moves on.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    /**
     * Shows the dialog with message and progress 0, replacing one that is still shown.
     */
    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setProgress(0);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The progress shown, 0 while no dialog is shown.
     */
    public static int getProgress() {
        return dialog == null ? 0 : dialog.getProgress();
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(Math.min(progress, 100));
        }
    }
}
