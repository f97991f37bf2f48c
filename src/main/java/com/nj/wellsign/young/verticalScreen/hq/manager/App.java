package com.nj.wellsign.young.verticalScreen.hq.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import com.nj.wellsign.young.verticalScreen.hq.display.Display;

/**
 * The vertical viewer's application-wide parts: the reader (made once, with the application
 * context), the margins of the document in the screen, the screen-awake keeper and the record of
 * the user's last interaction.
 */
public class App {
    /** The screen stays on for this long after the user last touched the reader. */
    static final long AWAKE_MS = 5 * 60 * 1000L;

    private static App instance;

    private Context applicationContext;
    private Display read;
    private final EventManager eventManager = new EventManager();
    private final Woken woken = new Woken();

    /** Notes when the user last interacted with the reader. */
    public class EventManager {
        private long lastInteraction = SystemClock.uptimeMillis();

        public void triggerInteractTimer() {
            lastInteraction = SystemClock.uptimeMillis();
        }

        public long getLastInteraction() {
            return lastInteraction;
        }
    }

    /**
     * Keeps the reading screen on while the user works with it: waken turns the screen-on flag on;
     * when AWAKE_MS have gone by without interaction it is turned off; restart starts counting
     * again.
     */
    public class Woken {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Activity activity;
        private final Runnable check = new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                long idle = SystemClock.uptimeMillis() - eventManager.getLastInteraction();
                if (idle >= AWAKE_MS) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    activity = null;
                } else {
                    handler.postDelayed(this, AWAKE_MS - idle);
                }
            }
        };

        public void waken(Activity activity) {
            this.activity = activity;
            eventManager.triggerInteractTimer();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.removeCallbacks(check);
            handler.postDelayed(check, AWAKE_MS);
        }

        public void restart(Activity activity) {
            if (this.activity != activity) {
                waken(activity);
            } else {
                eventManager.triggerInteractTimer();
            }
        }
    }

    public static synchronized App instance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    /** The reader, made with the application context the first time. */
    public Display getRead() {
        if (read == null) {
            read = new Display(applicationContext);
        }
        return read;
    }

    public Woken getWoken() {
        return woken;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /** Pixels left free around the document, on the reader's frame. */
    public void setPdfDisplayMargin(int left, int top, int right, int bottom) {
        getRead().setDisplayMargin(left, top, right, bottom);
    }
}
