package com.lornevan.enote.notepad.ui.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * A one-time usage hint shown by the Wizard. It is necessary until it was shown once; that is kept
 * in the wizard's preferences under the guide's key.
 */
public abstract class Guide {

    protected final Context context;
    protected final SharedPreferences settings;
    private Toast toast;

    protected Guide(Context context, SharedPreferences settings) {
        this.context = context;
        this.settings = settings;
    }

    /** The preference key of this guide. */
    protected abstract String getKey();

    /** The hint's text. */
    protected abstract CharSequence getText();

    /** How long the hint stays, in milliseconds. */
    public int getDuring() {
        return 3000;
    }

    /** Whether the guide still has to be shown. */
    public boolean updateNecessary() {
        return !settings.getBoolean(getKey(), false);
    }

    public void show() {
        toast = Toast.makeText(context, getText(), Toast.LENGTH_LONG);
        toast.show();
        settings.edit().putBoolean(getKey(), true).apply();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
