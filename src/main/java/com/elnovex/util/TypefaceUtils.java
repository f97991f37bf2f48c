package com.elnovex.util;

import android.graphics.Typeface;

import java.io.File;

/**
 * The handwriting-style fonts of the device.
 */
public class TypefaceUtils {

    /** Where the device keeps its FZJL (FangZheng JingLei) font. */
    private static final String FZJL_PATH = "/system/fonts/FZJL.ttf";
    private static Typeface sFzjl;

    private TypefaceUtils() {
    }

    /** The FZJL font when the device has it, else the default font. */
    public static synchronized Typeface getTypefaceFZJL() {
        if (sFzjl == null) {
            File f = new File(FZJL_PATH);
            sFzjl = f.exists() ? Typeface.createFromFile(f) : Typeface.DEFAULT;
        }
        return sFzjl;
    }
}
