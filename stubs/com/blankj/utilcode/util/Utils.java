// Stand-in for utilcode's (com.blankj:utilcode) Utils: the application context and the list of
// started activities that the other *Utils classes of this stand-in read.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    private static Application sApp;
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private Utils() {
    }

    /** Keeps the application and follows its activities; done on first use when nobody called it. */
    public static synchronized void init(Application app) {
        if (app == null || sApp == app) {
            return;
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                setTop(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                }
            }
        });
    }

    public static Application getApp() {
        if (sApp == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Application) app);
            } catch (Exception e) {
                throw new IllegalStateException("utilcode: no application", e);
            }
        }
        return sApp;
    }

    static void setTop(Activity activity) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
        }
    }

    static Activity getTop() {
        getApp();
        synchronized (ACTIVITIES) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity a = ACTIVITIES.get(i);
                if (!a.isFinishing()) {
                    return a;
                }
            }
        }
        return null;
    }
}
