/*
 * Text editor view that routes every touch through a TouchEventUtil, which calls back into the
 * pen, finger, side-key, long-click and scroll handlers here. Pen and finger taps place the
 * cursor, a long click selects a line, and a side-key drag selects a range; a non-empty selection
 * enters selection mode, which shows the selection arrows and starts the action bar.
 * inSelectionMode is the shared state: text changes, selection changes and the end of an arrow
 * drag each leave the mode once the selection is empty. maxScrollY, updated on layout and text
 * changes, bounds scrolling in onScrollBy.
 */
package com.elnovex.freeinputeditor;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnovex.freeinputeditor.FreeEditTextView.PositionInfo;
import com.elnovex.freeinputeditor.component.SelectionActionModeBar;
import com.elnovex.freeinputeditor.component.SelectionArrows;
import com.elnovex.freeinputeditor.component.SideKeyActionPopup;
import com.elnovex.freeinputeditor.utils.ClipboardUtil;
import com.elnovex.freeinputeditor.utils.TouchEventUtil;
import com.elnovex.freeinputeditor.view.EditableText;

import java.lang.reflect.Field;

/**
 * EditText implementing {@link EditableText} with pen, finger and side-key
 * touch handling.
 */
public class EditableTextView extends EditText implements SelectionArrows.OnSelectionArrowDragListener,
        TouchEventUtil.TouchEventListener, EditableText {
    /**
     * Largest scrollY that still fills the view with text; 0 when the text fits.
     */
    private int maxScrollY;
    private boolean autoAppendLine = true;
    private EditableTextListener listener;
    private ClickEventListener clickEventListener;

    /**
     * True between enterSelectionMode and exitSelectionMode; both check it so the bar and listener
     * hear each transition once.
     */
    private boolean inSelectionMode;
    private TouchEventUtil touchEventUtil;
    private SelectionActionModeBar selectionActionModeBar;
    private SelectionArrows selectionArrows;
    private SideKeyActionPopup sideKeyActionPopup;

    private Context context;

    public EditableTextView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EditableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public EditableTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Runs after the super constructor, so the helper fields are still null during any callbacks
     * the super constructor triggers.
     */
    private void initViews() {
        touchEventUtil = new TouchEventUtil(this);
        touchEventUtil.setTouchEventListener(this);

        selectionActionModeBar = new SelectionActionModeBar(this.context, this);
        selectionArrows = new SelectionArrows(this);
        selectionArrows.setOnArrowDragListener(this);
        sideKeyActionPopup = new SideKeyActionPopup(this);
    }

    @Override
    public void setCursorDrawableRes(int drawableRes) {
        try {
            // Goes two class levels up from the runtime class, which for this class is TextView,
            // and writes its private cursor field; a missing or inaccessible field is only logged.
            Field field = getClass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.setInt(this, drawableRes);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateMaxScroll();
        // The null checks in this method matter because the super constructor can call it before
        // initViews has run.
        if (listener != null) {
            listener.onTextChanged(text, start, lengthBefore, lengthAfter);
        }

        // exit selection mode once nothing is selected any more
        if (inSelectionMode && !hasSelection()) {
            exitSelectionMode();
        }

        // auto hide side key popup
        if (sideKeyActionPopup != null) {
            sideKeyActionPopup.dismiss();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }

        // update select arrow
        if (selectionArrows != null) {
            selectionArrows.updatePosBySelection();
        }

        // The mode is left only when no touch or arrow drag is under way, so a drag that briefly
        // passes through an empty selection keeps it; the drag-finish callback or a side-key up
        // decides afterwards.
        if (!hasSelection()) {
            if (touchEventUtil != null && !touchEventUtil.isTouching()
                    && selectionArrows != null && !selectionArrows.isTouchArrow()) {
                exitSelectionMode();
            }
        } else {
            if (sideKeyActionPopup != null) {
                sideKeyActionPopup.dismiss();
            }
        }
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        if (listener != null) {
            listener.onScrollChanged(vert, oldVert);
        }

        // update select arrow
        selectionArrows.updatePosBySelection();

        // update popup window
        sideKeyActionPopup.updatePosition();
    }

    private void updateMaxScroll() {
        // Visible height is view height minus vertical padding; with layout height 1200, view
        // height 800 and paddings of 20, maxScrollY is 1200 - 760 = 440.
        maxScrollY = Math.max(0, getContentHeight() - (getHeight() - mPaddingBottom - mPaddingTop));
    }

    private int getContentHeight() {
        if (getLayout() != null) {
            return getLayout().getHeight();
        }
        return 0;
    }

    @Override
    protected void onLayout(
            boolean changed,
            int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMaxScroll();
    }

    @Override
    public void setEditableTextListener(EditableTextListener listener) {
        this.listener = listener;
    }

    @Override
    public void setClickEventistener(ClickEventListener listener) {
        this.clickEventListener = listener;
    }

    @Override
    public void updateSideKeyActionPopup() {
        // Repositions the popup if it is showing; otherwise opens it only when the clipboard has
        // content.
        if (sideKeyActionPopup.isShowing()) {
            sideKeyActionPopup.updatePosition();
        } else {
            if (ClipboardUtil.hasContent(context)) {
                sideKeyActionPopup.show();
            }
        }
    }

    @Override
    public PositionInfo getOffsetPositonInfo(int offset) {
        // Returns null until a layout exists; otherwise the offset's x and its line's top and
        // height, in layout coordinates without padding or scroll.
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForOffset(offset);
            int yTop = layout.getLineTop(line);
            int yBottom = layout.getLineBottom(line);

            int x = (int) layout.getPrimaryHorizontal(offset);

            return new PositionInfo(x, yTop, yBottom - yTop);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to TouchEventUtil, so the EditText's own touch handling never runs.
        return touchEventUtil.touch(event);
    }

    @Override
    public void delete(int length) {
        int cursor = getSelectionEnd();
        // Deletes up to length characters before the selection end, stopping at the text start;
        // with the cursor at 3 and length 5, characters 0 to 3 go. A cursor at 0 deletes nothing.
        if (cursor - length < 0) {
            length = cursor;
        }
        if (cursor != 0) {
            getEditableText().delete(cursor - length, cursor);
        }
    }

    @Override
    public void deleteSelection() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // A selection made backwards has its start after its end, so the two are swapped before
        // deleting.
        if (start > end) {
            start = getSelectionEnd();
            end = getSelectionStart();
        }
        getEditableText().delete(start, end);
    }

    @Override
    public void onSelectionArrowDragFinish() {
        if (!hasSelection()) {
            exitSelectionMode();
        }
    }

    private void enterSelectionMode() {
        // The arrows are shown on every call, even when already in the mode, because a side-key
        // down hides them without leaving it.
        if (!selectionArrows.isShowing()) {
            selectionArrows.show();
        }
        if (inSelectionMode) {
            return;
        }
        inSelectionMode = true;

        selectionActionModeBar.startSelectionActionMode();
        if (listener != null) {
            listener.onToSelectionMode();
        }
    }

    private void exitSelectionMode() {
        if (!inSelectionMode) {
            return;
        }

        inSelectionMode = false;

        if (selectionActionModeBar != null) {
            selectionActionModeBar.stopSelectionActionMode();
        }

        if (selectionArrows != null) {
            selectionArrows.dismiss();
        }

        if (listener != null) {
            listener.onToNormalMode();
        }
    }

    @Override
    public boolean onPenTouch(MotionEvent event) {
        // Only the up event acts, but every pen event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSelection(offsetForPoint(event.getX(), event.getY()));
            sideKeyActionPopup.dismiss();
            requestFocus();

            appendLineIfBelowText(event);
        }

        return true;
    }

    private int lineForY(float y) {
        // Clamps y into the text area between the vertical paddings, then adds the scroll to get a
        // layout coordinate; with top padding 10, a y of 5 maps to the line at scrollY.
        y = Math.max(0, y - getTotalPaddingTop());
        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y) + getScrollY();

        return getLayout().getLineForVertical((int) y);
    }

    private int offsetForPoint(float x, float y) {
        int line = lineForY(y);

        x = Math.max(0, x - getTotalPaddingLeft());
        // Same clamping for x, so points in the padding snap to the nearest character column.
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x) + getScrollX();

        return getLayout().getOffsetForHorizontal(line, x);
    }

    private void appendLineIfBelowText(MotionEvent event) {
        Layout layout = getLayout();
        if (autoAppendLine && event.getAction() == MotionEvent.ACTION_UP) {
            int lastLine = layout.getLineCount() - 1;
            if (lastLine < 0) {
                lastLine = 0;
            }
            int lastLineStart = layout.getLineStart(lastLine);
            int lastLineEnd = layout.getLineEnd(lastLine);
            // A newline is appended only for a release below the laid-out text and only when the
            // last line has characters, so repeated taps below an empty last line do not stack
            // blank lines.
            if (event.getY() + getScrollY() > layout.getHeight() && lastLineStart != lastLineEnd) {
                append("\n");
            }
        }
    }

    @Override
    public void onFingerClick(MotionEvent event) {
        // Tapping where the cursor already is toggles the soft keyboard; tapping elsewhere moves
        // the cursor there.
        if (getSelectionEnd() == offsetForPoint(event.getX(), event.getY())) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            selectAtPoint(event.getX(), event.getY());
        }
        sideKeyActionPopup.dismiss();

        appendLineIfBelowText(event);

        if (clickEventListener != null) {
            clickEventListener.onFiguerClicked();
        }
    }

    private void selectAtPoint(float x, float y) {
        setSelection(offsetForPoint(x, y));
        requestFocus();
    }

    @Override
    public void onSideKeyClick(MotionEvent event) {
        if (clickEventListener != null) {
            clickEventListener.onSideKeyClicked();
        }
    }

    @Override
    public void onLongClick(float x, float y) {
        Layout layout = getLayout();
        int line = lineForY(y);
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);

        // Drops the line's trailing newline from the selection, so a line "abc\n" spanning 0 to 4
        // selects 0 to 3. An empty line yields no selection, and the side-key popup path runs
        // instead.
        if (end > 0 && end > start && getText().charAt(end - 1) == '\n') {
            --end;
        }
        setSelection(start, end);
        if (hasSelection()) {
            enterSelectionMode();
        } else {
            updateSideKeyActionPopup();
        }
    }

    @Override
    public boolean onSideKeyTouch(MotionEvent event) {
        // Down places the cursor and hides the arrows, move extends from the anchor at the
        // selection start, and up enters or leaves the mode by whether anything is selected.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectAtPoint(event.getX(), event.getY());
                selectionArrows.dismiss();
                break;
            case MotionEvent.ACTION_UP:
                if (hasSelection()) {
                    enterSelectionMode();
                } else {
                    exitSelectionMode();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setSelection(getSelectionStart(), offsetForPoint(event.getX(), event.getY()));
                break;
        }
        return true;
    }

    @Override
    public boolean onScrollBy(int x, int y) {
        boolean scrolledToBottomOrTop = false;
        // Clamps the move so scrollY stays between 0 and maxScrollY and returns true when a clamp
        // applied; at scrollY 400 with maxScrollY 440, a y of 100 becomes 40.
        if (getScrollY() + y > maxScrollY) {
            y = maxScrollY - getScrollY();
            scrolledToBottomOrTop = true;
        } else if (getScrollY() + y < 0) {
            y = -getScrollY();
            scrolledToBottomOrTop = true;
        }

        scrollBy(x, y);

        return scrolledToBottomOrTop;
    }

    @Override
    public void setEditabkeTextHint(String hint) {
        setHint(hint);
    }

    @Override
    public void setEditabkeTextHintTextColor(int color) {
        setHintTextColor(color);
    }

    @Override
    public View getShowView() {
        return this;
    }

    @Override
    public void onScrollFling(int velocityY) {
        // Not impl.
    }
}
