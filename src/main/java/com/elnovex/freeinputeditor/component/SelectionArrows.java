package com.elnovex.freeinputeditor.component;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnovex.freeinputeditor.R;

/**
 * The two handles under the ends of a text selection. Dragging a handle moves that end of the
 * selection while the other end stays; the listener hears when a drag ends.
 */
public class SelectionArrows {

    public interface OnSelectionArrowDragListener {
        void onSelectionArrowDragFinish();
    }

    private static final int ARROW_SIZE_DP = 24;

    private final EditText textView;
    private final Arrow startArrow;
    private final Arrow endArrow;
    private OnSelectionArrowDragListener listener;
    private boolean showing;
    private boolean touchArrow;

    public SelectionArrows(EditText textView) {
        this.textView = textView;
        int size = (int) (ARROW_SIZE_DP * textView.getResources().getDisplayMetrics().density);
        startArrow = new Arrow(textView.getContext(), size, true);
        endArrow = new Arrow(textView.getContext(), size, false);
    }

    public void setOnArrowDragListener(OnSelectionArrowDragListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        updatePosBySelection();
    }

    public void dismiss() {
        showing = false;
        startArrow.hide();
        endArrow.hide();
    }

    public boolean isShowing() {
        return showing;
    }

    /** True while a handle is being dragged. */
    public boolean isTouchArrow() {
        return touchArrow;
    }

    /** Puts the handles under the selection's start and end, hiding any whose end is out of view. */
    public void updatePosBySelection() {
        if (!showing) {
            return;
        }
        startArrow.moveTo(textView.getSelectionStart());
        endArrow.moveTo(textView.getSelectionEnd());
    }

    private class Arrow implements View.OnTouchListener {
        private final PopupWindow popup;
        private final int size;
        private final boolean start;
        private final int[] point = new int[3];
        /** The end of the selection that stays while this handle is dragged. */
        private int anchor;

        Arrow(Context context, int size, boolean start) {
            this.size = size;
            this.start = start;
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.free_input_select_arrow);
            image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            image.setOnTouchListener(this);
            popup = new PopupWindow(image, size, size);
            popup.setClippingEnabled(false);
        }

        void moveTo(int offset) {
            if (textView.getWindowToken() == null || !OffsetLocator.locate(textView, offset, point)) {
                hide();
                return;
            }
            int x = point[0] - size / 2;
            int y = point[2];
            if (popup.isShowing()) {
                popup.update(x, y, -1, -1);
            } else {
                popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
            }
        }

        void hide() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchArrow = true;
                    anchor = start ? textView.getSelectionEnd() : textView.getSelectionStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offset = offsetAtRaw(event.getRawX(), event.getRawY());
                    if (start) {
                        textView.setSelection(offset, anchor);
                    } else {
                        textView.setSelection(anchor, offset);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchArrow = false;
                    if (listener != null) {
                        listener.onSelectionArrowDragFinish();
                    }
                    break;
            }
            return true;
        }

        /** The text offset above a screen point on the handle (the handle hangs under its line). */
        private int offsetAtRaw(float rawX, float rawY) {
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            float x = rawX - location[0];
            float y = rawY - location[1] - size / 2f - textView.getLineHeight() / 2f;
            int offset = textView.getOffsetForPosition(x, y);
            return offset < 0 ? anchor : offset;
        }
    }
}
