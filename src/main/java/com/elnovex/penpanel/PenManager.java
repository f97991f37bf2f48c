package com.elnovex.penpanel;

import android.view.MotionEvent;

/**
 * State of the pen shared by the pen widgets.
 */
public class PenManager {

    /** The button state of a pen event while its side key (selection key) is held. */
    public static final int SELECTION_STATUS = MotionEvent.BUTTON_STYLUS_PRIMARY;
}
