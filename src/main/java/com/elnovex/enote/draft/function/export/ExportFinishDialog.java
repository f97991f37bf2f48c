package com.elnovex.enote.draft.function.export;

import android.app.AlertDialog;
import android.view.View;

/**
 * Tells where the exported file was written.
 */
public class ExportFinishDialog {

    private final AlertDialog mDialog;

    public ExportFinishDialog(View anchor, ExportFileInfo info) {
        mDialog = new AlertDialog.Builder(anchor.getContext())
                .setTitle(com.elnovex.enote.draft.R.string.export_title)
                .setMessage(info.getFullPath())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
