package com.lornevan.enote.notepad.baidu;

import android.content.Context;

import com.elnovex.analytics.AnalyticsAgent;

import java.io.File;

/**
 * The second usage count channel of the notepad, reported through the analytics agent.
 */
public class BaiduAgent {

    public static void onEventTimes(Context context, String eventId, int times) {
        AnalyticsAgent.onEvent(context, "baidu_" + eventId, times);
    }

    public static void countPageFileSize(Context context, File pageFile) {
        AnalyticsAgent.onEvent(context, "baidu_page_file_size", String.valueOf(pageFile.length() / 1024));
    }

    public static void countPageTitle(Context context, String title) {
        AnalyticsAgent.onEvent(context, "baidu_page_title", title == null || title.length() == 0 ? "none" : "titled");
    }

    public static void countRecordDuration(Context context, String audioName) {
        AnalyticsAgent.onEvent(context, "baidu_record", audioName);
    }
}
