package com.elnovex.enote.draft.cloud;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the device's note sync service to upload changed notes.
 */
public class EbenSyncEngine {

    public static final String ACTION_SYNC = "com.elnovex.enote.action.SYNC";
    public static final String EXTRA_SOURCE = "source";

    private EbenSyncEngine() {
    }

    /** Broadcasts a sync request, saying which part of the app asks. */
    public static void startSync(Context context, String source) {
        Intent intent = new Intent(ACTION_SYNC);
        intent.putExtra(EXTRA_SOURCE, source);
        context.sendBroadcast(intent);
    }
}
