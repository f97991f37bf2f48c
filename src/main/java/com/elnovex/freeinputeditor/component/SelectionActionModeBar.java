package com.elnovex.freeinputeditor.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnovex.freeinputeditor.R;
import com.elnovex.freeinputeditor.utils.ClipboardUtil;

/**
 * The bar shown over the text while text is selected: copy, cut, paste and select all, on the
 * text's selection.
 */
public class SelectionActionModeBar implements View.OnClickListener {

    private final EditText textView;
    private final PopupWindow popup;
    private final View pasteButton;

    public SelectionActionModeBar(Context context, EditText textView) {
        this.textView = textView;
        View bar = LayoutInflater.from(context).inflate(R.layout.free_input_up_action_bar, null);
        bar.findViewById(R.id.free_input_copy).setOnClickListener(this);
        bar.findViewById(R.id.free_input_cut).setOnClickListener(this);
        bar.findViewById(R.id.free_input_select_all).setOnClickListener(this);
        bar.findViewById(R.id.free_input_delete).setVisibility(View.GONE);
        pasteButton = bar.findViewById(R.id.free_input_paste);
        pasteButton.setOnClickListener(this);
        popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the bar over the top of the text view (paste only when the clipboard holds text). */
    public void startSelectionActionMode() {
        pasteButton.setVisibility(ClipboardUtil.hasContent(textView.getContext()) ? View.VISIBLE : View.GONE);
        if (popup.isShowing() || textView.getWindowToken() == null) {
            return;
        }
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        View bar = popup.getContentView();
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAtLocation(textView, Gravity.NO_GRAVITY, location[0],
                Math.max(0, location[1] - bar.getMeasuredHeight()));
    }

    public void stopSelectionActionMode() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
        int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
        int id = v.getId();
        if (id == R.id.free_input_select_all) {
            textView.selectAll();
            return;
        }
        if (start < 0) {
            return;
        }
        if (id == R.id.free_input_copy) {
            ClipboardUtil.copy(textView.getContext(), textView.getText().subSequence(start, end).toString());
            // The copied text stays; the cursor goes to its end, which ends the selection mode.
            textView.setSelection(end);
        } else if (id == R.id.free_input_cut) {
            ClipboardUtil.copy(textView.getContext(), textView.getText().subSequence(start, end).toString());
            textView.getEditableText().delete(start, end);
        } else if (id == R.id.free_input_paste) {
            CharSequence text = ClipboardUtil.getText(textView.getContext());
            if (text != null) {
                textView.getEditableText().replace(start, end, text);
            }
        }
    }
}
