package com.elnovex.enote.draft.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * A busy indicator shown over the editor while a long edit (an import's undo) runs.
 */
public class WaitingPopup extends PopupWindow {

    private final View mAnchor;

    public WaitingPopup(View anchor) {
        super(new ProgressBar(anchor.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mAnchor = anchor;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
    }

    public void show() {
        if (mAnchor.getWindowToken() != null) {
            showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
