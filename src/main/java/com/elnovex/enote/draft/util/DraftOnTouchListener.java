package com.elnovex.enote.draft.util;

/**
 * Whether the editor takes touches: switched off for all of it at once while a popup is busy.
 */
public class DraftOnTouchListener {

    private static volatile boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }
}
