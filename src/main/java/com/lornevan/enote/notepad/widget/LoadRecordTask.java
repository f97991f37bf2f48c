/*
 * Loads a recording file for the current page on a background thread, then on the UI thread adds
 * an audio node for it to the InkBrowser passed to execute. doInBackground stores the browser and
 * the loaded file in fields, and onPostExecute reads them after the background step returns. If an
 * EditController was given, its current-page intent is attached to the node; otherwise a null
 * intent is passed.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lornevan.enote.notepad.editor.EditController;
import com.lornevan.enote.notepad.editor.audio.AudioUtil;
import com.lornevan.enote.notepad.logic.data.SafeRecordLoader;
import com.lornevan.enote.notepad.logic.model.PageModel;

import java.io.File;

/**
 * 表示页面下加载录音节点.
 */
public class LoadRecordTask extends AsyncTask<InkBrowser, Integer, Boolean> {
    private File recordFile;
    private final Context mContext;
    
    private InkBrowser inkBrowser;
    
    private EditController mEditController;
    
    public LoadRecordTask(Context context, EditController mEditController) {
        this.mContext = context;
        this.mEditController = mEditController;
    }
    
    @Override
    protected Boolean doInBackground(InkBrowser... params) {
        // execute must be given at least one browser; any extra ones are ignored.
        inkBrowser = params[0];
        recordFile = SafeRecordLoader.getInstance().loadRecord(PageModel.curentPageInfo().getPagePath(), AudioUtil.createRecordPath());
        
        // A false result makes onPostExecute skip the node. The browser check comes after the
        // load, so the load runs even when no browser was passed.
        if (null == recordFile || null == recordFile.getPath() || null == inkBrowser) {
            return false;
        }
        
        return true;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // result is true only when both the file and the browser were set in the background step.
        if (result && inkBrowser != null) {
            if (mEditController == null) {
                inkBrowser.addAudioNode(mContext, true, recordFile.getPath(), null);
            } else {
                // The intent is built on the UI thread, at the moment the node is added.
                Intent intent = mEditController.createCurPageIntent();
                inkBrowser.addAudioNode(mContext, true, recordFile.getPath(), intent);
            }
        }
    }
    
    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
    }
}
