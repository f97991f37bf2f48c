package com.elnovex.enote.utils;

/**
 * Screen state of the device: in split screen, 4 is the narrow half and 5 the wide half; any other
 * value is the full screen.
 */
public class ScreenUtils {

    public static final int STATUS_FULL = 0;
    public static final int STATUS_SPLIT_NARROW = 4;
    public static final int STATUS_SPLIT_WIDE = 5;

    public static int SCREEN_STATUS = STATUS_FULL;
}
