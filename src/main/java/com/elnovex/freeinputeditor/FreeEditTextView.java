/*
 * EditText that handles all touch input through TouchEventUtil, which calls back into the pen,
 * finger, side-key, long-click and scroll methods here. A mode flag is kept in step with an action
 * bar, draggable selection arrows and a side-key clipboard popup. The flag is entered when a long
 * press or side-key drag leaves a non-empty selection, and left when the selection collapses or
 * the text under it is deleted. Text, selection, scroll and mode changes are reported to an
 * optional FreeEditTextListener. Scrolling is clamped to maxScrollY, which is recomputed on every
 * size or text change.
 */
package com.elnovex.freeinputeditor;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnovex.freeinputeditor.component.SelectionActionModeBar;
import com.elnovex.freeinputeditor.component.SelectionArrows;
import com.elnovex.freeinputeditor.component.SideKeyActionPopup;
import com.elnovex.freeinputeditor.utils.ClipboardUtil;
import com.elnovex.freeinputeditor.utils.TouchEventUtil;
import com.elnovex.freeinputeditor.view.EditableText;

public class FreeEditTextView extends EditText implements
        SelectionArrows.OnSelectionArrowDragListener, TouchEventUtil.TouchEventListener { 

	private TouchEventUtil touchUtil;
	private SelectionActionModeBar actionModeBar;
	private SelectionArrows selectionArrows;
	private SideKeyActionPopup sideKeyPopup;
	private FreeEditTextListener textListener;
	private boolean selectionMode;
	/**
	 * When true, a pen or finger release below the last line of text appends a newline.
	 */
	private boolean enabledTouchInsertNL = true;
	
	private EditableText.ClickEventListener clickEventListener;
	
	/**
	 * Largest allowed vertical scroll: laid-out text height minus the inner height of the view,
	 * never below zero.
	 */
	private int maxScrollY;

	public FreeEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHelpers();
	}

	public FreeEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelpers();
	}

	public FreeEditTextView(Context context) {
		super(context);
		initHelpers();
	}

	public void setEnabledTouchInsertNL(boolean enabledTouchInsertNL) {
		this.enabledTouchInsertNL = enabledTouchInsertNL;
	}
	
	public void setClickEventistener(EditableText.ClickEventListener listener){
	    this.clickEventListener = listener;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMaxScroll();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Keeps the floating helpers attached to the text after relayout: the arrows follow a
		// selection, the popup follows the cursor otherwise.
		if (hasSelection()) {
			selectionArrows.updatePosBySelection();
		} else {
			sideKeyPopup.updatePosition();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		selectionArrows.dismiss();
		sideKeyPopup.dismiss();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The superclass constructor can run this before initHelpers has created sideKeyPopup,
		// hence the null check below.
		updateMaxScroll();
		if (textListener != null)
			textListener.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 如果选中部分被删除，则取消选中状态
		if (selectionMode && !hasSelection())
			exitSelectionMode();
		if (sideKeyPopup != null)
			sideKeyPopup.dismiss();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (textListener != null)
			textListener.onScrollChanged(t, oldt);
		selectionArrows.updatePosBySelection();
		sideKeyPopup.updatePosition();
	}

	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		if (textListener != null)
			textListener.onSelectionChanged(selStart, selEnd);
		if (selectionArrows != null)
			selectionArrows.updatePosBySelection();
		if (!hasSelection()) {
			// 正在触控状态下不取消select mode，有可能是点中选择框来改变光标位置
			if (touchUtil != null && !touchUtil.isTouching()) {
				// The same holds while an arrow is being dragged; onSelectionArrowDragFinish
				// handles the collapsed case afterwards.
				if (selectionArrows != null && !selectionArrows.isTouchArrow()) {
					exitSelectionMode();
				}
			}
		} else {
			if (this.sideKeyPopup != null)
				sideKeyPopup.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch handling goes through touchUtil, which sorts events into the listener
		// callbacks below, so the default EditText touch behaviour is bypassed.
		return touchUtil.touch(event);
	}

	// ---- TouchEventListener methods ----
	@Override
	public boolean onPenTouch(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_UP) {
			this.setSelection(this.getOffsetAt(me.getX(), me.getY()));
			this.sideKeyPopup.dismiss();
			this.requestFocus();
			// Places the cursor first, then may add a trailing line if the tap was below the text.
			insertNewlineIfBelowText(me);
		}

		return true;
	}

	@Override
	public void onFingerClick(MotionEvent me) {
		// Tapping exactly at the cursor toggles the soft keyboard; tapping anywhere else only
		// moves the cursor.
		if (this.getSelectionEnd() == getOffsetAt(me.getX(), me.getY())) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			selectAt(me.getX(), me.getY());
		}
		this.sideKeyPopup.dismiss();
		insertNewlineIfBelowText(me);
		
		if(this.clickEventListener != null){
		    clickEventListener.onFiguerClicked();
		}
	}

	@Override
	public void onSideKeyClick(MotionEvent me) {
		 if(this.clickEventListener != null){
		        clickEventListener.onSideKeyClicked();
	     }
	}

	@Override
	public void onLongClick(float x, float y) {
		// Selects the whole line under y without its trailing newline. For example, a line "abc\n"
		// spanning offsets 10 to 14 selects 10 to 13. A line holding only "\n" ends up empty, so
		// the clipboard popup is shown instead.
		final Layout layout = getLayout();
		final int identifier = getLineAtY(y);
		final int lineStart = layout.getLineStart(identifier);
		final int lineEnd = layout.getLineEnd(identifier);
		int end = lineEnd ;
		if(lineEnd != 0 && lineEnd > lineStart){
			if(this.getText().charAt(lineEnd-1)=='\n'){
				end = lineEnd-1;
			}
		}
		this.setSelection(lineStart, end);

		if (hasSelection()) {
			enterSelectionMode();
		} else {
			showClipboardPopup();
		}
	}

	void showClipboardPopup() {
		// An open popup is only repositioned; a closed one opens only if the clipboard has
		// content.
		if (sideKeyPopup.isShowing())
			sideKeyPopup.updatePosition();
		else if (ClipboardUtil.hasContent(mContext))
			sideKeyPopup.show();
	}

	@Override
	public boolean onSideKeyTouch(MotionEvent me) {
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The tap point becomes the anchor that MOVE extends from; arrows are hidden during
			// the drag and shown again by enterSelectionMode on release.
			selectAt(me.getX(), me.getY());
			selectionArrows.dismiss();
			break;
		case MotionEvent.ACTION_MOVE:
			setSelection(getSelectionStart(), getOffsetAt(me.getX(), me.getY()));
			break;
		case MotionEvent.ACTION_UP:
			if (hasSelection()) {
				enterSelectionMode();
			} else {
				exitSelectionMode();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onScrollBy(int x, int y) {
		boolean scrollDone = true;
		// Clamps the step at both ends; for example, with mScrollY 90, maxScrollY 100 and y 30,
		// the scroll is 10 and true is returned.
		if (mScrollY + y > maxScrollY)
			y = maxScrollY - mScrollY;
		else if (mScrollY + y < 0) {
			y = -mScrollY;
		} else {
			scrollDone = false;
		}

		scrollBy(x, y);
		// 返回是否触及滚动边界
		return scrollDone;
	}

	@Override
	public void onScrollFling(int velX) {

	}

	// ---- End of TouchEventListener methods ----

	@Override
	public void onSelectionArrowDragFinish() {
		// 检测一下选择区是否为空，为空则离开选择模式
		if (!hasSelection()) {
			exitSelectionMode();
		}
	}

	// ---- Common methods ----

	public void setEditTextChangeListener(FreeEditTextListener l) {
		textListener = l;
	}

	/**
	 * A backward drag can leave start after end, for example side-key MOVE above the anchor, so
	 * the bounds are ordered before deleting.
	 */
	public void deleteSelection() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start > end) {
			int tmp = start;
			start = end;
			end = tmp;
		}
		getEditableText().delete(start, end);
	}

	public void delete(int length) {
		// Deletes characters before the selection end; with offset 3 and length 5 it deletes
		// offsets 0 to 3, and at offset 0 it deletes nothing.
		int offset = getSelectionEnd();
		// 确保删除范围不会越界
		if (offset - length < 0)
			length = offset;
		if (offset != 0)
			getEditableText().delete(offset - length, offset);
	}

	/**
	 * Returns the x of the offset with its line's top and height, or null before the first layout.
	 */
	public PositionInfo getOffsetPositonInfo(int paramOffset) {
		Layout layout = getLayout();
		if (layout != null) {
			int line = layout.getLineForOffset(paramOffset);
			int top = layout.getLineTop(line);
			int bottom = layout.getLineBottom(line);
			int x = (int) layout.getPrimaryHorizontal(paramOffset);
			return new PositionInfo(x, top, bottom - top);
		} else {
			return null;
		}
	}

	public static class PositionInfo {
		int posX;
		int posY;
		int height;

		public PositionInfo(int x, int y, int h) {
			this.posY = y;
			this.posX = x;
			this.height = h;
		}
	}

	public interface FreeEditTextListener {
		public abstract void onTextChanged(CharSequence s, int start,
				int lengthBefore, int lengthAfter);

		public abstract void onSelectionChanged(int selStart, int selEnd);

		public abstract void onToSelectionMode();

		public abstract void onToNormalMode();

		public abstract void onScrollChanged(int newT, int oldT);
	}

	// ---- End of Common methods ----

	// ---- Private methods ----
	private void exitSelectionMode() {
		// Does nothing when not in selection mode, so repeated calls from several callbacks notify
		// the listener only once.
		if (!selectionMode)
			return;
		selectionMode = false;
		if (actionModeBar != null)
			actionModeBar.stopSelectionActionMode();
		if (selectionArrows != null)
			selectionArrows.dismiss();
		if (textListener != null)
			textListener.onToNormalMode();
	}

	private void enterSelectionMode() {
		// Arrows are reshown even when already in selection mode, because onSideKeyTouch hides
		// them on ACTION_DOWN without leaving the mode.
		if (!selectionArrows.isShowing()) {
			selectionArrows.show();
		}

		if (selectionMode)
			return;
		
		selectionMode = true;
		actionModeBar.startSelectionActionMode();
		if (textListener != null)
			textListener.onToSelectionMode();
	}

	private void selectAt(float x, float y) {
		setSelection(getOffsetAt(x, y));
		requestFocus();
	}

	/**
	 * Converts a view y into a layout line. Top padding is removed and the value is clamped to
	 * between 0 and the view height minus the bottom padding minus one, then the scroll is added.
	 */
	private int getLineAtY(float y) {
		y = Math.max(0, y - getTotalPaddingTop());
		y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);

		y += getScrollY();
		return getLayout().getLineForVertical((int) y);
	}

	/**
	 * Same clamping as getLineAtY, applied to x with the left and right padding and the horizontal
	 * scroll.
	 */
	private int getOffsetAt(float x, float y) {
		int line = getLineAtY(y);
		x = Math.max(0, x - getTotalPaddingLeft());
		x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
		x += getScrollX();
		return getLayout().getOffsetForHorizontal(line, x);
	}

	private void updateMaxScroll() {
		// For example, a layout height of 1200 in an 800 px view with 20 px top and bottom padding
		// gives 440; shorter text gives 0.
		maxScrollY = Math.max(0, getContentHeight()
				- (getHeight() - mPaddingBottom - mPaddingTop));
	}

	private int getContentHeight() {
		return getLayout() != null ? getLayout().getHeight() : 0;
	}

	/**
	 * Must run in each constructor, since onLayout, onScrollChanged and onTouchEvent use these
	 * helpers without null checks.
	 */
	private void initHelpers() {
		touchUtil = new TouchEventUtil(this);
		touchUtil.setTouchEventListener(this);
		actionModeBar = new SelectionActionModeBar(mContext, this);
		selectionArrows = new SelectionArrows(this);
		selectionArrows.setOnArrowDragListener(this);
		sideKeyPopup = new SideKeyActionPopup(this);
	}

	private void insertNewlineIfBelowText(MotionEvent me) {
		Layout l = getLayout();
		if (!enabledTouchInsertNL)
			return;
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int index = l.getLineCount() - 1;
			if (index < 0)
				index = 0;
			// Requires the tap to lie below the laid-out text and the last line to be non-empty.
			// After one append the last line is empty, so repeated taps below the text add only a
			// single newline.
			if (me.getY() + getScrollY() > l.getHeight()
					&& l.getLineStart(index) != l.getLineEnd(index)) {
				append("\n");
			}
		}
	}

	// ---- End of Private methods ----

}
