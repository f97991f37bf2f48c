package com.elnovex.enote.umeng;

import android.content.Context;

import com.elnovex.analytics.AnalyticsAgent;

/**
 * Usage reports of the note entry screens.
 */
public class UMengUtil {

    /** The answer to the sync warning dialog: 1 cancelled, 2 confirmed. */
    public static void sendSynWarningDialog(Context context, int answer) {
        AnalyticsAgent.onEvent(context, "syn_warning_dialog", answer == 2 ? "confirm" : "cancel");
    }
}
