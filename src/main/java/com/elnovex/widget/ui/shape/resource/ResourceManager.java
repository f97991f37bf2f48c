package com.elnovex.widget.ui.shape.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Gives the ink widgets their drawables by name (e.g. "eben_enter", the paragraph mark), from the
 * app's drawable resources. Without a context (not initialised) there is none.
 */
public class ResourceManager {

    private static final ResourceManager sDefault = new ResourceManager();
    private Context mContext;

    public static ResourceManager getDefault() {
        return sDefault;
    }

    public static void init(Context context) {
        sDefault.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The drawable resource of that name, or null. */
    public Drawable getDrawable(String name) {
        if (mContext == null || name == null) {
            return null;
        }
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        return id == 0 ? null : mContext.getResources().getDrawable(id, null);
    }
}
