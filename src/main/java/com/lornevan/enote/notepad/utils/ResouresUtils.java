package com.lornevan.enote.notepad.utils;

import android.content.res.Resources;

/**
 * Reads resource values.
 */
public class ResouresUtils {

    /** A float kept as a string resource; the default when it is missing or not a number. */
    public static float getFloat(Resources res, int id, float defValue) {
        try {
            return Float.parseFloat(res.getString(id).trim());
        } catch (Resources.NotFoundException e) {
            return defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
