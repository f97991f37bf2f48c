package com.elnovex.enote.draft.enote.extrawork;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.elnovex.enote.draft.enote.DocumentInfo;

/**
 * Work done for other parts of the device after a note is saved.
 */
public class EbenExtraWork {

    public static final String WIDGET_PREFS = "enote_widget";
    public static final String ACTION_WIDGET_UPDATE = "com.elnovex.enote.action.WIDGET_UPDATE";

    private EbenExtraWork() {
    }

    /**
     * Gives the home screen widget the note's first lines: they are stored with the note's path
     * and name, and the widget is told to update.
     */
    public static class WorkForWidgetTask extends AsyncTask<String, Void, Boolean> {
        private final Context mContext;
        private final DocumentInfo mDocInfo;

        public WorkForWidgetTask(Context context, DocumentInfo docInfo) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mDocInfo = docInfo;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (mDocInfo == null || params == null || params.length == 0) {
                return false;
            }
            SharedPreferences.Editor e = mContext.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE).edit();
            e.putString("file_path", mDocInfo.getFilePath());
            e.putString("file_name", mDocInfo.getFileName());
            e.putString("content", params[0] == null ? "" : params[0]);
            return e.commit();
        }

        @Override
        protected void onPostExecute(Boolean done) {
            if (done != null && done) {
                mContext.sendBroadcast(new Intent(ACTION_WIDGET_UPDATE));
            }
        }
    }
}
