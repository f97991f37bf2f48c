package com.elnovex.enote.entry.encryption;

/**
 * State shared by the note password screens.
 */
public class EnoteEncrypt {

    /** Whether the password screen is shown in split screen (no keyboard, the split buttons). */
    public static boolean isSplitScreen = false;
}
