package com.elnovex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Selecting with the pen (instead of writing): whether it is on, and whether it can be used at
 * all (the device setting "pen_select_available"; off, the switch is shown locked).
 */
public class PenSelectAction {

    public enum PenSelectState {
        PEN_SELECT_ON, PEN_SELECT_OFF, PEN_SELECT_DISENABLED_ON, PEN_SELECT_DISENABLED_OFF
    }

    private static final String PREFS = "pen_select";
    private static final String KEY_AVAILABLE = "pen_select_available";

    private final Context mContext;
    private boolean mEnable;
    private boolean mAvailable = true;

    public PenSelectAction(Context context) {
        mContext = context;
    }

    /** Reads whether pen selection is available (again, on every resume). */
    public void init() {
        SharedPreferences p = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mAvailable = p.getBoolean(KEY_AVAILABLE, true);
        if (!mAvailable) {
            mEnable = false;
        }
    }

    public boolean isPenSelectEnable() {
        return mEnable;
    }

    /** Turns pen selection on or off; it stays off while it is not available. */
    public void setPenSelectEnable(boolean enable) {
        mEnable = enable && mAvailable;
    }

    public PenSelectState getPenSelectState() {
        if (!mAvailable) {
            return mEnable ? PenSelectState.PEN_SELECT_DISENABLED_ON : PenSelectState.PEN_SELECT_DISENABLED_OFF;
        }
        return mEnable ? PenSelectState.PEN_SELECT_ON : PenSelectState.PEN_SELECT_OFF;
    }

    public void dispose() {
        mEnable = false;
    }
}
