package com.nj.wellsign.young.wellsignsdk.listener;

/**
 * Told the text entered in an input dialog (a document's password) when it is confirmed.
 */
public interface InputDialogConfirmClickListener {
    void confirmClick(String text);
}
