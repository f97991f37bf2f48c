// Stand-in for the device maker's usage analytics service (com.elnovex.analytics): it sends
// nothing anywhere; events are written to the log and counted, so callers run unchanged.
package com.elnovex.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsAgent {

    private static final String TAG = "AnalyticsAgent";
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, 1);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
        count(eventId, 1);
    }

    public static void onEvent(Context context, String eventId, int count) {
        Log.d(TAG, "event " + eventId + " x" + count);
        count(eventId, count);
    }

    /** How often an event was reported in this process. */
    public static synchronized int getCount(String eventId) {
        Integer c = counts.get(eventId);
        return c == null ? 0 : c;
    }

    private static synchronized void count(String eventId, int n) {
        Integer c = counts.get(eventId);
        counts.put(eventId, (c == null ? 0 : c) + n);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
