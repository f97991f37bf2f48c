package com.elnovex.freeinputeditor.textblockcomponent;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnovex.freeinputeditor.FreeEditTextBlockView;
import com.elnovex.freeinputeditor.R;
import com.elnovex.freeinputeditor.utils.ClipboardUtil;

/**
 * The bar over a word selection in a text block of the ink page: copy, cut, paste and delete.
 */
public class TextBlockSelectionActionModeBar implements View.OnClickListener {

    private final FreeEditTextBlockView blockView;
    private final PopupWindow popup;
    private final View pasteButton;

    public TextBlockSelectionActionModeBar(Context context, int layoutRes, FreeEditTextBlockView blockView) {
        this.blockView = blockView;
        View bar = LayoutInflater.from(context).inflate(layoutRes, null);
        bar.findViewById(R.id.free_input_copy).setOnClickListener(this);
        bar.findViewById(R.id.free_input_cut).setOnClickListener(this);
        bar.findViewById(R.id.free_input_delete).setOnClickListener(this);
        bar.findViewById(R.id.free_input_select_all).setVisibility(View.GONE);
        pasteButton = bar.findViewById(R.id.free_input_paste);
        pasteButton.setOnClickListener(this);
        popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the bar above the cursor of the text block (paste only when the clipboard holds text). */
    public void startSelectionActionMode() {
        View page = blockView.getShowView();
        if (page == null) {
            return;
        }
        pasteButton.setVisibility(ClipboardUtil.hasContent(page.getContext()) ? View.VISIBLE : View.GONE);
        PointF top = blockView.getCursorTop();
        if (popup.isShowing() || page.getWindowToken() == null || top == null) {
            return;
        }
        int[] location = new int[2];
        page.getLocationOnScreen(location);
        View bar = popup.getContentView();
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = location[0] + (int) top.x;
        int y = location[1] + (int) top.y - bar.getMeasuredHeight();
        popup.showAtLocation(page, Gravity.NO_GRAVITY, x, Math.max(0, y));
    }

    public void stopSelectionActionMode() {
        dismiss();
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.free_input_copy) {
            blockView.copy(false);
        } else if (id == R.id.free_input_cut) {
            blockView.cut();
        } else if (id == R.id.free_input_paste) {
            blockView.paste();
        } else if (id == R.id.free_input_delete) {
            blockView.deleteSelection();
        }
        dismiss();
    }
}
