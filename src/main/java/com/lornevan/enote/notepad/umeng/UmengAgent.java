package com.lornevan.enote.notepad.umeng;

import android.content.Context;
import android.graphics.RectF;

import com.lornevan.enote.notepad.app.DeviceInfo;
import com.elnovex.analytics.AnalyticsAgent;

import java.io.File;

/**
 * Usage counts of the notepad, reported through the analytics agent.
 */
public class UmengAgent {

    public static void onEvent(Context context, String eventId) {
        AnalyticsAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        AnalyticsAgent.onEvent(context, eventId, label);
    }

    /** The page file size in KB. */
    public static void countPageFileSize(Context context, File pageFile) {
        AnalyticsAgent.onEvent(context, "page_file_size", String.valueOf(pageFile.length() / 1024));
    }

    public static void countRecognizeText(Context context, String text) {
        AnalyticsAgent.onEvent(context, "page_recognize_text", String.valueOf(text == null ? 0 : text.length()));
    }

    public static void countPageImageCount(Context context, int count) {
        AnalyticsAgent.onEvent(context, "page_image_count", String.valueOf(count));
    }

    public static void countPageTitle(Context context, String title) {
        AnalyticsAgent.onEvent(context, "page_title", title == null || title.length() == 0 ? "none" : "titled");
    }

    /** How much of the window the content covers, in percent. */
    public static void countContentPercentage(Context context, RectF content) {
        float window = (float) DeviceInfo.windowWidth * DeviceInfo.windowHeight;
        int percent = content == null || window <= 0 ? 0 : Math.round(content.width() * content.height() * 100 / window);
        AnalyticsAgent.onEvent(context, "page_content_percentage", String.valueOf(Math.min(100, percent)));
    }
}
