package com.nj.wellsign.young.wellsignsdk.floatingeditor;

import android.view.ViewGroup;

/**
 * Told by the floating text editor: when its view is attached, when it is cancelled, and the text
 * submitted with its colour and alignment (0 left, 1 centre, 2 right).
 */
public interface EditorCallback {
    void onAttached(ViewGroup rootView);

    void onCancel();

    void onSubmit(String text, int color, int align);
}
