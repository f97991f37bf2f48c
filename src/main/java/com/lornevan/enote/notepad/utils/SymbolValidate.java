package com.lornevan.enote.notepad.utils;

/**
 * Checks names given by the user for files.
 */
public class SymbolValidate {

    private static final String INVALID = "\\/:*?\"<>|";

    /** Whether the name holds a character that file names may not have (or a control character). */
    public static boolean hasInvalidSymbol(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || INVALID.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }
}
