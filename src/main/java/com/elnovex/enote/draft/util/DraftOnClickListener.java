package com.elnovex.enote.draft.util;

import android.view.View;

/**
 * A click listener of the editor's buttons that can be switched off for all of them at once
 * (while the handwriting window or a save is busy).
 */
public abstract class DraftOnClickListener implements View.OnClickListener {

    private static volatile boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }

    @Override
    public final void onClick(View view) {
        if (sEnable) {
            onNormalClick(view);
        }
    }

    public abstract void onNormalClick(View view);
}
