// Stand-in for Smack's org.jivesoftware.smack.SmackAndroid (the smack-android module, not part of the
// served smack 4.0.7 jars). init(Context) makes Smack ready on Android; on this machine the served
// smack-core configures itself, so it only loads SmackConfiguration once and keeps the one instance.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
    private static SmackAndroid sInstance;
    private final Context context;

    private SmackAndroid(Context context) {
        this.context = context;
        SmackConfiguration.getVersion();
    }

    public static synchronized SmackAndroid init(Context context) {
        if (sInstance == null) {
            sInstance = new SmackAndroid(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** Lets go of the context; a later init makes a new instance. */
    public synchronized void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
