package com.elnovex.freeinputeditor.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnovex.freeinputeditor.R;
import com.elnovex.freeinputeditor.utils.ClipboardUtil;

/**
 * The paste button offered at the cursor (after a long press on an empty line or with the side
 * key): pastes the clipboard's text over the selection.
 */
public class SideKeyActionPopup implements View.OnClickListener {

    private final EditText textView;
    private final PopupWindow popup;
    private final int[] point = new int[3];

    public SideKeyActionPopup(EditText textView) {
        this.textView = textView;
        Button paste = new Button(textView.getContext());
        paste.setId(R.id.free_input_paste);
        paste.setText(R.string.free_input_paste);
        paste.setOnClickListener(this);
        popup = new PopupWindow(paste, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setClippingEnabled(false);
    }

    /** Shows the popup above the cursor; not while the cursor is out of view or the view detached. */
    public void show() {
        if (!locateCursor()) {
            return;
        }
        popup.showAtLocation(textView, Gravity.NO_GRAVITY, point[0], popupY());
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Follows the cursor while shown; hides when the cursor scrolled out of view. */
    public void updatePosition() {
        if (!popup.isShowing()) {
            return;
        }
        if (locateCursor()) {
            popup.update(point[0], popupY(), -1, -1);
        } else {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        CharSequence text = ClipboardUtil.getText(textView.getContext());
        if (text != null) {
            int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
            int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
            textView.getEditableText().replace(Math.max(start, 0), Math.max(end, 0), text);
        }
        dismiss();
    }

    private boolean locateCursor() {
        return textView.getWindowToken() != null
                && OffsetLocator.locate(textView, textView.getSelectionEnd(), point);
    }

    /** Above the cursor's line, or under it when there is no room above. */
    private int popupY() {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int y = point[1] - content.getMeasuredHeight();
        return y >= 0 ? y : point[2];
    }
}
