/*
 * Touch controller that attaches itself to an InkBrowser as that view's touch listener and drives
 * text-block editing through the browser's TextBlockInputUI. Although it has view-style
 * constructors, it extends nothing. onTouch acts only when the browser's pattern is 1, the browser
 * is not in dispatch-only mode and isScrawlPen is clear. It times presses with isLongClick and
 * turns a long press into cursor placement plus finger selection. Other events go to the text
 * block UI. On release it enters or leaves selection mode, using the action bar and the
 * OnTextSelectModeListener. The wrappers in the textUI section look up the TextBlockInputUI on
 * every call and return false or null when the browser has none.
 */
package com.elnovex.freeinputeditor;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.util.ClipBoardUtils;
import com.elnovex.freeinputeditor.textblockcomponent.TextBlockSelectionActionModeBar;
import com.elnovex.freeinputeditor.textblockcomponent.TextBlockSelectionArrows;
import com.elnovex.freeinputeditor.utils.Clicker;
import com.elnovex.freeinputeditor.utils.TouchEventUtil;
import com.elnovex.penpanel.PenManager;
import com.elnovex.widget.InkBrowser;
import com.elnovex.widget.ui.CompositeUI;
import com.elnovex.widget.ui.TextBlockInputUI;

public class FreeEditTextBlockView implements View.OnTouchListener,
		TextBlockSelectionArrows.OnTextBlockSelectionArrowDragListener, TouchEventUtil.TouchEventListener {
	/**
	 * Press duration in milliseconds that separates a short click from a long press, used by
	 * isLongClick.
	 */
	private static final long LONG_CLICK_TIME = 600;
	
	/**
	 * Tracks the press for long-press detection; it is restarted whenever the finger leaves its
	 * click area during a move.
	 */
	private final Clicker longPressClicker = new Clicker();
		
	private OnTextSelectModeListener selectModeListener;
	private TextBlockSelectionActionModeBar actionModeBar;
	private boolean selectionMode;
	private InkBrowser inkBrowser;
	
	/**
	 * While true, onTouch passes every event through unhandled; it is cleared on the next
	 * ACTION_UP unless the browser is in dispatch-only mode.
	 */
	public boolean isScrawlPen = false;
	
	private long longPressStartTime = 0;
	private long clickStartTime = 0;
	private boolean shortClick = false;
	/**
	 * Tracks the whole press from ACTION_DOWN for short-click detection and, unlike the long-press
	 * tracker, is never restarted.
	 */
	private final Clicker shortClickClicker = new Clicker();
	/**
	 * Reused for each doShowLongPenEvent call instead of allocating a new point.
	 */
	private final PointF pressPoint = new PointF();
	private final PointF cursorPoint = new PointF();
	
	public FreeEditTextBlockView(Context context) {
		super();
		initViews(context);
	}
	
	
	/**
	 * AttributeSet and defStyle are ignored, so all three constructors perform the same setup.
	 */
	public FreeEditTextBlockView(Context context, AttributeSet attrs) {
		super();
		initViews(context);
	}
	
	
	public FreeEditTextBlockView(Context context, AttributeSet attrs, int defStyle) {
		super();
		initViews(context);
	}
	
	public void setFreeEditView(InkBrowser view) {
		inkBrowser = view;
		// From here on every touch on the browser reaches onTouch, so this must be called before
		// any other method that dereferences inkBrowser.
		inkBrowser.setOnTouchListener(this);
	}
	
	public InkBrowser getShowView() {
		return inkBrowser;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (inkBrowser == null || (inkBrowser.getCurrentPattern() != 1 || inkBrowser.IsOnlyDispatchTouch() || isScrawlPen)) {
			if(!inkBrowser.IsOnlyDispatchTouch() && event.getAction() == MotionEvent.ACTION_UP){
				isScrawlPen = false;
			}
			return false;
		}
		
		boolean handled = false;
		// A long press with nothing yet selected places the cursor at the touch point and starts
		// finger selection, then consumes the event so the text block UI never sees it.
		if (isLongClick(event) && !isSelectWord()) {
			setTextBlockCursor(event.getX(), event.getY());
			onFingleLongPress();
			return true;
		}
		
		handled = onTextBlockTouchEvent(event);
		
		// Release decides the mode: a selection that exists after the UI handled the event shows
		// the action bar, otherwise the bar is stopped.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isSelectWord()) {
				setCursorVisiable(false);
				toSelectionMode();
			} else {
				exitSelectionMode();
				// A short click not made with the selection button may show a paste button at the
				// tap; when it does, the cursor is left as is and the event is consumed.
				if (isShortClick() && event.getButtonState() != PenManager.SELECTION_STATUS && showPasteByPen(event.getX(), event.getY())) {
					return true;
				}
				setCursorVisiable(false);
			} 
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {	
			// While the browser is in selected mode the down event is claimed, so the rest of the
			// gesture keeps coming here.
			if (inkBrowser.isSelectedMode()) {
				handled = true;
			}
		}
		
		return handled;
	}
	
	public void deleteSelection() {
		this.deleteSelectWord();
	}

	/**
	 * Each pass removes one unit through the text block UI's deleteText; a length of zero or less
	 * deletes nothing.
	 */
	public void delete(int length) {
		for (int i = 0; i < length; i++) {
			this.deleteTextBlockContent();
		}
	}	

	public void setTextOnFocusChangeListener(OnTextSelectModeListener l) {
		selectModeListener = l;
	}
	
	/**
	 * Height is bottom minus top, truncated; for a top of (10.7, 20.2) and a bottom y of 44.9 the
	 * result is x 10, y 20, height 24. Returns null if either point is unavailable.
	 */
	public CursorInfo getCursorPositonInfo() {
		PointF pointTop = getCursorTop();
		PointF pointBottom = getCursorBottom();
		
		if (pointTop != null && pointBottom != null) {
			return new CursorInfo((int) pointTop.x, (int) pointTop.y, (int) (pointBottom.y - pointTop.y));
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike cancelSelectionMode, this does not notify selectModeListener.
	 */
	private void exitSelectionMode() {
		selectionMode = false;
		
		if (actionModeBar != null) {
			actionModeBar.stopSelectionActionMode();
		}
	}
	
	/**
	 * Needs actionModeBar from initViews and a listener from setTextOnFocusChangeListener, since
	 * neither is null-checked here.
	 */
	public void toSelectionMode() {
		selectionMode = true;
		
		actionModeBar.startSelectionActionMode();
		selectModeListener.onSelectMode(selectionMode);
	}
	
	public void cancelSelectionMode() {
		selectionMode = false;
		selectModeListener.onSelectMode(selectionMode);
	}
	
	public boolean getSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * Only the long-press tracker receives the screen density.
	 */
	private void initViews(Context context) {
		actionModeBar = new TextBlockSelectionActionModeBar(context, R.layout.free_input_up_action_bar, this);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		longPressClicker.setDensity(dm.density);
	}
	
	public boolean isShowSelectionPopup() {
		return actionModeBar.isShowing();
	}
	
	public void dismissPopup() {
		if (actionModeBar != null) {
			actionModeBar.dismiss();
		}
	}
	
	/**
	 * Keeps per-gesture state across calls, so every event of a gesture must pass through here in
	 * order. Example: DOWN at 0 ms, then a MOVE at 650 ms that is still within the click area,
	 * returns true on that MOVE. At exactly 600 ms, an UP is neither a short click nor a long
	 * click.
	 */
	public boolean isLongClick(MotionEvent event) {
		boolean longClick = false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			longPressStartTime = System.currentTimeMillis();
			clickStartTime = System.currentTimeMillis();
			longPressClicker.stratTrace(event.getX(), event.getY());
			shortClickClicker.stratTrace(event.getX(), event.getY());
			
			shortClick = false;
			break;
		}
		case MotionEvent.ACTION_UP: {	
			long time = System.currentTimeMillis() - clickStartTime;
			if (shortClickClicker.isClick() && time < LONG_CLICK_TIME) {
				shortClick = true;
			} else {
				shortClick = false;
			}
			
			time = System.currentTimeMillis() - longPressStartTime;
			
			if (longPressClicker.isClick() && time > LONG_CLICK_TIME) {
				longClick = true;								
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			shortClickClicker.trace(event.getX(), event.getY());
			long time = System.currentTimeMillis() - longPressStartTime;
			
			// Leaving the click area restarts the long-press timer from the current point, so a
			// long press needs 600 ms of holding still rather than 600 ms in total.
			if (!longPressClicker.isClick()) {
				longPressStartTime = System.currentTimeMillis();
				longPressClicker.stratTrace(event.getX(), event.getY());
			} else if (time < LONG_CLICK_TIME) {
				longPressClicker.trace(event.getX(), event.getY());
			} else if (time >= LONG_CLICK_TIME) {		
				longClick = true;
			}
			break;
		}
		}
		
		return longClick;
	}
	
	public boolean isShortClick() {
		return shortClick;
	}
	
	@Override
	public boolean onPenTouch(MotionEvent me) {
		return true;
	}

	@Override
	public void onFingerClick(MotionEvent me) {
	}
	
	/**
	 * Tool type 1 is MotionEvent.TOOL_TYPE_FINGER; a touch-down from any other tool clears an
	 * existing word selection.
	 */
	public void isNotFingleLongClick(MotionEvent me){
		int pentype = me.getToolType(0);
		if(pentype!=1){
			if(me.getAction()==MotionEvent.ACTION_DOWN){
				if(isSelectWord()){
				    cancelSelected();
				}
			}
		}
	}
	
	@Override
	public void onLongClick(float x, float y) {
	}

	@Override
	public boolean onScrollBy(int distanceX, int distanceY) {
		return false;
	}

	@Override
	public void onScrollFling(int velocityY) {
	}	
	
	@Override
	public void onSelectionArrowDragFinish() {
	}
	
	@Override
	public boolean onSideKeyTouch(MotionEvent me) {
		return true;
	}
	
	@Override
	public void onSideKeyClick(MotionEvent me) {
	}
	
	/**
	 * With exitSeleMode false the selection highlight is replaced by the cursor after copying;
	 * with true the selection stays in place.
	 */
	public void copy(boolean exitSeleMode) {
		if (isSelectWord()) {
			CompositeUI comUI = inkBrowser.getUI();
			TextBlockInputUI textBlockUI = comUI.getUI(TextBlockInputUI.class);

			ClipBoardUtils.copy(inkBrowser.getContext(), textBlockUI.getSelectionStringWithBreak()); 
			if (!exitSeleMode) {
				textBlockUI.setWordSelectionVisiable(false);
				textBlockUI.setCursorVisiable(true);
			}
		}
	}
	
	public void cut() {
		// Copies with the selection kept, so the same selection can then be deleted below.
		copy(true);
		
		if (isSelectWord()) {
			CompositeUI comUI = inkBrowser.getUI();
			TextBlockInputUI textBlockUI = comUI.getUI(TextBlockInputUI.class);
			
			textBlockUI.deleteSelection();
			textBlockUI.setWordSelectionVisiable(false);
			textBlockUI.setCursorVisiable(true);
		}
	}
	
	public void paste() {			
		CompositeUI comUI = inkBrowser.getUI();
		TextBlockInputUI textBlockUI = comUI.getUI(TextBlockInputUI.class);
		textBlockUI.paste(inkBrowser.getContext());
	}	
	
	/***********************************textUI start****************************************************/
	public void setTextBlockText(CharSequence s) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.inputText(s.toString());
		}
	}
	
	public CharNode getCursorCharNode(){
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.getCursorCharNode();
		}
		return null;
	}
	
	public boolean isSelectWord() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.isSelectWord();
		} else {
			return false;
		}
	}
	
	public void deleteSelectWord() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.deleteSelection();
			ui.hideSelectionStatu();
			
			// Marks the browser as modified through setModifyForNotUnRedo after the deletion.
			inkBrowser.setModifyForNotUnRedo(true);
		}
	}
	
	public PointF getCursorTop() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.getCursorTop();
		} else {
			return null;
		}
	}
	
	public PointF getCursorBottom() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.getCursorBottom();
		} else {
			return null;
		}
	}
	
	public void setCursorVisiable(boolean visible) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.setCursorVisiable(visible);
		}
	}
	
	public void hidePasteButton() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.hidePasteButton();
		}
	}
	
	public boolean onTextBlockTouchEvent(MotionEvent me) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.onTextBlockEvent(me);
		}
		return false;
	}
	
	public boolean isInSelectStartOrEndArea(MotionEvent me) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.isInStartOrEndArea(me);
		}
		return false;
	}

	public boolean showPasteByPen(float x, float y) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			return ui.showPasteByPen(x, y);
		}
		return false;
	}
	
	public void setTextBlockCursor(float x, float y) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			// The same PointF instance is filled and passed on every call instead of allocating a
			// new point.
			cursorPoint.x = x;
			cursorPoint.y = y;
			ui.setCursor(cursorPoint);
		}
	}
	public void cancelSelected(){
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.cancelSelected();
		}
	}
	
	public void setSelection(boolean selected) {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.setSelection(selected);
		}
	}
	
	public void deleteTextBlockContent() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			ui.deleteText();
		}
	}
	
	public void onFingleLongPress() {
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			// The browser's current text pattern node is cast to TextBlockNode.
			ui.doFingleSelection((TextBlockNode)inkBrowser.getTextPatternNode());
		}		
	}
	
	public boolean doShowLongPenEvent(float x, float y) {
		boolean doShow = false;
		
		pressPoint.x = x;
		pressPoint.y = y;
		
		TextBlockInputUI ui = inkBrowser.getUI(TextBlockInputUI.class);
		if (ui != null) {
			doShow = ui.doHandleLongEvent(pressPoint);
		}
		
		return doShow;
	}
	/***********************************textUI end****************************************************/
	public static class CursorInfo {
		int posX;
		int posY;
		int height;
		
		public CursorInfo(int x, int y, int h) {
			posY =  y;
			posX = x;
			height = h;
		}
	}
	
	public interface OnTextSelectModeListener {
		public abstract void onSelectMode(boolean selectionMode);
	}
}
