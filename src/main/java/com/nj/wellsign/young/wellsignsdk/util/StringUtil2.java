package com.nj.wellsign.young.wellsignsdk.util;

/**
 * String checks of the signing screens.
 */
public class StringUtil2 {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
