/*
 * A FrameLayout that shows and edits a paragraph document held in an EnoteLayout, where each
 * paragraph keeps a handwriting stroke layout and, when present, a recognised text layout below
 * it. Finger, pen and side-key touches scroll and fling the view with edge glow, place the cursor,
 * select a line on long press, drag selection handles or extend a selection. Pen erase events go
 * to EditorEraser, and EditorAutoScroller scrolls near the edges. Each edit is built as a pair of
 * do and undo Runnables and registered with UndoRedo. Drawing, saving and background paste actions
 * share the SEMAPHORE_UNDOREDO lock, and results reach the host through EnoteListener. init(), run
 * from onFinishInflate, must create the layout, cursor and scroller before touch, size or draw
 * callbacks arrive.
 */
package com.elnovex.enote.draft.enote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.content.EnoteFactory;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.content.EnoteLayoutListener;
import com.elnovex.enote.draft.enote.undoredo.UndoRedo;
import com.elnovex.enote.draft.enote.undoredo.UndoRedoAction;
import com.elnovex.enote.draft.enote.undoredo.UndoRedoActionList;
import com.elnovex.enote.draft.function.selection.SelectionBar;
import com.elnovex.enote.draft.function.selection.style.TextStrokeSizeInfo;
import com.elnovex.enote.draft.function.setting.ParaIndentSpan;
import com.elnovex.enote.draft.input.OnPenListener;
import com.elnovex.enote.draft.input.SoftKeyboardManager;
import com.elnovex.enote.draft.util.Constants;
import com.elnovex.enote.draft.util.DraftOnTouchListener;
import com.elnovex.enote.draft.util.EnoteSelectionUtil;
import com.elnovex.enote.draft.util.Log;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.enote.draft.widget.EnoteToast;
import com.elnovex.enote.draft.widget.WaitingPopup;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.ParagraphPosition;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.pennable.enote.content.Word;
import com.elnovex.widget.inkBrowser.gvt.enote.ISpan;
import com.elnovex.widget.inkBrowser.gvt.enote.ImageProvider;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphEditable;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphSpans;
import com.elnovex.widget.inkBrowser.gvt.enote.Peditable;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The interfaces are how collaborators call back: EditCursor reports cursor moves, EnoteLayout
 * reports loads and saves, the pen input reports erase strokes, and UndoRedo reports the start and
 * end of each undo or redo.
 */
public class EnoteEditor extends FrameLayout implements EditCursor.CursorChangeListener, EnoteLayoutListener,
        OnPenListener, UndoRedo.UndoRedoListener {	
	/**
	 * Optional host callback. Most calls are guarded by a null check, so an editor with no
	 * listener still edits and scrolls but reports nothing.
	 */
	private EnoteListener mEnoteListener;	

	/**
	 * Callbacks to the hosting UI. Cursor coordinates passed here are window coordinates built by
	 * getPostCursorPositon or getWindowPosition, not content coordinates.
	 */
	public interface EnoteListener {
		public void onLongClick(View view, int x, int y);

		public void onClick(View view, int x, int y);

		public void onCursorChange(int x, int y);

		public void onSideKeyClick(View view, int x, int y);

		public void clickOutofRange(boolean posPreDeleteClick);

		public void enoteSelectionStart();

		public void enoteSelectionCancel();

		public void enoteSelectionFinish(Point start, Point end);
		
		public void enoteFlingStart(int start, int end);

		public void enoteLineChange(int currentlyLine, int totalLines);

		public void enoteTotalWordsChange(int totalSize);
	}

	private static final String TAG = "EnoteEditor";

	private static final int MSG_UPDATE_IMPORT_PARAGRAPH = 12;
	/**
	 * Total character count above which checkWordCount begins showing the over-limit toast.
	 */
	private static final int WORD_LIMIT = 10000 ;
	private static final int WORD_OVER_LIMIT_WARNING_TIMES = 3; //第4n次操作都提示一次
	
	private static final String UNDO_REDO_LABEL = "edraft_undo_redo";

	/**
	 * Read once from the system display when the class loads, so SCREEN_WIDTH and SCREEN_HEIGHT
	 * use the system density, while the constructor scales the spacing fields with the context's
	 * density.
	 */
	private static final float density = Resources.getSystem().getDisplayMetrics().density;

	/**
	 * Input baselines in dp; init and resetLayout multiply them by the display density before
	 * giving them to the layout attributes.
	 */
	public static final int TOP_BASE_LINE = 30;
	public static final int BOTTOM_BASE_LINE = 105;
	private static final int SCREEN_WIDTH = (int) (density * 768);
	private static final int SCREEN_HEIGHT = (int) (density * 1024);
	private static final float SPACING_MUL = 1.0f;
	/**
	 * Not final because each constructor multiplies it by density, for example 10 becomes 20 px at
	 * density 2.
	 */
	private float SPACING_ADD = 10.0f;

	/**
	 * Scaled by density once in the constructor and then passed to the layout as the line base
	 * shift.
	 */
	private int LINE_BASE_SHIFT = 10;
	
	private static final float DEFAULT_STROKE_WIDTH = 3.0f;

	/**
	 * Half period of the cursor blink in milliseconds: the cursor is drawn for 500 ms and hidden
	 * for 500 ms of each 1000 ms cycle.
	 */
	private static final int BLINK = 500;

	private float mDownX;
	private float mDownY;
	private float mLastMotionX, mLastMotionY;
	/**
	 * Bit set for the current gesture. PRESSED is set on down and cleared once the finger moves
	 * more than 10 px. SIDE_KEY_PRESSED means the first move anchors a new selection at the down
	 * point. The two flag bits mean a selection handle is being dragged.
	 */
	private int mPrivateFlags;
	private static final int PRESSED = 0x00000001;
	private static final int SIDE_KEY_PRESSED = 0x00000002;
	private static final int SELECTION_START_FLAG_PRESSED = 0x00000004;
	private static final int SELECTION_END_FLAG_PRESSED = 0x00000008;

	private Paint mPaint;

	private ActionMode mSelectionActionMode = null;
	/**
	 * True after a tap below the last non-empty paragraph split off an empty paragraph to type
	 * into. setCursorPosition merges it back when a later tap lands above it, and each edit clears
	 * the flag so the paragraph stays.
	 */
	private boolean mIsLastParagraphVirtual = false; 

	private Blink mBlink;
	/**
	 * Time origin of the blink phase. makeBlink resets it so the cursor is visible at once after
	 * input.
	 */
	private long mShowCursor;

	private EnoteLayout mLayout;
	private EnoteSelection mSelection;
	private OverScroller mScroller;

	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity ;
    private int mMinimumVelocity ;
    private int mOverscrollDistance;
    private int mOverflingDistance ;
    
	private boolean mHasPerformedLongPress;
	private EditCursor mEditCursor;

	private CheckForLongPress mPendingCheckForLongPress;

	/**
	 * Target scroll Y of the current drag, fling or smooth scroll; it is passed to
	 * enoteFlingStart.
	 */
	private float mScrollFinalY; // 滚动时记录最终的位置

	/**
	 * 更新文档数据的编辑handler，目前只用于处理导入操作。
	 */
	private EditorHandler mEditorHandler = new EditorHandler(this);

	private boolean mPenSelected = false;
	private int mWordCount;
	private int mWordOverLimitWarningCount;

	/**
	 * Lock object shared by draw, saveFile, the background paste runnables and the import message
	 * handler, so document changes made off the UI thread do not overlap a draw or a save.
	 */
	private final Integer SEMAPHORE_UNDOREDO = 1;

	private EnoteSearch mSearch;

	private WaitingPopup waitingPopup;
	private UndoRedo mUndoRedo;
	private SelectionBar mSelectionBar;
	private EditorEraser mEraser;
	private EditorAutoScroller mAutoScroller;

	private EdgeEffect mEdgeGlowTop;
	private EdgeEffect mEdgeGlowBottom;
	static final int ANIMATED_SCROLL_GAP = 50;
	/**
	 * Time of the last smoothScrollBy call, compared with ANIMATED_SCROLL_GAP to choose between
	 * animating and jumping.
	 */
	private long mLastScroll;
	
	private SearchOneTask mSearchOneTask;
	private SearchAllTask mSearchAllTask;
	private SoftKeyboardManager mKeyManager = SoftKeyboardManager.getInstance();

	public EnoteEditor(Context context) {
		this(context, null);
	}

	public EnoteEditor(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	/**
	 * Only scales the spacing fields and creates UndoRedo here; the layout, cursor and scroller
	 * are created later in init().
	 */
	public EnoteEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density ;
		LINE_BASE_SHIFT = (int) (LINE_BASE_SHIFT * density);
		SPACING_ADD =  SPACING_ADD * density ;
		
		mUndoRedo = new UndoRedo();
		mUndoRedo.setUndoRedoListener(this);
	}

	/**
	 * Both null cases are ignored silently. bOldRead is passed through to UndoRedo unchanged.
	 */
	public void addActionList(UndoRedoActionList actionList, boolean bOldRead) {
		if (mUndoRedo != null && actionList != null) {// 如果mUndoRedo对象为null，或actionLIst为null，则直接返回
			mUndoRedo.addActionList(actionList, bOldRead);// 将实际的操作添加到操作列表中
		}
	}

	/**
	 * Does nothing when there is no history. UndoRedo calls onPreUndoRedo and onPostUndoRedo
	 * around the work.
	 */
	public void undo() {
			
		if (mUndoRedo.canUndo()) {

			mUndoRedo.undoLastAction();
			
		}
	}

	public void redo() {
		if (mUndoRedo.canRedo()) {

			mUndoRedo.redoLastAction();
		}
	}

	/**
	 * Clears the document through doDeleteContent, so the clear is recorded and can be undone. The
	 * range runs from (0, 0) to the end of the last paragraph; for 3 paragraphs whose last has
	 * length 7 that is (0, 0) to (2, 7). An empty document only logs.
	 */
	public void cleanContent() {
		int paragraphLen = getParagraphCount() - 1;
		if(paragraphLen < 0) {
			Log.e(TAG, "[selectAll] there is no paragraph.");
			return;
		}
		// 创建全选的起点
	    EnotePosition enotePosStart = new EnotePosition(0, 0);
		// 创建全选的终点
	    EnotePosition enotePosEnd = new EnotePosition(paragraphLen, getParagraph(paragraphLen).length());
	    // Mode 0 gives positions in the text layout and any other mode gives positions in the
	    // stroke layout, matching what the cursor focuses in that mode.
	    if (getMode() == 0) {
    		enotePosStart.setFocusStroke(false);
    		enotePosEnd.setFocusStroke(false);
	    } else {
    		enotePosStart.setFocusStroke(true);
    		enotePosEnd.setFocusStroke(true);
	    }
		doDeleteContent(enotePosStart, enotePosEnd);
	}

	/**
	 * Sets the default width for new strokes and then pushes it into every existing paragraph
	 * node; paragraphs.invalidate() runs once after the loop, not once per paragraph.
	 */
	public void setStrokeWidth(float strokeWidth) {
		mLayout.getAtributes().setStrokeWidth(strokeWidth);

		Paragraphs paragraphs = mLayout.getParagraphs();
		for (int i = 0; i < paragraphs.count(); i++) {
			ParagraphNode pNode = (ParagraphNode) paragraphs.getParagraph(i);
			pNode.setStrokeWidth(strokeWidth);
		}
		paragraphs.invalidate();
	}

	public float getStrokeWidth() {
		return mLayout.getAtributes().getStrokeWidth();
	}

	public void setPenSelecte(boolean selected) {
		mPenSelected = selected;
	}

	public boolean isPenSelect() {
		return mPenSelected;
	}

	/**
	 * setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw, and all
	 * document drawing happens there. The fling and overscroll thresholds come from the platform
	 * ViewConfiguration.
	 */
	private void initScrollView() {
		mScroller = new OverScroller(getContext());
		setFocusable(false);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mOverscrollDistance = configuration.getScaledOverscrollDistance();
        mOverflingDistance = configuration.getScaledOverflingDistance();
	}

	/**
	 * Layers are painted bottom to top: contrast background in mode 2, selection highlight, eraser
	 * background, document, eraser foreground, selection handles, search hits, cursor. Exceptions
	 * are caught so a failing layer does not stop the edge glow from being drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paragraphs paragraphs = mLayout.getParagraphs();
		if (paragraphs == null) {
			return;
		}

		try {
			paragraphs.updateViewRange();// 算出当前段落布局树中哪些段落在显示区域内

			if (mLayout.getMode() == 2) {
				drawContrastModeTextBg(canvas, paragraphs.getViewStartIndex(),
						paragraphs.getViewEndIndex());
			}

			if (mSelection != null) {
				mSelection.drawSelectContent(canvas);
			}
			//实际在画背景
			if(mEraser != null) {
			    mEraser.drawBackground(canvas);
			}
			canvas.save();

			// The View system has already shifted the canvas by -scrollY. Adding mScrollY back
			// makes the layout draw in viewport coordinates, using the scroll offset that
			// onOverScrolled and onScrollChanged store in the paragraphs.
			canvas.translate(mPaddingLeft, mScrollY+mPaddingTop);
			
			mLayout.draw(canvas);
			canvas.restore();

			if(mEraser != null) {
					mEraser.drawForeground(canvas);
	            }
			
			drawSelectionFlag(canvas);
			
			if (mSearch != null) {
				mSearch.drawSearchResults(canvas);
			}

			drawCursor(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		drawEdgeGlow(canvas);
	}

	/**
	 * Besides drawing the handles, this hides the edit cursor while a selection exists and shows
	 * it again otherwise, so cursor visibility follows the selection on every frame.
	 */
	private void drawSelectionFlag(Canvas canvas) {
		if (mSelection != null) {
			mSelection.drawSelectFlag(canvas);
			if(mSelection.isSelecting()) {
				mEditCursor.showCursor(false);
			} else {
				mEditCursor.showCursor(true);
			}
		}
	}
	
	/**
	 * The phase is (now - mShowCursor) mod 1000. With mShowCursor 1000, a frame at 2300 gives 300
	 * < 500 and draws the cursor, while one at 1700 gives 700 and skips it.
	 */
	private void drawCursor(Canvas canvas) {
		// 游标闪动处理
		if ((SystemClock.uptimeMillis() - mShowCursor) % (2 * BLINK) < BLINK) {
			canvas.save();
			canvas.translate(mPaddingLeft,mPaddingTop);
			mEditCursor.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Both glows are created only by setOverScrollMode, so this returns early when overscroll is
	 * off. Each draw that reports unfinished animation calls invalidate to request another frame.
	 */
	private void drawEdgeGlow(Canvas canvas) {
		
		if(mEdgeGlowTop == null) {
			return;
		}
		
		final int scrollY = mScrollY;
		if (!mEdgeGlowTop.isFinished()) {
			final int restoreCount = canvas.save();
            final int width = getWidth() - mPaddingLeft - mPaddingRight;

            // min(0, scrollY) keeps the top glow pinned to the visible top even while the content
            // is pulled below zero.
            canvas.translate(mPaddingLeft, Math.min(0, scrollY));
            mEdgeGlowTop.setSize(width, getHeight());
            if (mEdgeGlowTop.draw(canvas)) {
                invalidate();
            }
            canvas.restoreToCount(restoreCount);
		}
		if (!mEdgeGlowBottom.isFinished()) {
            final int restoreCount = canvas.save();
            final int width = getWidth() - mPaddingLeft - mPaddingRight;
            final int height = getHeight();

            // The bottom glow is drawn rotated by 180 degrees and placed at the lower of the
            // scroll range and the current scroll, plus one view height, so it sits on the visible
            // bottom edge during overscroll.
            canvas.translate(-width + mPaddingLeft,
                    Math.max(getScrollRange(), scrollY) + height);
            canvas.rotate(180, width, 0);
            mEdgeGlowBottom.setSize(width, height);
            if (mEdgeGlowBottom.draw(canvas)) {
                invalidate();
            }
            canvas.restoreToCount(restoreCount);
        }
		
	}

	/**
	 * Only paragraphs in the visible range that have both a stroke layout and a text layout, and
	 * at least one character, get a filled rectangle behind their text layout. The text layout
	 * sits directly below the stroke layout, so its top is the paragraph offset plus the stroke
	 * layout height.
	 */
	private void drawContrastModeTextBg(Canvas canvas, int startIndex, int endIndex) {
		int top = getScrollY() + mPaddingTop;
		
		for (int i = startIndex; i <= endIndex; i++) {
			Paragraph paragraph = getParagraph(i);
			if (paragraph == null) {
				continue;
			}
			Layout[] layouts = paragraph.getLayout();
			if (layouts == null) {
				continue;
			}
			Layout strokeLayout = layouts[0];
			float yOffset = paragraph.getOffset();
			// 只有笔画布局时没有文本背景可画
			if(layouts.length <= 1) {
				continue;
			}
			
			if(paragraph.length() > 0) {
				// 显示textLayout
				yOffset += strokeLayout.getHeight();        // stroke Layout的高度
				Layout textLayout = layouts[1];
				yOffset += getPaddingTop();
				float startX = getPaddingLeft();
				float endX = startX + textLayout.getWidth();// 对比控件真实的宽度
				float endY = yOffset + textLayout.getHeight();// 对比控件真实高度
				
				if (endY < top) {// 对比控件已出屏幕，无需画对比背景
					continue;
				}
				// The rectangle's top is raised to the visible top when the text block starts
				// above it; blocks that end above the visible top were skipped earlier.
				RectF bg = new RectF(startX, yOffset < top ? top : yOffset, endX, endY);
				if (mPaint == null) {
					mPaint = new Paint();
					mPaint.setColor(-1828);
					mPaint.setStyle(Paint.Style.FILL);
				}
				canvas.drawRect(bg, mPaint);
			}		
		}
	}

	/**
	 * Nothing is drawn until the layout has paragraphs. The lock keeps a background paste or
	 * import from changing paragraphs while children and onDraw paint.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (mLayout.getParagraphs() == null)
			return ;
		
		synchronized (SEMAPHORE_UNDOREDO) {
			super.draw(canvas);
		}
	}

	/**
	 * A scroll or fling still running when the pen goes down or up causes start and stop to be
	 * skipped for that event, but moves are always passed to the eraser and to the auto scroller,
	 * which is stopped on up.
	 */
	@Override
	public void onPenErase(MotionEvent event) {
		// Captured before any handling so the same value decides both the down and the up branch
		// for this event.
		boolean mScrollFreeze = !mScroller.isFinished();
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//正式开始擦除时停止选择
			stopSelectionMode();
			if(!mScrollFreeze) {
				mEraser.start(getEnotePosition(x, y));
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!mScrollFreeze) {
				mEraser.stop(getEnotePosition(x, y));
			}
			mAutoScroller.stop();
			break;
		case MotionEvent.ACTION_MOVE:
			mEraser.move(getEnotePosition(x, y));
			mAutoScroller.scroll(x, y);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes one touch stream. Down records the point, arms the long-press timer and decides
	 * whether a handle is grabbed. Move either drags a handle, scrolls, or builds a selection with
	 * pen or side key. Up finishes a tap, a selection or a fling. Always returns true once
	 * enabled, so the editor keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
        final int buttonState = ev.getButtonState();
        // A held secondary stylus button marks the gesture as side-key input, which selects
        // instead of scrolling unless the tool is a finger.
        boolean isSideKey = (buttonState&MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY;
	    boolean isFinger = ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
	    if (!isEnabled()) {
        	 return false;
        }
	    if(!DraftOnTouchListener.isEnable()){
	    	Log.i(TAG, "DraftOnTouch is now disable!");
	    	return false;
	    }

        // Touches that start on a screen edge are refused.
        if (action == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if(mVelocityTracker != null) {
        	mVelocityTracker.addMovement(ev);
        }

		switch (action&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		{
            mLastMotionY = ev.getY();
			mLastMotionX = ev.getX();
			
			mDownY = ev.getY();
			mDownX = ev.getX();
			
			mPrivateFlags |= PRESSED;
			boolean isSelectStartMove = false;
			boolean isSelectEndMove = false;
			// The handle rectangles are in content coordinates, so the touch point is shifted by
			// the scroll before the hit test.
			if (mSelection != null && mSelection.isSelecting()) {
				isSelectStartMove = EnoteUtil.touchInArea(mLastMotionX + mScrollX, mLastMotionY + mScrollY, mSelection.getStartRect());
				isSelectEndMove = EnoteUtil.touchInArea(mLastMotionX + mScrollX, mLastMotionY + mScrollY, mSelection.getEndRect());
			}
			// Which flag a grabbed rectangle sets depends on isRealStartPosition and
			// isRealEndPosition, so grabbing the start rectangle can end up moving the selection's
			// end.
			if (isSelectStartMove) {
				if (mSelection.isRealStartPosition()) {
					mPrivateFlags |= SELECTION_START_FLAG_PRESSED;
				} else {
					mPrivateFlags |= SELECTION_END_FLAG_PRESSED;
				}
			} else if (isSelectEndMove) {
				if (mSelection.isRealEndPosition()) {
					mPrivateFlags |= SELECTION_END_FLAG_PRESSED;
				} else {
					mPrivateFlags |= SELECTION_START_FLAG_PRESSED;
				}
			} else if (isSideKey || mPenSelected) {
				mPrivateFlags |= SIDE_KEY_PRESSED;
			}
			mHasPerformedLongPress = false;
			// The long-press timer is armed only when no handle was grabbed, so dragging a handle
			// never turns into a line selection.
			if ((mPrivateFlags & SELECTION_START_FLAG_PRESSED) == 0
					&& (mPrivateFlags & SELECTION_END_FLAG_PRESSED) == 0) {
				checkForLongClick((int) mDownX, (int) mDownY);
			}
			
			// A touch on a running fling stops it at its current position.
			if (!mScroller.isFinished()) {
            	mScroller.abortAnimation();
            }
		
		 	break;

		}
		case MotionEvent.ACTION_MOVE:
		{
			float y = ev.getY();
			float x = ev.getX();
			final float deltaY = mLastMotionY  - y ;
			final float mCurTouchY = mDownY  - y ;
			final float mCurTouchX = mDownX  - x ;
			final int oldY = mScrollY;
			final int range = getScrollRange();
			// Movement is measured from the down point, not from the last event, so a drag of 11
			// px in either axis ends the tap and cancels a pending long press.
			if (Math.abs(mCurTouchY) > 10 || Math.abs(mCurTouchX) > 10) {
				mPrivateFlags &= ~PRESSED;
				if (!mHasPerformedLongPress) {
					removeLongPressCallback();
				}
				if (mSelection != null && mSelection.isSelecting()
						&& ((mPrivateFlags & SELECTION_START_FLAG_PRESSED) != 0
						|| (mPrivateFlags & SELECTION_END_FLAG_PRESSED) != 0)) {
					// The point is raised by the end flag's height so the handle follows the
					// finger while the position is read above it.
					EnotePosition enotePos = getEnotePosition(x, y - mSelection.getEndFlagHeight());
					if (enotePos != null) {
						if ((mPrivateFlags & SELECTION_START_FLAG_PRESSED) != 0) {
							mSelection.moveStartTo(enotePos);
						} else if ((mPrivateFlags & SELECTION_END_FLAG_PRESSED) != 0) {
							mSelection.moveEndTo(enotePos);
						}
						if (mEnoteListener != null) {
							mEnoteListener.enoteSelectionStart();
						}
						invalidate();
					}
				} else if (!(isSideKey || mPenSelected) || isFinger) {
				    
						// The recorded target is floored at zero; overScrollBy moves by the
						// per-event delta and allows up to mOverscrollDistance past either end.
						mScrollFinalY = mScrollY + (int)deltaY;
						if (this.mScrollFinalY < 0) {
							mScrollFinalY = 0;
						}
						// overScrollBy returns true when the scroll was clamped, and clearing the
						// velocity then keeps a later fling from starting at the barrier.
						if (overScrollBy(0, (int) deltaY, 0, mScrollY, 0, range,
							0,mOverscrollDistance, true)) {
					// Break our velocity if we hit a scroll barrier.
						mVelocityTracker.clear();
						}
				} else {
					// The selection object is created lazily with the two handle bitmaps, and the
					// soft keyboard is dismissed while selecting.
					if (mSelection == null) {
						mSelection = new EnoteSelection(this);
						mKeyManager.dismissTemp();
						mSelection.setBitmap(EnoteUtil.getBitmapFromResource(
								R.drawable.select_start, getContext()),
								EnoteUtil.getBitmapFromResource(
										R.drawable.select_end, getContext()));
					}
					// Only the first move after a side-key or pen down anchors the start at the
					// down point; clearing the flag makes later moves only extend the end.
					if ((mPrivateFlags & SIDE_KEY_PRESSED) != 0) {
                        if (mSelection != null && mSelection.isSelecting()) {
                            mSelection.cancelSelection();
                        }
                        EnotePosition enotePos = getEnotePosition(mDownX, mDownY);
                        if (enotePos != null) {
                            mSelection.setStart(enotePos);
                            mPrivateFlags &= ~SIDE_KEY_PRESSED;
                        }
                    }
					EnotePosition enotePos = getEnotePosition(x, y);
					if (enotePos != null) {
						mSelection.moveEndTo(enotePos);
						if (mEnoteListener != null) {
							mEnoteListener.enoteSelectionStart();
						}
					}
					invalidate();
				}
			}

			// 拖动到上下边缘外时自动滚动
			int auto_delta = 0;
			// While the finger is above the top padding or below the bottom padding during a
			// selection, each move event scrolls by 20 px toward that edge, for example -20 when y
			// is above the top padding.
			int auto_cancle_select_distance = 20;
			boolean selectDrag = y > getHeight() - getPaddingBottom()
					|| y < getPaddingTop();
			if (selectDrag) {
                auto_delta = y < getPaddingTop() ? -auto_cancle_select_distance
                        : auto_cancle_select_distance;
            }
			if (mSelection != null && mSelection.isSelecting()) {
				if (selectDrag) {
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
					}
					overScrollBy(0, auto_delta, 0, mScrollY, 0, range,
							0,mOverscrollDistance, true);
					
					EnotePosition enotePos = getEnotePosition(x, y);
					if (enotePos != null) {
						// During edge scrolling a finger drag on the start handle moves the start;
						// pen, side-key and end-handle drags move the end.
						if (!(isSideKey || mPenSelected)
								&& (mPrivateFlags & SELECTION_END_FLAG_PRESSED) == 0) {
							if ((mPrivateFlags & SELECTION_START_FLAG_PRESSED) != 0) {
								mSelection.moveStartTo(enotePos);
							}
						} else {
							mSelection.moveEndTo(enotePos);
						}
						if (mEnoteListener != null) {
							mEnoteListener.enoteSelectionStart();
						}
					}
				}
			}
			
			mLastMotionY = y;
			mLastMotionX = x;
			
			// Edge glow is driven only when the content can scroll. The pull is the delta as a
			// fraction of the view height, for example -30 / 600 = -0.05 at the top.
			if (range > 0) { // 只有滚动时才反馈边缘
				int newY = oldY + (int)deltaY;
	            if (newY < 0) {
	            	mEdgeGlowTop.onPull(deltaY / getHeight());
				    if (!mEdgeGlowBottom.isFinished()) {
				    	mEdgeGlowBottom.onRelease();
				    }
	            } else if (newY > range) {
	               mEdgeGlowBottom.onPull(deltaY / getHeight());
				    if (!mEdgeGlowTop.isFinished()) {
				    	mEdgeGlowTop.onRelease();
				    }
	            }
				  if (mEdgeGlowTop != null
							&& (!mEdgeGlowTop.isFinished() || !mEdgeGlowBottom
									.isFinished())) {
						
						invalidate();
				  }
			}

		}	
		break;
		
		// Cancel clears the gesture flags, the long-press timer and the velocity tracker without
		// placing the cursor.
		case MotionEvent.ACTION_CANCEL:
			mPrivateFlags &= ~SELECTION_START_FLAG_PRESSED;
			mPrivateFlags &= ~SELECTION_END_FLAG_PRESSED;
			mPrivateFlags &= ~PRESSED;
			 if (!mHasPerformedLongPress) {
                 removeLongPressCallback();
             }
	            // Recycle velocity tracker
	         if(mVelocityTracker != null ) {
	        	 mVelocityTracker.recycle();
	        	 mVelocityTracker = null;
	         }
			break;
			 case MotionEvent.ACTION_UP:
		 {
	                // When the long press already selected a line, up only clears flags and
	                // releases the tracker, leaving that selection and its bar in place.
	                if (mHasPerformedLongPress) {
	                	 mPrivateFlags &= ~SELECTION_START_FLAG_PRESSED;
	         			mPrivateFlags &= ~SELECTION_END_FLAG_PRESSED;
	         			mPrivateFlags &= ~PRESSED;
	                    
	         			 // Recycle velocity tracker
	         	        if(mVelocityTracker != null ) {
	         	        	 mVelocityTracker.recycle();
	         	        	 mVelocityTracker = null;
	         	         }
	         			
	                    break;
	                }

	                // Removing the long-press callback here stops a timer still pending from
	                // firing after the finger has lifted.
	                removeLongPressCallback();
	                // After a drag with a selection active, an empty selection (start equal to
	                // end) is dropped, while a non-empty one opens the selection bar and action
	                // mode.
	                if (mSelection != null && mSelection.isSelecting()) {
						if (mEnoteListener != null
								&& (mPrivateFlags & PRESSED) == 0) {
							if (mSelection.getStartPosition().equals(
									mSelection.getEndPosition())) {
								if (mSelectionActionMode != null) {
									stopSelectionMode();
								} else {
									cancelSelection();
								}
							} else {
								enterSelectionMode();
							}
						}
					}
	                // A tap without movement ends an active selection, or otherwise places the
	                // cursor: a finger tap reports onClick and a pen or side-key tap reports
	                // onSideKeyClick, each with the cursor's window position and line numbers.
	                if ((mPrivateFlags & PRESSED) != 0) {
	                	if (mSelection != null && mSelection.isSelecting()) {
							stopSelectionMode();
								//点击其他位置时清除选择
								if(mEnoteListener!=null){
									mEnoteListener.enoteSelectionCancel();
								}
							invalidate();
						} else if (!(isSideKey || mPenSelected)) {
							setCursorPosition(ev.getX(), ev.getY());
							
							 if(mEnoteListener != null) {
		                  	    Point p = getPostCursorPositon();
		                        mEnoteListener.onClick(EnoteEditor.this, p.x, p.y); 
		                        
		        				// 显示光标
		                        mEditCursor.showCursor(true);

		        				if (mEnoteListener != null) {
		        					mEnoteListener.enoteLineChange(getCursorLine(),
		        							getTotalLines());
		        				}
		        				makeBlink();
		                     } 
						} else {
							setCursorPosition(ev.getX(), ev.getY());
							makeBlink();
							if (mEnoteListener != null) {
								Point p = getPostCursorPositon();
								mEnoteListener.onSideKeyClick(this, p.x, p.y);
								
								// 显示光标
								mEditCursor.showCursor(true);

								if (mEnoteListener != null) {
									mEnoteListener.enoteLineChange(
											getCursorLine(), getTotalLines());
								}
							}
						}
	                } else if ((mPrivateFlags & SELECTION_START_FLAG_PRESSED) != 0
							|| (mPrivateFlags & SELECTION_END_FLAG_PRESSED) != 0) {
						
					} else if (!(isSideKey || mPenSelected) || isFinger) { // 处理fling
						// Velocity is measured in pixels per second and capped at the platform
						// maximum. It is negated for fling because an upward swipe has negative
						// velocity and must increase scrollY.
						final VelocityTracker velocityTracker = mVelocityTracker;
						velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
						
						int initialVelocity = (int) velocityTracker.getYVelocity();

						if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
							fling(-initialVelocity);
						} else {
							final int scrollRange = getScrollRange();
							// Too slow to fling: springBack pulls an overscrolled view back into
							// the range 0 to the scroll range, and nothing happens when it is
							// already inside.
							if (mScroller.springBack(mScrollX, mScrollY, 0, 0,
									0, scrollRange)) {
								postInvalidate();
							}
						}
					}
	                mPrivateFlags &= ~SELECTION_START_FLAG_PRESSED;
					mPrivateFlags &= ~SELECTION_END_FLAG_PRESSED;
	                
	                  // Recycle velocity tracker
			        if(mVelocityTracker != null ) {
			        	 mVelocityTracker.recycle();
			        	 mVelocityTracker = null;
			         }
				}
				break;
		}

		return true;
	}


	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
	    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, 
	            scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, 
	            isTouchEvent);
    }

	/**
	 * Runs before every undo or redo list: it can leave selection mode, always clears search
	 * results, and shows a wait popup for lists flagged to run off the UI thread with a wait
	 * dialog.
	 */
	@Override
	public void onPreUndoRedo(int beginEnd, UndoRedoActionList currentUndoRedoActionList) {
		if (currentUndoRedoActionList.isCancelSelection()) {
			stopSelectionMode();
		}

		cancelSearch();

		// Any earlier popup is dismissed before a new one is created, so at most one wait popup is
		// held.
		if (!currentUndoRedoActionList.isInvokeInUIThread()) {
			if (currentUndoRedoActionList.isShowWaitDialog()) {
				if (waitingPopup != null) {
					waitingPopup.dismiss();
				}
				waitingPopup = new WaitingPopup(this);
				waitingPopup.show();
			}
		}
	}

	@Override
	public void onPostUndoRedo(int beginEnd, UndoRedoActionList currentUndoRedoActionList) {
		if (!currentUndoRedoActionList.isInvokeInUIThread()) {
			if (currentUndoRedoActionList.isShowWaitDialog() && waitingPopup != null) {
				waitingPopup.dismiss();
			}
		}
	}

	public Rect getSelectStartRect() {
		if (isSelecting()) {
			return mSelection.getStartRect();
		}
		return null;
	}

	public Rect getSelectEndRect() {
		if (isSelecting()) {
			return mSelection.getEndRect();
		}
		return null;
	}
	
	private void removeLongPressCallback() {
		if(mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
		}
	}

	/**
	 * Stores the down point in the single reusable runnable and posts it after the platform
	 * long-press timeout; removeLongPressCallback cancels it.
	 */
	private void checkForLongClick(int x, int y) {
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}
		mPendingCheckForLongPress.rememberLongClickPosition(x, y);
		postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * 长按时选中所在的整行.
	 */
	private boolean performLongClick(int x, int y) {
		// Selects the whole line under the point. It returns false when no paragraph is hit or the
		// line is empty (start equals end), so mHasPerformedLongPress stays false and the later up
		// is handled as a normal tap or drag.
		EnotePosition[] linePositions = getEnoteLineStartandEndPosition(x, y);
		if (linePositions != null && linePositions.length > 1
				&& linePositions[0] != null
				&& !linePositions[0].equals(linePositions[1])) {
			if (mEnoteListener != null) {
				mEnoteListener.onLongClick(this, x, y);
			}
			if (mSelection == null) {
				mSelection = new EnoteSelection(this);
				mKeyManager.dismissTemp();
				mSelection.setBitmap(EnoteUtil.getBitmapFromResource(
						R.drawable.select_start, getContext()),
						EnoteUtil.getBitmapFromResource(
								R.drawable.select_end, getContext()));
			}
			mSelection.cancelSelection();
			if (mEnoteListener != null) {
				mEnoteListener.enoteSelectionStart();
			}
			if (linePositions != null && linePositions.length > 0) {
				mSelection.setStart(linePositions[0]);
				mSelection.setEnd(linePositions[1]);
			}
			enterSelectionMode();
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Runs after the long-press timeout; it acts only while PRESSED is still set, meaning the
	 * finger has not moved past the 10 px slop, and while the view has a parent.
	 */
	class CheckForLongPress implements Runnable {
		private int X;
		private int Y;

		@Override
		public void run() {
			if ((mPrivateFlags & PRESSED) != 0 && mParent != null
					&& performLongClick(X, Y)) {
				mHasPerformedLongPress = true;
			}
		}

		public void rememberLongClickPosition(int x, int y) {
			X = x;
			Y = y;
		}
	}

	/**
	 * Self-rescheduling handler that redraws only the cursor strip every BLINK ms. It holds the
	 * editor weakly so queued posts do not keep it alive, and it stops rescheduling during a
	 * selection until makeBlink posts it again.
	 */
	private static class Blink extends Handler implements Runnable {
		private boolean mCancelled;
		private final WeakReference<EnoteEditor> mEditor;

		public Blink(EnoteEditor editor) {
			mEditor = new WeakReference<EnoteEditor>(editor);
		}

		@Override
		public void run() {
			if (mCancelled) {
				return;
			}

			// Removing earlier posts of itself before posting again keeps a single blink chain,
			// even if makeBlink also posted one.
			removeCallbacks(Blink.this);
			EnoteEditor editor = mEditor.get();
			if (editor != null) {
				if (!(editor.mSelection != null && editor.mSelection.isSelecting())) { // 选择时不闪动光标
					editor.invalidateCursorPath(); // 通知UI刷新
					postAtTime(this, SystemClock.uptimeMillis() + BLINK); // 延迟BLINK时间后处理
				}
			}
		}

		void cancel() {
			if (!mCancelled) {
				removeCallbacks(Blink.this);
				mCancelled = true;
			}
		}

		void uncancel() {
			mCancelled = false;
		}
	}

	/**
	 * 重置纸张的尺寸.
	 */
	public void resetLayout() {

		// Rebuilds the layout from scratch and drops the old one. The size comes from the view, or
		// from the old layout's attributes when the view has no width yet, or else from the
		// display metrics.
		int width = getWidth();
		int height = getHeight();
		
		if (mLayout != null) {
			if (width <= 0) { //当前不能拿到屏幕的宽高时，尝试使用默认的大小
				width = mLayout.getAtributes().getLayoutWidth();
				height = mLayout.getAtributes().getLayoutHeight();
			}
			mLayout = null;
		}
		
		if(width <= 0) {
		    DisplayMetrics metrics = new DisplayMetrics();
		    ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		    width = metrics.widthPixels;
		    height = metrics.heightPixels;
		}
		
		if (mLayout == null) {
			// The layout starts at the fixed 768 x 1024 dp size and is then resized to the
			// available area inside the padding before relayout.
			mLayout = EnoteFactory.createEnoteLayout(SCREEN_WIDTH, SCREEN_HEIGHT);
			mLayout.getAtributes().setLineSpaceing(SPACING_MUL, SPACING_ADD);
			mLayout.getAtributes().setLinebaseShift(LINE_BASE_SHIFT);
			mLayout.getAtributes().setDefaultTextSize(40 * getResources().getDisplayMetrics().density);
			mLayout.getAtributes().setInputBaseline(TOP_BASE_LINE * getResources().getDisplayMetrics().density,BOTTOM_BASE_LINE *getResources().getDisplayMetrics().density);
			mLayout.getAtributes().setStrokeWidth(DEFAULT_STROKE_WIDTH);
			mLayout.getAtributes().setLayoutSize(width - mPaddingLeft - mPaddingRight, height - mPaddingTop - mPaddingBottom);
			mLayout.setEnoteContentListener(this);
			mLayout.relayout();
		}
	}	
	
	/**
	 * Only the first call creates the layout, cursor and blink; later calls keep them. The eraser
	 * and auto scroller are created again on every call, and the auto scroller reports to the
	 * eraser.
	 */
	public void init() {
		if (mLayout == null) {
			SharedPreferences pref = mContext.getSharedPreferences("enote_document_info", Context.MODE_PRIVATE);
			mLayout = EnoteFactory.createEnoteLayout(SCREEN_WIDTH, SCREEN_HEIGHT);
			mLayout.getAtributes().setLineSpaceing(SPACING_MUL, SPACING_ADD);
			mLayout.getAtributes().setLinebaseShift(LINE_BASE_SHIFT);
			mLayout.getAtributes().setDefaultTextSize(40 * getResources().getDisplayMetrics().density);
			mLayout.getAtributes().setInputBaseline(TOP_BASE_LINE *getResources().getDisplayMetrics().density,BOTTOM_BASE_LINE * getResources().getDisplayMetrics().density);
			// The stroke width comes from the saved preference and falls back to 3 when none is
			// stored.
			mLayout.getAtributes().setStrokeWidth(
					pref.getFloat("writing_storke_width", DEFAULT_STROKE_WIDTH));
			mLayout.setEnoteContentListener(this);
			mEditCursor = new EditCursor(this);
			mEditCursor.setOnCursroChangeListener(this);
			mEditCursor.setDefaultCursorHeight((int)getLineHeight());	
			makeBlink();
		}
		if (mScroller == null) {
			initScrollView();
		}
		mEraser = new EditorEraser(this);
		
		mAutoScroller = new EditorAutoScroller(this);
		mAutoScroller.setOnAutoScrollListener(mEraser);
	}

	/**
	 * Stops the pending blink post so it does not run after the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (mBlink != null)
			mBlink.removeCallbacks(mBlink);
		super.onDetachedFromWindow();
	}


	@Override
	protected void onFinishInflate() {
		Log.d(TAG, "onFinishInflate");
		super.onFinishInflate();
		init();
	}
	
	/**
	 * Resizes the layout to the area inside the padding and relays it out, then reports the
	 * cursor's new window position and line numbers, because wrapping may have changed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d(TAG, "onfinishinflate");
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (mLayout.getParagraphs() == null)
		{
			new NullPointerException("mLayout.getParagraphs() == null").printStackTrace();
			return ;
		}
			
		// A failed relayout is logged and ends the call before the cursor is reported.
		try {
			mLayout.getAtributes().setLayoutSize(w - getPaddingLeft() - getPaddingRight(),
					h - getPaddingTop() - getPaddingBottom());
			
			mLayout.relayout();
			Log.d(TAG, "onfinishinflate end");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Point point = getPostCursorPositon();
		postCursorChange(point.x, point.y);
		
		if (mEnoteListener != null) {
			mEnoteListener.enoteLineChange(getCursorLine(), getTotalLines());
		}
	}
	

	/**
     * Like {@link View#scrollBy}, but scroll as far as possible, and if we
     * reach the end, bounce rubberband-style and allow the current fling to
     * carry on if it will bounce back.
     */
    private void fling(int velocityY) {

        // Flings within 0 to max(0, content height - visible height), allowing the scroller to
        // overshoot by half the visible height before it bounces back.
        final int height = getHeight() - mPaddingBottom - mPaddingTop;
        final int bottom = getContentHeight();

        // The scroller's final Y is known when the fling starts, so it is stored and reported to
        // the listener along with the start position.
        mScroller.fling(mScrollX, mScrollY, 0, velocityY, 0, 0, 0,
                	Math.max(0, bottom - height), 0, height/2);
        
        mScrollFinalY = mScroller.getFinalY();
        
        if(mEnoteListener != null) {
        	mEnoteListener.enoteFlingStart(mScrollY, (int)mScrollFinalY);
        }
        invalidate();
    }
	
	/**
	 * Content height is the layout height plus three quarters of the view height, leaving empty
	 * space below the last line. Integer division runs first: for a height of 802, 802/4 = 200, so
	 * 600 is added. If reading the layout height throws, the view height is used as the base.
	 */
	private int getContentHeight() {
        final int height = getHeight();
        int contentHeight = height;
        
        try {
			contentHeight = (int) mLayout.getHeight();
		} catch (Exception e) {
		}
        
        contentHeight += height/4*3;
        
        return contentHeight;
    }
	
	/**
	 * While the scroller runs, the scroll fields are set directly and a clamped move starts a
	 * spring back; otherwise scrollTo applies the position. In both cases the paragraphs learn the
	 * new offset so they draw the right range.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if (!mScroller.isFinished()) {
            mScrollX = scrollX;
            mScrollY = scrollY ;
            
            if (clampedY) {
                mScroller.springBack(mScrollX, mScrollY, 0, 0, 0, getScrollRange());
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }
		
        awakenScrollBars();
        
		// Update paragraphs scroll
		mLayout.getParagraphs().setScrollOffset(scrollY);		
		// Invalidating the paragraphs makes them recompute what is visible at the new offset.
		mLayout.getParagraphs().invalidate();

	}
    
	/**
	 * Each scroll change also moves the cursor's window position, so it is reported again, and a
	 * visible selection bar is repositioned to stay next to the selection.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Update paragraphs scroll
		mLayout.getParagraphs().setScrollOffset(t);		
		mLayout.getParagraphs().invalidate();

			Point point = getPostCursorPositon();
			postCursorChange(point.x, point.y);

		if (mSelectionBar != null && mSelectionBar.isShowing()) {
			mSelectionBar.updatePosition();
		}
	}	

    /**
     * The edge glows exist only for modes other than OVER_SCROLL_NEVER; they are dropped when
     * overscroll is turned off.
     */
    @Override
    public void setOverScrollMode(int mode) {
    	if (mode != OVER_SCROLL_NEVER) {
            if (mEdgeGlowTop == null) {
                Context context = getContext();
                mEdgeGlowTop = new EdgeEffect(context);
                mEdgeGlowBottom = new EdgeEffect(context);
            }
        } else {
            mEdgeGlowTop = null;
            mEdgeGlowBottom = null;
        }
        
        super.setOverScrollMode(mode);
    }
    
	/**
	 * The scroll bar range is the visible height plus the scroll range, stretched by the amount
	 * scrolled past either end. For visible 700, range 1000 and scrollY -50 it returns 1750.
	 */
	@Override
	protected int computeVerticalScrollRange() {
		
		final int count = getHeight() - mPaddingBottom -mPaddingTop;

      int scrollRange = count + getScrollRange();
      final int scrollY = mScrollY;
      final int overscrollBottom = Math.max(0, scrollRange - count);
      if (scrollY < 0) {
          scrollRange -= scrollY;
      } else if (scrollY > overscrollBottom) {
          scrollRange += scrollY - overscrollBottom;
      }

      return scrollRange;
	}
    
	/**
     * Compute the maximum scroll Y: the content height that does not fit
     * into the visible area.
     * @return The container's max scroll Y
     */
    public int getScrollRange() {
    	// For content height 2000, view height 800 and paddings of 50 each, the visible height is
    	// 700 and the range is 1300; it is 0 when the content fits.
    	final int bottomPadding = mPaddingBottom;
    	final int topPadding = mPaddingTop;
    	
        int scrollRange = 0;
        final int height = getHeight();
        if (getContentHeight() > height - bottomPadding-topPadding) {
            scrollRange = getContentHeight() - (height - bottomPadding-topPadding);
        }
        
        return scrollRange;
    }
    
    /**
     * Converts an absolute target into a delta for smoothScrollBy.
     */
    public final void smoothScrollTo(int x, int y) {
        smoothScrollBy(x - mScrollX, y - mScrollY);
    }

    /**
     * dx is ignored. The target is clamped to 0 through max(0, content height - visible height),
     * so from scrollY 100 a dy of -300 returns -100.
     */
    private int getScrollDelta(int dx, int dy) {
        final int height = getHeight() -mPaddingBottom -mPaddingTop;
        final int bottom = getContentHeight();
        final int maxJump = Math.max(0, bottom - height);
        final int scrollY = mScrollY;
        final int newScrollY = Math.max(0, Math.min(dy+scrollY, maxJump));

        return newScrollY - scrollY;
    }

    /**
     * Like {@link View#scrollBy}, but scroll smoothly instead of immediately.
     *
     * @param dx the number of pixels to scroll by on the X axis
     * @param dy the number of pixels to scroll by on the Y axis
     */
    public final void smoothScrollBy(int dx, int dy) {
        // Calls more than 50 ms apart start a 400 ms animation with the clamped delta. Closer
        // calls stop any running animation and jump at once by the given dy.
        if (AnimationUtils.currentAnimationTimeMillis() - mLastScroll > ANIMATED_SCROLL_GAP) {
            dy = getScrollDelta(dx, dy);
            mScrollFinalY = mScrollY + dy;
            mScroller.startScroll(mScrollX, mScrollY, 0, dy, 400);
            postInvalidate();
        } else {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            mScrollFinalY = mScrollY + dy;
            scrollBy(dx, dy);
            postInvalidate();
        }
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

	/**
	 * Runs at each frame while the scroller moves. It applies the new position through
	 * overScrollBy, allowing mOverflingDistance past the ends, and calls onScrollChanged itself
	 * because onOverScrolled sets the scroll fields directly during an animation.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {

	            // Called at drawing time; most of scrollTo is replicated here
	            // so that the scrollbars are not re-shown by scrollTo.
	            int oldX = mScrollX;
	            int oldY = mScrollY;
	            final int x = mScroller.getCurrX();
	            final int y = mScroller.getCurrY();
	            int range = getScrollRange();
	            
            if (oldX != x || oldY != y) {
            	overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, range,
                        /*maxOverScrollX*/ 0, /*maxOverScrollY*/ mOverflingDistance, false);
                onScrollChanged(mScrollX, mScrollY, oldX, oldY);
            }        
            
            // Glow absorbs velocity only on the frame that crosses a boundary, for example when y
            // becomes negative while oldY was still at or above zero.
            if (range > 0) {
	            if (y < 0 && oldY >= 0) {
	                mEdgeGlowTop.onAbsorb((int) mScroller.getCurrVelocity());
	            } else if (y > range && oldY <= range) {
	                mEdgeGlowBottom.onAbsorb((int) mScroller.getCurrVelocity());
	            }
            }
            awakenScrollBars();
            postInvalidate();
		}
	}
	
	/**
	 * Maps a tap to a cursor position. A tap below a non-empty last paragraph first splits an
	 * empty paragraph off its end so there is a line to type on, and a later tap above that
	 * virtual paragraph merges it back.
	 */
	private void setCursorPosition(float x, float y) {
		Log.i("ENoteWriterActivity", "x=" + x + ",y=" + y);

		// Restarts the soft keyboard input connection for this view before the cursor moves.
		mKeyManager.restartInput(true,this);
		
		int paragraphLenBeforeAdd = mLayout.getParagraphs().count();
		 Paragraphs paragraphs = mLayout.getParagraphs();
		 Paragraph preLastParagraph = paragraphs.getParagraph(paragraphLenBeforeAdd - 1);
		// Example: the last paragraph at offset 1000 with height 200 ends at 1200; with scrollY
		// 300, y 1000 and no top padding the tap lies at 1300, which is below, so a new empty
		// paragraph is split off. Because the new paragraph is empty, the length check keeps
		// further taps from adding more.
		if(preLastParagraph != null && preLastParagraph.length() > 0 &&preLastParagraph.getOffset() +preLastParagraph.getHeight()<  mScrollY +y -mPaddingTop) {
			//当前击点在底部区域了，这时需要强制添加一个可用于编辑自然段。
			Log.i(TAG, "[setCursorPosition] insert VirtualParagraph!");
			
			Paragraphs ps = mLayout.getParagraphs();
			Paragraph  p = ps.getParagraph( paragraphLenBeforeAdd - 1 );
			
			// The new paragraph's offset is set just below the split paragraph so it can be hit
			// tested before the next relayout.
			if(ps.divideParagraph(paragraphLenBeforeAdd - 1, p.length())) {
				ps.getParagraph( paragraphLenBeforeAdd ).setOffset(p.getHeight() + p.getOffset());
				
				postWordChangeInfo();
			}			
			
			setIsLastParagraphVirtual(true);
			
		}else if (mIsLastParagraphVirtual && mScrollY + y -mPaddingTop <preLastParagraph.getOffset() && paragraphLenBeforeAdd >1) {
			//前提是--最后一个段落过去曾经加过，但现在前击点已经不在最后一个段落区域
			
			Log.i(TAG, "[setCursorPosition] delete VirtualParagraph!");
			
			Paragraphs ps = mLayout.getParagraphs();
			ps.combineParagraph(mLayout.getParagraphs().getParagraph(paragraphLenBeforeAdd -2), preLastParagraph);				
			
			setIsLastParagraphVirtual(false);
			
		}
		
		EnotePosition op = getEnotePosition(x, y);
		mEditCursor.updateCursorPosition(op);
		invalidate();
	}

	/**
	 * 获取坐标对应的显示Stroke or TextLayout
	 * 
	 * @param x
	 *            画布上的x坐标
	 * @param y
	 *            画布上的y坐标
	 */
	public EnotePosition getEnotePosition(float x, float y) {
		// 去除内边距后的点击坐标
		float X = x - mPaddingLeft;
		// Coordinates are made relative to the padded content area; Y stays relative to the
		// viewport and mScrollY is added where paragraph offsets are compared.
		float Y = y - mPaddingTop;
		
		// The stroke layout is used when the point is on strokes; otherwise the text layout is
		// used, which sits below the stroke layout, so its top is the paragraph offset plus the
		// stroke layout height.
		Paragraph cp = mLayout.getParagraphs().getFocusParagraph(X, Y, mScrollY);
		if (cp == null) {
			Log.e(TAG, "[getEnotePosition] Paragraph is null!");
			return null;
		}
		
		boolean isFocusStroke = cp.isFocusStroke(X, Y, mScrollY);
		
		float cf = cp.getOffset();
		
		Layout[] layout = cp.getLayout();
		Layout cl = layout[0];
		if(!isFocusStroke && layout.length > 1){
			cl = layout[1];
			cf += layout[0].getHeight();
		}
		int line = cl.getLineForVertical((int) (Y - cf + mScrollY));
		int offset = cl.getLineStart(line);
		
		float lineFullWidth = cl.getPrimaryHorizontal(offset) + cl.getLineWidth(line);
		
		// isOutOfRange ends up true only when the point is right of a line's full width and that
		// line does not end the paragraph's text. A point left of the content gives the line
		// start, and a point inside the line gives the nearest character offset.
		boolean isOutOfRange = true;
		if(X < 0)
		{
			isOutOfRange = false;
		}
		else if(X > lineFullWidth )
		{
			//超过行最大宽度
			offset = cl.getLineEnd(line);
			if(cl.getText().length() == offset)
				isOutOfRange = false;
		}
		else
		{
			offset = cl.getOffsetForHorizontal(line, X);
			isOutOfRange = false;
		}
		
		int pOffset = 0;
		// A negative offset means no line was found: a point below the paragraph maps to its end,
		// anything else to offset 0.
		if(offset < 0){
			if(mScrollY + Y > cf + cp.getHeight())
			{
				pOffset = cp.length();
			}
		} else {
			pOffset = offset;
		}
		
		Paragraphs ps = mLayout.getParagraphs();
		int pIndex = ps.getParagraphIndex(cp);
		EnotePosition ep = new EnotePosition(pIndex, pOffset, isOutOfRange);
		ep.isFocusStroke = cp.isFocusStroke(X, Y, mScrollY);
		return ep;
	}

	/**
	 * 获取指定点击或选择坐标对应的行首和行尾坐标.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private EnotePosition[] getEnoteLineStartandEndPosition(int x, int y) {

		// Only y has the top padding removed; x is used as given.
		float tx = (float) x;
		float ty = (float) (y - mPaddingTop);

		Paragraphs ps = mLayout.getParagraphs();
		Paragraph p = ps.getFocusParagraph(tx, ty,mScrollY);
		if (p == null) {
			return null;
		}

		float f = p.getOffset();
		boolean isFocusStroke = p.isFocusStroke(tx, ty, mScrollY);

		Layout[] layout = p.getLayout();
		Layout l = layout[0];
		if(!isFocusStroke && layout.length == 2){
			l = layout[1];
			f+= layout[0].getHeight();
		}
		// Returns null when the point lies above or below the chosen paragraph, so
		// performLongClick does nothing there.
		if (f > mScrollY + ty
				|| p.getHeight() + f < mScrollY + ty) {

			return null;
		}

		int line = l.getLineForVertical((int) (ty - f + mScrollY));
		int lineStart = l.getLineStart(line);
		int lineEnd = l.getLineEnd(line);
		if (lineStart < 0) {
			// lineStart < 0 说明点击的地方不属于该paragraph的范围
			// 超过该Paragraph最大行的底部时，从paragraph中最后一个字符开始select
			float compare = mScrollY + ty;
			if(compare > f + p.getHeight())
				lineStart = p.length();
			else
				lineStart = 0;
		}
		if (lineEnd < 0) {
			float compare =  mScrollY + ty;
			if(compare  > f + p.getHeight())
				lineEnd = p.length();
			else
				lineEnd = 0;
		}
		EnotePosition[] enotePositions = new EnotePosition[2];
		EnotePosition start =  new EnotePosition(getParagraphIndex(p), lineStart);
		start.isFocusStroke = isFocusStroke;
		enotePositions[0] = start;
		EnotePosition end = null;
		// The end position is flagged out of range only when the line ends before the paragraph
		// does.
		if(lineEnd >= p.length())
			 end = new EnotePosition(getParagraphIndex(p), lineEnd, false);
		else
			 end = new EnotePosition(getParagraphIndex(p), lineEnd, true);
		end.isFocusStroke = isFocusStroke;
		enotePositions[1] = end;
		return enotePositions;
	}
	
	public EnoteLayout getEnoteLayout() {
		return mLayout;
	}

	public EditCursor getEditorCursor() {
		return mEditCursor;
	}
	
	public boolean isModified() {
		if ( mLayout != null ) {
			Paragraphs ps = mLayout.getParagraphs();
			if ( ps != null )
				return ps.isModified();
		}
		
		return false;
	}
	
	/**
	 * Keeps the cursor at the same screen height after an edit. When the new cursor bottom y is
	 * more than five default cursor heights below the scroll top, above the scroll top, or above
	 * its old bottom, the view scrolls by new minus old. Example with height 40, scrollY 0, old
	 * 220 and new 260: 260 > 200, so it scrolls by 40. The scroll is limited so it never goes
	 * below zero.
	 */
	private boolean checkToMoveView(int y, int mFocusBottom) {
		boolean scroll = false;
		// 光标超出下方5行范围或移到可见区域之上时，拖动画面
		int offset = mEditCursor.getDefaultCursorHeight();
		if (y - mScrollY > offset * 5 || y < mScrollY || y < mFocusBottom) {
			
			if (y != mFocusBottom) {
				int dy = y - mFocusBottom;
				if (mScrollY + dy < 0) {
					dy = -mScrollY;
				}
				scrollBy(0, dy);
				scroll = true;
			}
		}

		return scroll;
	}
	
	/**
	 * 保证point坐标显示在可见区域
	 * 
	 * @param point
	 * @return
	 */
	private boolean movePointIntoView(int point) {
		// A point outside the visible range is brought back by smooth scrolling so it sits five
		// line heights below the top. With line height 60 and point 2000, the target scroll is
		// 1700.
		if (point < mScrollY || point > mScrollY + getHeight() ) {
			int dy = point - (int)getLineHeight() * 5;
			smoothScrollTo(0, dy);
			return true;
		}
		return false;
	}

	// 将Pen传输过来的Word转换成String后，获取String中包含word的个数
	private int getWordsLength(List<Word> words) {
		// Counts the characters of all penText joined together, not the number of Word objects; a
		// null or empty list gives 0.
		String wordStr = convertWordstoString(words);

		if (wordStr != null) {
			return wordStr.length();
		} else {
			return 0;
		}
	}
	
	// 将Pen传输过来的Word转换成String
	private String convertWordstoString(List<Word> words) {
		// Null entries are skipped. A null or empty list returns null rather than an empty string.
		StringBuffer buffer = new StringBuffer();
		if (words != null && words.size() > 0) {
			for (Word word : words) {
				if (null == word) {
					continue;
				}
				buffer.append(word.penText);
			}
			return buffer.toString();
		}
		return null;
	}

	public void setModified(boolean modified) {
		if ( mLayout != null ) {
			Paragraphs ps = mLayout.getParagraphs();
			if ( ps != null )
				ps.setModified( modified );
		}
	}
	
	/**
	 * Saving holds the same lock as drawing and background paste, so the file is written from a
	 * document that is not changing. A null path or missing layout returns without saving.
	 */
	public void saveFile(Context context, String path, String formatVersion) throws EnoteException{
		
		synchronized (SEMAPHORE_UNDOREDO) {
			if(path != null  &&  mLayout != null){
				mLayout.saveFile(context, path, formatVersion);
			}
		}
	}

	/**
	 * Out-of-range indexes, a missing layout or missing paragraphs all give null instead of
	 * throwing.
	 */
	public Paragraph getParagraph(int index) {
		
		if ( mLayout == null ) {
			return null;
		} 
		Paragraphs ps = mLayout.getParagraphs();
		if ( ps == null 
				|| index >= ps.count()
				|| index < 0)
			return null;
		
		return ps.getParagraph(index);
	}
	
	/**
	 * Matches by identity. Both "not found" and a null argument return 0, which cannot be told
	 * apart from the first paragraph.
	 */
	public int getParagraphIndex(Paragraph p) {
		if (mLayout == null || p == null)
			return 0;

		Paragraphs ps = mLayout.getParagraphs();
		for (int i = 0; i < ps.size(); i++) {
			if (ps.getParagraph(i) == p)
				return i;
		}
		return 0;
	}
	
	public int getParagraphCount() {
		if(mLayout == null)
			return 0;
		
		return mLayout.getParagraphs().count();
	}

	
	/**
	 * 直接设置layout的模式
	 * 
	 * @param mode layout的模式
	 */
	public void setEditorLayoutMode(int mode) {
		// Changes mode without moving the cursor or notifying the listener, unlike changeMode;
		// grid lines are switched off for text mode.
		if(mLayout != null){
			mLayout.setMode(mode);
			Paragraphs paragraphs= mLayout.getParagraphs();
			if(paragraphs != null){
				paragraphs.drawGridLineInTextMode(false);
				paragraphs.updateViewRange();
			}
		}
	}
	
	/**
	 * 改变layout的模式
	 * 
	 * @param mode layout的模式
	 */
	public void changeMode(int mode){
		// After the mode changes, the cursor is recomputed in the newly shown layout and its
		// position and line numbers are reported again.
		UMengAgent.switchMode(mode);
		
		mLayout.setMode(mode);
		
		Paragraphs paragraphs = mLayout.getParagraphs();
		if(paragraphs != null){
			paragraphs.updateViewRange();
		}
		mEditCursor.updateCursorPosition();
		mEditCursor.postCursorChange();
		if (mEnoteListener != null) {
			mEnoteListener.enoteLineChange(getCursorLine(), getTotalLines());
		}
		invalidate();
	}
	
	public Point getCursorBottomPoint() {
		return mEditCursor.getCursorBottomPoint();
	}

	/**
	 * 获取当前光标焦点Paragraph所在Paragraphs的index
	 * 
	 * @return
	 */
	public int getCursorFocusParagraphIndex() {
		if (mLayout == null) {
			return 0;
		}
		Paragraphs paragraphs = mLayout.getParagraphs();

		if (paragraphs == null || mEditCursor == null
				|| mEditCursor.getFocusParagraph() == null) {
			return 0;
		}
		
		return paragraphs.getParagraphIndex(mEditCursor.getFocusParagraph());
	}

	public int  getCursorFocusParagraphOffset() {
		return mEditCursor.getFocusParagraphOffset();
	}
	
	/**
	 * 获取Cursor的默认大小（用于感应区域高度计算）
	 * 
	 * @return
	 */
	public int getDefaultCursorHeight() {
		if (mEditCursor != null) {
			return mEditCursor.getDefaultCursorHeight();
		}
		return 0;
	}
	
	// retrieve the line height in Paragraph
	public float getLineHeight() {
		if (mLayout != null) {
			return mLayout.getAtributes().getLineHeight();
		}
		return 0.0f;
	}

	/**
	 * Wraps around: when the index is 0 or lower, the last paragraph is returned.
	 */
	public Paragraph getParagraphofPrev(Paragraph p) {
		if (p == null || mLayout == null) {
			return null;
		}
		Paragraphs ps = mLayout.getParagraphs();
		if (ps == null) {
			return null;
		}
		int len = ps.count();

		int index = ps.getParagraphIndex(p);
		if (index <= 0) {// 第一个段落的前一个段落取最后一个段落
			return ps.getParagraph(len - 1);
		}
		return ps.getParagraph(index - 1);
	}

	/**
	 * EditCursor reports content coordinates; they are turned into window coordinates before
	 * reaching the listener.
	 */
	@Override
	public void onCursorChange(int x, int y) {
		Point point = getPostCursorPositon(x, y);
		postCursorChange(point.x, point.y);
	}

	/**
	 * Example: cursor y 300, view top in window 100, top padding 20 and scrollY 150 gives window y
	 * 270; x is passed through unchanged.
	 */
	private Point getPostCursorPositon(int x, int y) {
		Point point = new Point();
		int[] location = new int[2];
		getLocationInWindow(location);
		point.x = x;
		point.y = y +location[1] + mPaddingTop -mScrollY;
		return point;
	}
	
	private Point getPostCursorPositon() {
		Point cursorBottomPos = mEditCursor.getCursorBottomPoint();
		Point point = new Point();
		if(cursorBottomPos != null){
			point = getWindowPosition(cursorBottomPos);
		}
		return point;
	}
	
	/**
	 * 获取Point在Window中的位置
	 * @param point
	 * @return
	 */
	private Point getWindowPosition(Point point){
		// Starts at (0, 0), so a null point is reported as the window origin. Only y is offset by
		// the view's window position, the padding and the scroll.
		Point windowPos = new Point();
		windowPos.x = windowPos.y = 0;
		if(point != null){
			int[] location = new int[2];
			getLocationInWindow(location);
			windowPos.x = point.x;
			windowPos.y = point.y + location[1] + mPaddingTop - mScrollY;
		}
		
		return windowPos;
	}

	private void postCursorChange(int x, int y) {
		if (mEnoteListener != null) {
			mEnoteListener.onCursorChange(x, y);
		}
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		// Needs a selection object that already exists, and does nothing in mode 2; it then spans
		// from (0, 0) to the end of the last paragraph.
		if (mSelection == null || getMode() == 2) {
			return;
		}
		int paragraphLen = getParagraphCount() - 1;
		if(paragraphLen < 0) {
			Log.e(TAG, "[selectAll] there is no paragraph.");
			return;
		}
		// 创建全选的起点
	    EnotePosition enotePosStart = new EnotePosition(0, 0);
		// 创建全选的终点
	    EnotePosition enotePosEnd = new EnotePosition(paragraphLen, getParagraph(paragraphLen).length());
	    if (getMode() == 0) {
    		enotePosStart.setFocusStroke(false);
    		enotePosEnd.setFocusStroke(false);
	    } else {
    		enotePosStart.setFocusStroke(true);
    		enotePosEnd.setFocusStroke(true);
	    }
		// 设置全选的起点和终点
		mSelection.setStart(enotePosStart);
		mSelection.setEnd(enotePosEnd);
			// 如果当前SelectionBar正在显示
		if (mSelectionBar != null && mSelectionBar.isShowing()) {
				// 因为之前的起点和终点已经被更新，需要重新设置起点和终点到SelectionBar中
			mSelectionBar.refresh(mSelection);
				// 更新SelectionBar的位置
			mSelectionBar.updatePosition();
		} else {
			mSelectionBar = new SelectionBar(this, mSelection);
			mSelectionBar.show();
		}		
		invalidate();
	}
	
	public boolean isSelecting() {
		return mSelection != null && mSelection.isSelecting();
	}

	/**
	 * Ends a selection: the selection bar is dismissed and the keyboard shown again after a delay,
	 * the cursor moves to the selection's end position, and mSelection becomes null so the next
	 * selection builds a new one.
	 */
	public void cancelSelection() {
		if (mSelection != null && mSelection.isSelecting()) {
			if (mSelectionBar != null) {
				if (mSelectionBar.isShowing()) {
					mKeyManager.showTempDelayed(false);
					mSelectionBar.dismiss();
				}
				mSelectionBar = null;
			}
			// The end position is read before cancelSelection on the selection object and before
			// the field is cleared.
			if (mEditCursor != null) {
				int focusIndex = mSelection.getEndPosition().getIndex();
				int focusOffset = mSelection.getEndPosition().getOffset();
				mEditCursor.showCursor(true);
				// 取消选择，焦点转移至选择结束位置
				mEditCursor.updateCursorPosition(focusIndex, focusOffset);
			}
			mSelection.cancelSelection();
			// 将选择置为空，表示文档中没有任何选中部分
			mSelection = null;
			invalidate();
			if (mEnoteListener != null) {
				mEnoteListener.enoteSelectionCancel();
			}
			// Blink stops rescheduling while a selection exists, so it must be restarted here.
			makeBlink();
			mSelectionActionMode = null;

		}
	}
	
	public SelectionBar getSelectionBar() {
		return mSelectionBar;
	}

	/**
	 * 发送文档的总字数和总行数到UI端
	 */
	private void postWordChangeInfo() {
			// The count stored here is what checkWordCount reads, so each edit posts this before
			// calling checkWordCount. The word count is the total number of characters in all
			// paragraphs.
			mWordCount = getTotalWords();
			if (mEnoteListener != null) {
				mEnoteListener.enoteLineChange(getCursorLine(), getTotalLines());
				mEnoteListener.enoteTotalWordsChange(mWordCount);
			}
	}
	
	/**
	 * Handler bound to the looper of the thread that builds the editor. Background paste actions
	 * use it to move cursor and count updates back to that thread; the weak reference lets a
	 * detached editor be collected while messages are queued.
	 */
	private static class EditorHandler extends Handler{
		WeakReference<EnoteEditor> mEnoteEditor;
		
		EditorHandler(EnoteEditor editor) 	{
			mEnoteEditor = new WeakReference<EnoteEditor>(editor);
		}
		
		@Override
		public void handleMessage(Message msg) {
			EnoteEditor enote = mEnoteEditor.get();
			if (enote == null)
				return;
			switch (msg.what) {
			case MSG_UPDATE_IMPORT_PARAGRAPH:
				 enote.handsendUpdateImportParagraphMsg(msg);
				break;
			}
		}
	}
	
	/**
	 * Does nothing when the cursor was already at that position. When movePointIntoView scrolls,
	 * the scroll reports the cursor through onScrollChanged, so it is only posted here when there
	 * was no scroll.
	 */
	private void moveCursorIntoView(EnotePosition enotePosBuf){
		if(enotePosBuf == null)
			return;
		
		if(mEditCursor.updateCursorPosition(enotePosBuf.getIndex(), enotePosBuf.getOffset())){
			
			if(movePointIntoView(mEditCursor.getCursorBottomPoint().y))
				return;
			
			mEditCursor.postCursorChange();
		}
	}

	/**
	 * Moves the cursor after an edit and scrolls as needed. When the cursor did not change, it
	 * returns at once, which keeps repeated calls from scrolling twice.
	 */
	public void updateCursorPos(ParagraphPosition paragraphPosition,
			boolean checkScroll) {

		if (paragraphPosition == null) {
			return;
		}

		EnotePosition enotePosBuf = new EnotePosition(getParagraphIndex(paragraphPosition.getParagraph()), paragraphPosition.getOffset());
		
		Point beforeCursorPoint = new Point(mEditCursor.getCursorBottomPoint());
		// The old bottom point is copied before the move because checkToMoveView compares the new
		// position with it.
		if(!mEditCursor.updateCursorPosition(enotePosBuf.getIndex(), enotePosBuf.getOffset())) {
			//位置已经更新过，不能做重复动作
			return;
		}
		
		// Cursor changes are posted directly only when no scroll happened, because a scroll
		// reports the cursor through onScrollChanged.
		if (!movePointIntoView(mEditCursor.getCursorBottomPoint().y)) {
			if (checkScroll) {
				if (!checkToMoveView(mEditCursor.getCursorBottomPoint().y, beforeCursorPoint.y)) {
					mEditCursor.postCursorChange();
				} 
			} else {
				mEditCursor.postCursorChange();
			}
		}
		invalidate();
	}

	/**
	 * Inserts recognised words at the cursor. Index, offset and character length are captured now,
	 * so redo inserts at the same place and undo removes that many characters. Example: offset 5
	 * and words "ab" and "c" give length 3, so undo deletes 3 characters ending at 8.
	 */
	public void insertWords(final List<Word> words, boolean isNeedUndo) {
		
		setIsLastParagraphVirtual(false);
		
		//如果光标的当前段落为null,则将光标配置到最后一个段落末尾
		final Paragraph p;  
		// With no focused paragraph the cursor is moved to the end of the last paragraph first; an
		// empty document ends the call.
		Paragraph currentParagraph = mEditCursor.getFocusParagraph();
		if(currentParagraph == null ){
			final Paragraphs ps = mLayout.getParagraphs();
			currentParagraph =  ps.getParagraph(ps.size() -1);
			if(currentParagraph == null ){
				return;
			}
			mEditCursor.updateCursorPosition(getParagraphIndex(currentParagraph), currentParagraph.length());
		}
		p = currentParagraph;
		
		final int index = getParagraphIndex(p);
		final int offset = mEditCursor.getFocusParagraphOffset();
		final int length = getWordsLength(words);
		
		Runnable doRunnable = new Runnable() {
			
			@Override
			public void run() {
				// addWords returns how many characters it added; the cursor is placed after them
				// and checkWordCount runs only when something was added.
				Paragraph p = getParagraph(index);
				int addLen = p.addWords(words, offset);
				if (addLen > 0) {
					updateCursorPos(
							new ParagraphPosition(p, offset + addLen), true);
					postWordChangeInfo();
					cancelSearch();
					checkWordCount();
				}
			}
		};
		Runnable undoRunnable = new Runnable() {
			
			@Override
			public void run() {
				Paragraph p = getParagraph(index); 
				int deleteLen = p.deleteWord(offset + length, length);
				if(deleteLen > 0)
				{
					updateCursorPos(
							new ParagraphPosition(p, offset + length
									- deleteLen), true);
					postWordChangeInfo();
					cancelSearch();
				}
				
			}
		};
		
		// Without undo the words are inserted at once and leave no history entry.
		if(isNeedUndo) {
			UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL, doRunnable, undoRunnable, doRunnable);
			UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL, true);
			list.add(undoRedoAction);
			mUndoRedo.addActionList(list, true);
		}else{
			doRunnable.run();
		}
	}
	
	/**
	 * Splits the focused paragraph at the cursor as an undoable action; undo merges the two
	 * paragraphs again and puts the cursor back at the split offset.
	 */
	public void doEnterKeyAction() {
		
		setIsLastParagraphVirtual(false);

		final Paragraphs ps = mLayout.getParagraphs();
		if (ps == null) {
			return;
		}
		final Paragraph p0 = mEditCursor.getFocusParagraph();
		if (p0 == null) {
			return;
		}
		final int index = getParagraphIndex(p0); // 断点是在index到index+1之间
		final int offset = mEditCursor.getFocusParagraphOffset(); // 需要断点的位置

		Runnable redo = new Runnable() {
			@Override
			public void run() {
				Paragraph p = ps.getParagraph(index);
				int i = offset;
				
				// The new paragraph is placed directly below the first and the cursor goes to its
				// start.
				if(ps.divideParagraph(index, i)) {
					Paragraph np = ps.getParagraph(index + 1);
					np.setOffset(p.getHeight() + p.getOffset());
					updateCursorPos(new ParagraphPosition(np, 0), true);
					postWordChangeInfo();
					cancelSearch();
					checkWordCount();
				}
			}
		};
		
		Runnable undo = new Runnable() {
			@Override
			public void run() {
				// 合并doEnterKey断开的两个段落
				Paragraph p1 = ps.getParagraph(index);
				Paragraph p2 = ps.getParagraph(index + 1);

				if (ps.combineParagraph(p1, p2)) {
					updateCursorPos(
							new ParagraphPosition(p1, offset), true);
					postWordChangeInfo();
					cancelSearch();
				}
			}
		};
		
		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL, redo, undo, redo);
		UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL, true);
		list.add(undoRedoAction);
		mUndoRedo.addActionList(list, true);
	}
	
	/**
	 * Deletes length characters ending at startOffset. Before that it copies the stroke content of
	 * that range and re-applies onto the copy every text style span found in the same text range,
	 * so undo reinserts strokes and styling together. Example: offset 10 and length 3 copy range 7
	 * to 10. A bad range throws IndexOutOfBoundsException, which doBackKeyAction catches.
	 */
	private void doDeleteWordUndoRedo(final int paragraphIndex, final int startOffset, final int length)
			throws IndexOutOfBoundsException {
		final Paragraphs paragraphs = mLayout.getParagraphs();
		final ParagraphNode pn = (ParagraphNode)getParagraph(paragraphIndex);
		final ParagraphEditable[] modifying = new ParagraphEditable[1];
		modifying[0] = new ParagraphEditable(pn.getStrokeEditable(), startOffset - length, startOffset);
		// 保存段落文本原有样式
		final ParagraphEditable tp = new ParagraphEditable(pn.getTextEditable(), startOffset - length, startOffset);
		// 循环遍历各个字符所参与的样式span，以便在undo时能够还原此前的样式
		for (ISpan.ITextSpan span : tp.getSpans(0, tp.length(),
				ISpan.ITextSpan.class)) {
			// 计算段落中各个文本样式span的区间
			int spanStart = tp.getSpanStart(span);
			int spanEnd = tp.getSpanEnd(span);
			// 保留各个文本样式的状态
			int spanFlags = tp.getSpanFlags(span);
			// 储存此次删除所影响到的文本样式span，以便undo中做还原
			modifying[0].setSpan(span, spanStart, spanEnd, spanFlags);
		}
		// The cursor ends at startOffset minus the number of characters actually removed.
		Runnable doRunnable = new Runnable() {
			@Override
			public void run() {
				Paragraph p1 = getParagraph(paragraphIndex);
				int deleteLen = p1.deleteWord(startOffset, length);
				updateCursorPos(new ParagraphPosition(mEditCursor.getFocusParagraph(),
						startOffset - deleteLen), true);
				postWordChangeInfo();
				cancelSearch();
			}
		};
		// Undo reinserts the saved copy at the start of the deleted range, and the cursor goes
		// where insert reports.
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				Paragraph p1 = getParagraph(paragraphIndex);
				ParagraphPosition pp = paragraphs.insert(p1, startOffset
						- length, modifying);
				updateCursorPos(pp, true);
				postWordChangeInfo();
				cancelSearch();
			}
		};

		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL,
				doRunnable, undoRunnable, doRunnable);
		UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL, true);
		list.add(undoRedoAction);
		mUndoRedo.addActionList(list, true);
	}
	
	// 执行删除自然段操作(将该自然段与前一个自然段合并)，以及为其加入undo/redo action
	private void doCombinParagraphUndoRedo(final int paragraphIndex) {
		final Paragraphs paragraphs = mLayout.getParagraphs();
		// The join offset is the earlier paragraph's length at the time the action is built, and
		// the merged paragraph's alignment spans are saved so undo can split there and restore
		// them. The caller must pass an index of at least 1.
		final int mOffset = getParagraph(paragraphIndex-1).length();
		final ParagraphNode pn = (ParagraphNode)getParagraph(paragraphIndex);
		final ParagraphSpans paraAlignParagraphSpans = pn.getParagraphSpans(0, pn.length(), SpanCollection.AbsParaAlignSpan.class);
		// 实际合并自然段的操作
		Runnable doRunnable = new Runnable() {
			@Override
			public void run() {
				// 目标段落前已经不存在段落则直接返回
				if(paragraphIndex <= 0) {
					return;
				}
				
				Paragraph p1 = getParagraph(paragraphIndex);
				Paragraph p0 = getParagraph(paragraphIndex - 1);
				if (paragraphs.combineParagraph(p0, p1)) {
					updateCursorPos(new ParagraphPosition(p0, mOffset), true);
					if (mEnoteListener != null) {
						mEnoteListener.enoteLineChange(getCursorLine(),
								getTotalLines());
					}
					postWordChangeInfo();
					cancelSearch();
				}
			}
		};
		// Undo splits at the saved offset, re-applies the saved alignment to the split-off
		// paragraph, places it below the first and moves the cursor to its start.
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				// 在合并位置重新拆分段落，并还原被合并段落的对齐样式
				Paragraph p0 = getParagraph(paragraphIndex - 1);
				if (paragraphs.divideParagraph(paragraphIndex - 1, mOffset)) {
					Paragraph p1 = paragraphs.getParagraph(paragraphIndex);
					((ParagraphNode) p1).setParagraphSpans(paraAlignParagraphSpans);
					p1.setOffset(p0.getHeight() + p0.getOffset());
					updateCursorPos(new ParagraphPosition(p1, 0), true);
					postWordChangeInfo();
					cancelSearch();
				}
			}
		};

		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL,
				doRunnable, undoRunnable, doRunnable);
		UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL, true);
		list.add(undoRedoAction);
		mUndoRedo.addActionList(list, true);
	}

	/**
	 * @param selectLength
	 *            需要删去的长度，一次性删除以避免多次backspace操作
	 */
	public void doBackKeyAction(int selectLength) {
		setIsLastParagraphVirtual(false);
		
		final ParagraphNode pNode = (ParagraphNode) mEditCursor.getFocusParagraph();

		if (pNode == null) {
			return;
		}
		final int offset = mEditCursor.getFocusParagraphOffset();
		int pIndex = getParagraphIndex(pNode);
		// With characters before the cursor, one backspace removes min(selectLength, offset) of
		// them, so offset 2 with selectLength 5 removes 2.
		if (offset > 0) {
			try {
				int len = selectLength;
	            len = len > offset ? offset : len;					
				doDeleteWordUndoRedo(pIndex, offset,len);
			} catch (IndexOutOfBoundsException iobe) {
				iobe.printStackTrace();
			}	
		} else if ( offset == 0 ) {
			// At the start of a paragraph whose last alignment span is centre or right, the first
			// backspace only resets alignment; the next one merges with the previous paragraph. At
			// the start of the first paragraph nothing happens.
			SpanCollection.AbsParaAlignSpan[] spans = pNode.getTextEditable().getSpans(0, pNode.length(), SpanCollection.AbsParaAlignSpan.class);
			
			if ( spans.length > 0 && ( spans[spans.length-1].getAlignment() == Layout.Alignment.ALIGN_CENTER || spans[spans.length-1].getAlignment() == Layout.Alignment.ALIGN_RIGHT)) {
				
				//居中或右对齐时先清除段落对齐样式
				doRemoveParagraphAlignRedoUndo(pIndex);
				
				return ;
			}
			
			if(pIndex > 0){
				doCombinParagraphUndoRedo(pIndex);
			}
		}
	}
	
	/**
	 * 执行复制当前选择内容的操作
	 */
	public void doCopySelectAction() {
		// Copies only when a selection is active.
		if (mSelection == null) {
			return;
		} else if (mSelection != null && mSelection.isSelecting()) {
			EnoteClipboard.setContent(mContext, mSelection.getSelectContent());
		}
	}

	/**
	 * 执行粘贴的操作.
	 */
	public void doPasteAction() {
		// Unlike the other edits, the paste is applied right away and the action is registered
		// with false as the second argument; the redo runnable repeats the same insert at the same
		// place.
		if (!EnoteClipboard.hasContent(mContext))
			return;

		final Editable[] editables = EnoteClipboard.getContent(mContext);
		if (editables == null || editables.length == 0 || mLayout == null)
			return;
		
		final Paragraphs ps = mLayout.getParagraphs();
		if (ps == null || mEditCursor == null || mEditCursor.getFocusParagraph() == null)
			return;
		
		setIsLastParagraphVirtual(false);

		final ParagraphNode nodeBuf = (ParagraphNode) mEditCursor.getFocusParagraph();
		final int pIndex = ps.getParagraphIndex(mEditCursor.getFocusParagraph());
		final int offSet = mEditCursor.getFocusParagraphOffset();

		final ParagraphSpans undoAlignParaSpans = 
			nodeBuf.getParagraphSpans(0, nodeBuf.length(), SpanCollection.AbsParaAlignSpan.class);

		// The end of the pasted content is read from this first insert, so undo deletes from the
		// original cursor position to that end and then restores the paragraph's saved alignment.
		ParagraphPosition ppBuf = ps.insert(ps.getParagraph(pIndex), offSet, editables);
				
		updateCursorPos(ppBuf, true);
		postWordChangeInfo();
		cancelSearch();
		checkWordCount();

		Runnable doRunnable = new Runnable() {
			@Override
			public void run() {
				Paragraph pBuf = ps.getParagraph(pIndex);
				ParagraphPosition ppBuf = ps.insert(pBuf, offSet, editables);
				updateCursorPos(ppBuf, true);
				postWordChangeInfo();
				cancelSearch();
				checkWordCount();
			}
		};

		final int pNewEndIndex = ps.getParagraphIndex(ppBuf.getParagraph());
		final int pNewEndOffset = ppBuf.getOffset();
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				Paragraph pStart = ps.getParagraph(pIndex);
				Paragraph pEnd = ps.getParagraph(pNewEndIndex);
				
				ParagraphPosition ppBuf = ps.delete(pStart, offSet, pEnd, pNewEndOffset);
				
				// 删除后还原原始段落的对齐样式
				((ParagraphNode)ppBuf.getParagraph()).setParagraphSpans(undoAlignParaSpans);
				
				updateCursorPos(ppBuf, true);
				postWordChangeInfo();
				cancelSearch();
			}
		};

		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL, doRunnable, undoRunnable, doRunnable);
		UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL, true);
		list.add(undoRedoAction);
		mUndoRedo.addActionList(list, false);
	}

	/**
	 * 执行选择的粘贴操作.
	 */
	public void doPasteSelectAction() {
		// Replaces the selected range with the clipboard content and needs an active selection.
		if (!EnoteClipboard.hasContent(mContext) || mSelection == null 
				|| !mSelection.isSelecting() || mLayout == null)
			return;
		
		doReplace(mSelection.getStartPosition(), mSelection.getEndPosition(), EnoteClipboard.getContent(mContext));
	}

	/**
	 * 替换指定范围的内容
	 * @param startPos
	 * @param endPos
	 * @param editables
	 */
	public void doReplace(EnotePosition startPos, EnotePosition endPos, final Editable[] editables) {
		if(startPos == null || endPos == null)
			return;
		
		if (editables == null) {
			Log.e(TAG, "[doPasteSelectAction] Clipboard has no content");
			return;
		}
		final Paragraphs ps = mLayout.getParagraphs();
		if (ps== null)
			return;
		setIsLastParagraphVirtual(false);
		
		// The old content is copied before replacing so undo can put it back. Undo replaces from
		// the old start to the new end; replacing (0, 2)-(1, 4) with content ending at (3, 1) is
		// undone by replacing (0, 2)-(3, 1) with the saved copy.
		final Editable[] oldContent = EnoteSelectionUtil.getEditableArr(this, startPos, endPos);
		
		final int pStartIndex = startPos.getIndex();
		final int pStartOffset = startPos.getOffset();
		final int pEndIndex = endPos.getIndex();
		final int pEndOffset = endPos.getOffset();

		// Selection mode ends before the document changes, so the action bar does not act on a
		// selection whose range is gone.
		stopSelectionMode();
		ParagraphPosition ppBuf = ps.replace(getParagraph(pStartIndex),
				pStartOffset, getParagraph(pEndIndex), pEndOffset, editables);
		updateCursorPos(ppBuf, true);
		postWordChangeInfo();
		cancelSearch();
		checkWordCount();

		Runnable doRunnable = new Runnable() {
			@Override
			public void run() {
				stopSelectionMode();
				Paragraph pStartBuf = getParagraph(pStartIndex);
				Paragraph pEndBuf = getParagraph(pEndIndex);
				ParagraphPosition ppBuf = ps.replace(pStartBuf, pStartOffset,
						pEndBuf, pEndOffset, editables);
				updateCursorPos(ppBuf, true);
				postWordChangeInfo();
				cancelSearch();
				checkWordCount();
			}
		};

		final int pNewEndIndex = ps.getParagraphIndex(ppBuf.getParagraph());
		final int pNewEndOffset = ppBuf.getOffset();
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				stopSelectionMode();
				Paragraph pStartBuf = getParagraph(pStartIndex);
				Paragraph pEndBuf = getParagraph(pNewEndIndex);
				ParagraphPosition ppBuf = ps.replace(pStartBuf, pStartOffset,
						pEndBuf, pNewEndOffset, oldContent);
				updateCursorPos(ppBuf, true);
				postWordChangeInfo();
				cancelSearch();
			}
		};

		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL,
				doRunnable, undoRunnable, doRunnable);
		UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL, true);
		list.add(undoRedoAction);
		mUndoRedo.addActionList(list, false);
	}

	/**
	 * 执行删除选择内容的操作
	 */
	public void doDeleteSelectAction() {
		if (mSelection == null || !mSelection.isSelecting() || mLayout == null) {
			return;
		}
		
		setIsLastParagraphVirtual(false);
		doDeleteContent(mSelection.getStartPosition(), mSelection.getEndPosition());
	}

	/**
	 * 删除文档内容.
	 * 
	 * @param startPos  删除开始位置
	 * @param endPos    删除结束位置.
	 */
	public void doDeleteContent(EnotePosition startPos, EnotePosition endPos) {
		// Registers the delete as an undoable action and runs nothing here itself. The deleted
		// content is copied first, and undo reinserts it at the start position.
		final Paragraphs ps = mLayout.getParagraphs();
		if (ps == null) {
			return;
		}
		setIsLastParagraphVirtual(false);
		if (startPos == null || endPos == null) {
			return;
		}

		final Editable[] selectContent = EnoteSelectionUtil.getEditableArr(this, startPos, endPos);
		
		final int pStartIndex = startPos.getIndex();
		final int pStartOffset = startPos.getOffset();
		final int pEndIndex = endPos.getIndex();
		final int pEndOffset = endPos.getOffset();
		
		// Redo puts the cursor back on strokes or text according to the start position's focus
		// flag. Cursor updates here pass false, so only movePointIntoView may scroll.
		final boolean viewFocusStrokeRedo = startPos.isFocusStroke;
		
		Runnable deleteRunnable = new Runnable() {
			@Override
			public void run() {
				Paragraph startP = getParagraph(pStartIndex);
				Paragraph endP = getParagraph(pEndIndex);
				ParagraphPosition ppBuf = ps.delete(startP, pStartOffset,
						endP, pEndOffset);
				mEditCursor.setFocusStroke(viewFocusStrokeRedo);
				
				updateCursorPos(ppBuf, false);
				postWordChangeInfo();
				cancelSearch();
			}
		};
		
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				Paragraph startP = getParagraph(pStartIndex);
				ParagraphPosition ppBuf = ps.insert(startP, pStartOffset,
						selectContent);
				updateCursorPos(ppBuf, false);
				postWordChangeInfo();
				cancelSearch();
			}
		};
		
		UndoRedoAction undoRedoAction = new UndoRedoAction(
				UNDO_REDO_LABEL, deleteRunnable, undoRunnable, deleteRunnable);
		
		UndoRedoActionList actionList = new UndoRedoActionList(
				UNDO_REDO_LABEL, true);
		actionList.add(undoRedoAction);
		mUndoRedo.addActionList(actionList, true);
	}
	
	/**
	 * 执行剪切当前选择内容的操作
	 */
	public void doCutSelectAction() {
		// Copy runs before delete, while the selection still holds the content.
		doCopySelectAction();
		doDeleteSelectAction();
	}
	
	/**
	 * 插入图片.
	 */
	public void doInsertPicAction(Bitmap bmp) {
		// Inserts a one-character placeholder at the cursor and attaches image spans to it in both
		// the text and the stroke editables. The bitmap is registered with ImageProvider under a
		// name taken from the current time, which both spans refer to.
		setIsLastParagraphVirtual(false);
		
		ParagraphNode pull = (ParagraphNode) mEditCursor.getFocusParagraph();
		
		final int index = getEnoteLayout().getParagraphs().getParagraphIndex(pull);
		final int start = mEditCursor.getFocusParagraphOffset();
		// The placeholder is one character long, so the span covers start to start + 1.
		final int end = start + "\u56fe".length();
		final String imgName =  String.valueOf(System.currentTimeMillis());	
		final Bitmap bitmap = bmp;
		
		Runnable doRunnable =  new Runnable() {
			@Override
			public void run(){
				
				// Redo uses whatever paragraph the cursor focuses when it runs, while undo uses
				// the index captured now.
				ParagraphNode newPull = (ParagraphNode) mEditCursor.getFocusParagraph();
				Word word = new Word();
				word.penText = "\u56fe";
				ArrayList<Word> listT = new ArrayList<Word>(1);
				listT.add(word);
				newPull.addWords(listT, start);
				
				// A null bitmap still inserts the placeholder, with a default 40 x 40 size and an
				// error logged.
				int imgWidth = 40;
				int imgHeight = 40;
				if (bitmap != null) {
					imgWidth = bitmap.getWidth();
					imgHeight = bitmap.getHeight();
					
					//对图形尺寸的限制
					float scale = ((float) imgWidth) / imgHeight;
					// Aspect ratio is kept. An image wider than the maximum ratio is limited by
					// width: a 2:1 image whose width is over IMG_DEF_MAX_WIDTH gets that width and
					// half of it as height. Other images are limited by IMG_DEF_MAX_HEIGHT in the
					// same way.
					if( scale > ((float)Constants.IMG_DEF_MAX_WIDTH) /Constants.IMG_DEF_MAX_HEIGHT){
						//以宽度为准
						if(imgWidth > Constants.IMG_DEF_MAX_WIDTH){
							imgWidth = Constants.IMG_DEF_MAX_WIDTH;
							imgHeight = (int)(imgWidth / scale);
						}
					}else{
						//以高度为准
						if(imgHeight > Constants.IMG_DEF_MAX_HEIGHT){
							imgHeight = Constants.IMG_DEF_MAX_HEIGHT;
							imgWidth = (int)(imgHeight * scale);
						}
					}
					
					ImageProvider.getInstance().addBitmap(imgName, bitmap);
				} else {
					Log.e(TAG, "[addImg] error, bitmap is null!");
				}

				// The same name and size go to both spans so the image shows in text and stroke
				// views alike.
				Editable textEditable = newPull.getTextEditable();
				textEditable.setSpan(new SpanCollection.ETextImageSpan(imgName, imgWidth, imgHeight),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Editable strokeEditable = newPull.getStrokeEditable();
				strokeEditable.setSpan(new SpanCollection.EStrokeImageSpan(imgName, imgWidth, imgHeight), 
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				ParagraphPosition ppBuf3 = new ParagraphPosition(newPull, end);
				updateCursorPos(ppBuf3, true);
				postWordChangeInfo();
				cancelSearch();

				newPull.updateBound();
				invalidate();

				checkWordCount();
			}
		};
		
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {		
				// Undo deletes the placeholder range from the paragraph at the captured index,
				// which removes the spans with it.
				ParagraphNode newPull = (ParagraphNode) EnoteEditor.this
						.getEnoteLayout().getParagraphs().getParagraph(index);
				ParagraphPosition ppBuf3 = EnoteEditor.this
						.getEnoteLayout()
						.getParagraphs()
						.delete(newPull, start, newPull,
								end);
				
				updateCursorPos(ppBuf3, true);
				postWordChangeInfo();
				cancelSearch();
				
				EnoteEditor.this.invalidate();
			}
		};
		
		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL, doRunnable, undoRunnable, doRunnable);
		UndoRedoActionList actionList = new UndoRedoActionList(UNDO_REDO_LABEL, true);
		actionList.add(undoRedoAction);
		addActionList(actionList, true);
	}
	
	/**
	 * Drops the most recent undo lists without running them. canUndo is checked once, before the
	 * loop, not before each removal.
	 */
	public void popupUndoAction(int stepcount) {
		if (mUndoRedo != null && mUndoRedo.canUndo()) {
			for (int i = 0; i < stepcount; ++i) {
				mUndoRedo.removeLastUndoActionList();
			}
			
		}
	}

	/**
	 * Drops the most recent redo lists without running them; canRedo is checked once, before the
	 * loop.
	 */
	public void popupRedoAction(int stepcount) {
		if (mUndoRedo != null && mUndoRedo.canRedo()) {
			for (int i = 0; i < stepcount; ++i) {
				mUndoRedo.removeLastRedoActionList();
			}
		}
	}

	@Override
	public void onBeforeLoad(EnoteLayout enoteLayout) {
		
	}

	@Override
	public void onAfterLoad(EnoteLayout enoteLayout) {
		
		// After a file loads, the spans are brought into the shape the editor expects, in several
		// passes: default styles, stroke bold, underline and italic, first-line indent, stroke
		// size mapping, and optional paragraph indent.
		Paragraphs ps = enoteLayout.getParagraphs();
		int paraCount = ps.count();
		
		// Gives each paragraph default text and stroke styles over its whole length. The loop
		// stops at the first paragraph that already has any style span and leaves it and later
		// paragraphs as they are.
		for (int i = 0; i < paraCount; ++i) {
			ParagraphNode paragraph = (ParagraphNode) ps.getParagraph(i);

			Editable textEdit = paragraph.getTextEditable();
			Editable strokeEdit = paragraph.getStrokeEditable();
			
			int pLen = paragraph.length();
			
			// 如果此段落存在textSpan或strokespan则直接退出
			if ((0 < textEdit.getSpans(0, paragraph.length(), ISpan.ITextSpan.class).length)
					|| (0 < strokeEdit.getSpans(0, paragraph.length(), ISpan.IStrokeSpan.class).length)){
				break;
			}
			
			textEdit.setSpan(new SpanCollection.ETextTypefaceSpan(Constants.DEFAULT_TEXT_TYPEFACE), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textEdit.setSpan(new SpanCollection.ETextAbsoluteSizeSpan(24), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textEdit.setSpan(new SpanCollection.ETextForegroundColorSpan(Color.BLACK), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textEdit.setSpan(new SpanCollection.ETextParaAlignSpan(0), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textEdit.setSpan(new SpanCollection.ETextBoldSpan(false), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textEdit.setSpan(new SpanCollection.ETextItalicSpan(false), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textEdit.setSpan(new SpanCollection.ETextUnderlineSpan(false), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			
			strokeEdit.setSpan(new SpanCollection.EStrokeAbsoluteSizeSpan(44), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeColorSpan(Color.BLACK), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeForegroundColorSpan(Color.BLACK), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeParaAlignSpan(0), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeTypefaceSpan(Constants.DEFAULT_STROKE_TYPEFACE), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);				
		}
		
		//为兼容旧已有编辑过的enote文件
		for (int i = 0; i < paraCount; ++i) {
			// Adds stroke bold, underline and italic spans set to false; the loop stops at the
			// first paragraph that already has a stroke bold span.
			ParagraphNode paragraph = (ParagraphNode) ps.getParagraph(i);
			Editable strokeEdit = paragraph.getStrokeEditable();
			
			// 如果此段落存在EStrokeBoldSpan则直接退出
			if (0 < strokeEdit.getSpans(0, paragraph.length(), SpanCollection.EStrokeBoldSpan.class).length)
				break;
			
			int pLen = paragraph.length();
			strokeEdit.setSpan(new SpanCollection.EStrokeBoldSpan(false), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeUnderlineSpan(false), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeItalicSpan(false), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		
		//为兼容旧已有编辑过的enote文件
		for (int i = 0; i < paraCount; ++i) {
			// Resets indent to 0 on paragraphs whose last stroke indent span indents the first
			// line; the loop stops at the first paragraph without such a span.
			ParagraphNode paragraph = (ParagraphNode) ps.getParagraph(i);

			Editable textEdit = paragraph.getTextEditable();
			Editable strokeEdit = paragraph.getStrokeEditable();
			
			SpanCollection.EStrokeParaIndentSpan[] paraIndentSpans =
				strokeEdit.getSpans(0, paragraph.length(), SpanCollection.EStrokeParaIndentSpan.class);
			
			if (0 == paraIndentSpans.length || !paraIndentSpans[paraIndentSpans.length-1].isIndentFirstLine())
				break;
			
			int pLen = paragraph.length();
			
			textEdit.setSpan(new SpanCollection.ETextParaIndentSpan(0), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			strokeEdit.setSpan(new SpanCollection.EStrokeParaIndentSpan(0), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);	
		}
		
		//为兼容旧文件样式的映射（文字大小不一致的问题）
		TextStrokeSizeInfo.prepareInstance(mContext);
		// Only the first text size span of the first paragraph is checked. When it has no matching
		// stroke size span, or the stroke size differs from the one TextStrokeSizeInfo maps from
		// the text size, every stroke size span in the document is rewritten from its text size.
		TextStrokeSizeInfo tsInfo = TextStrokeSizeInfo.getInstance();		
		boolean bKeepTextFileStyle = true;
		
		if (paraCount > 0) {
			ParagraphNode itemP = (ParagraphNode) ps.getParagraph(0);
			Editable itemsTextEdit = itemP.getTextEditable();
			Editable itemsStrokeEdit = itemP.getStrokeEditable();
			
			SpanCollection.ETextAbsoluteSizeSpan[] tAbSpans = itemsTextEdit.getSpans(0, 
					itemsTextEdit.length(), SpanCollection.ETextAbsoluteSizeSpan.class);
			
			if (tAbSpans.length > 0) {
				SpanCollection.ETextAbsoluteSizeSpan toTSpan = tAbSpans[0];
				SpanCollection.EStrokeAbsoluteSizeSpan[] sAbSpans = itemsStrokeEdit.getSpans(
						itemsTextEdit.getSpanStart(toTSpan), itemsTextEdit.getSpanEnd(toTSpan),
						SpanCollection.EStrokeAbsoluteSizeSpan.class);	
				
				if (sAbSpans.length <= 0
						|| sAbSpans[0].getSize() != tsInfo.getStrokeSizeByTextSize(toTSpan.getSize()))
				{
					bKeepTextFileStyle = false;
				}
			}
		}

		// After remapping, relayout is needed because stroke glyph sizes changed.
		if (!bKeepTextFileStyle)  {
			for (int i = 0; i < paraCount; ++i) {
				ParagraphNode itemP = (ParagraphNode) ps.getParagraph(i);
				Editable itemsTextEdit = itemP.getTextEditable();
				Editable itemsStrokeEdit = itemP.getStrokeEditable();
				
				SpanCollection.ETextAbsoluteSizeSpan[] tAbSpans = itemsTextEdit.getSpans(0, 
						itemsTextEdit.length(), SpanCollection.ETextAbsoluteSizeSpan.class);
				
				for (int m = 0; m < tAbSpans.length; ++m) {
					SpanCollection.ETextAbsoluteSizeSpan toTSpan = tAbSpans[m];
					int start = itemsTextEdit.getSpanStart(toTSpan);
					int end = itemsTextEdit.getSpanEnd(toTSpan);
					
					int size = tsInfo.getStrokeSizeByTextSize(toTSpan.getSize());
					SpanCollection.EStrokeAbsoluteSizeSpan toSSpan = new SpanCollection.EStrokeAbsoluteSizeSpan(size);
					
					itemsStrokeEdit.setSpan(toSSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			getEnoteLayout().relayout();  //此时stroke的字体大小需要重新映射
		}		
		
		// 是否开启段落缩进
		SharedPreferences pref = mContext.getSharedPreferences("enote_document_info", Context.MODE_PRIVATE);
		// When the paragraph_indent preference is on, every paragraph gets an indent span on both
		// editables, followed by a relayout.
		boolean textResultSpeachLeft = pref.getBoolean("paragraph_indent", false);
		if(textResultSpeachLeft) {
			for (int i = 0; i < paraCount; ++i) {
				ParagraphNode paragraph = (ParagraphNode) ps.getParagraph(i);
				Editable textEdit = paragraph.getTextEditable();
				Editable strokeEdit = paragraph.getStrokeEditable();
				int pLen = paragraph.length();
				textEdit.setSpan(new ParaIndentSpan(true), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				strokeEdit.setSpan(new ParaIndentSpan(true), 0, pLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			getEnoteLayout().relayout();
		}
	}

	@Override
	public void onBeforeSave(EnoteLayout enoteLayout) {}

	@Override
	public void onAfterSave(EnoteLayout enoteLayout) {}

	@Override
	public void onPenWrite(MotionEvent event) {}

	public void setEnoteListener(EnoteListener listener) {
		mEnoteListener = listener;
	}

	/**
	 * Sums paragraph lengths, so the result counts characters; it is 0 without a layout.
	 */
	public int getTotalWords() {
		int totalWords = 0;
		if (mLayout == null || mLayout.getParagraphs() == null) {
			return totalWords;
		}
		Paragraphs paragraphs = mLayout.getParagraphs();
		for (int i = 0; i < paragraphs.count(); i++) {
			Paragraph paragraph = paragraphs.getParagraph(i);
			if (paragraph == null) {
				continue;
			}
			totalWords += paragraph.length();
		}
		return totalWords;
	}

	/**
	 * Counts the lines of the stroke layout of each paragraph; the text layout is not counted.
	 */
	public int getTotalLines() {
		int totalLines = 0;
		if (mLayout == null || mLayout.getParagraphs() == null) {
			return totalLines;
		}

		Paragraphs paragraphs = mLayout.getParagraphs();
		for (int i = 0; i < paragraphs.count(); i++) {
			Paragraph paragraph = paragraphs.getParagraph(i);
			if (paragraph == null) {
				continue;
			}
			Layout[] layout = paragraph.getLayout();
			if ((layout == null) || (layout != null && layout[0] == null)) {
				continue;
			}
			totalLines += layout[0].getLineCount();
		}

		return totalLines;
	}

	/**
	 * One-based line number of the cursor across the document, taken from stroke layouts. With
	 * earlier paragraphs of 3 and 2 lines and the cursor on the second line of its paragraph, 3 +
	 * 2 + 1 + 1 gives 7.
	 */
	public int getCursorLine() {
		Paragraph paragraph = mEditCursor.getFocusParagraph();
		if (paragraph == null || mLayout == null
				|| mLayout.getParagraphs() == null) {
			return 0;
		}

		Paragraphs paragraphs = mLayout.getParagraphs();
		int index = paragraphs.getParagraphIndex(paragraph);
		int cursorLine = 0;
		for (int i = 0; i < index; i++) {
			Paragraph p = paragraphs.getParagraph(i);
			if (p == null || p.getLayout() == null) {
				continue;
			}
			cursorLine += p.getLayout()[0].getLineCount();
		}

		Layout[] layout = paragraph.getLayout();

		if (layout != null && layout.length >= 0 && layout[0] != null) {
			cursorLine += (layout[0].getLineForOffset(mEditCursor
					.getFocusParagraphOffset()) + 1);
		}
		return cursorLine;
	}

	
	/**
	 * 查找文字.
	 * 
	 * @param name 查找指定文字
	 */
	public void doSearchAll(String name) {
		// Runs the search off the UI thread; the hits are drawn by mSearch in onDraw once the task
		// triggers a redraw.
		if (mSearch == null) {
			mSearch = new EnoteSearch(this);
		}
		mSearchAllTask = new SearchAllTask();
		mSearchAllTask.execute(name);
	}

	public void doSearchOne(String text, boolean forward) {
		if (mSearch == null) {
			mSearch = new EnoteSearch(this);
		}

		mSearchOneTask = new SearchOneTask(forward);
		mSearchOneTask.execute(text);
	}
	
	/**
	 * 高亮显示当前选择项并且将当前选择项移动到可见区域 往前查找或往后查找
	 * 
	 * @param forward
	 *            为true时为往后查找，否则往前查找
	 */
	public void moveFocus(boolean forward) {
		// Moves to the next or previous stored hit and scrolls it into view when it is off screen.
		if (mSearch == null) {
			return;
		}
		if (mSearch.moveFocus(forward)) {
			ParagraphPosition pp = mSearch.getFocusResult();
			if (pp != null && pp.getParagraph() != null) {
				checkToScroll(pp);
			}
			invalidate();
		}
	}
	
	/**
	 * Finds one hit from the cursor on a background thread and then puts the cursor right after
	 * it.
	 */
	private class SearchOneTask extends
			AsyncTask<String, Void, List<ParagraphPosition>> {
		private boolean forward = true;

		SearchOneTask(boolean forward) {
			this.forward = forward;	
		}

		@Override
		protected List<ParagraphPosition> doInBackground(String... params) {
			if (params[0] == null || params[0].length() <= 0) {
				return null;
			}
			
			String preSearch = mSearch.getSearchText();
			ParagraphPosition lastFocusResult = mSearch.getFocusResult();
			ParagraphPosition startPosition = getCursorPosition();
			// A repeated backward search would find the same hit again, because the cursor was
			// left right after it. When the text matches the last search and the cursor is exactly
			// there, the search starts one character before the hit: hit 10, length 3 and cursor
			// 13 give start 9.
			if (lastFocusResult != null
					&& params[0].equalsIgnoreCase(preSearch) && !forward
					&& startPosition.getParagraph() == lastFocusResult.getParagraph() 
					&& startPosition.getOffset() == lastFocusResult.getOffset() + preSearch.length()) {
				int backInc = -1;
				startPosition = new ParagraphPosition(startPosition.getParagraph(), lastFocusResult.getOffset() + backInc);
					
			}
			
			if (mSearch.doSearchOneFrom(params[0], startPosition, forward)) {
				return mSearch.getSearchResult();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ParagraphPosition> pps) {
			// The cursor is hidden while a hit is shown, and the view scrolls only when the hit is
			// off screen; otherwise it just redraws. No hit shows a toast.
			if (pps != null && pps.size() > 0) {
				ParagraphPosition pp = pps.get(0);
				if(pp != null)
				{
					mEditCursor.updateCursorPosition(getParagraphIndex(pp.getParagraph()), pp.getOffset()
							+ mSearch.getSearchText().length());
					mEditCursor.showCursor(false);
					
					if (!checkToScroll(pp)) {
						EnoteEditor.this.invalidate();
					}
				}
			}else{
				EnoteToast.show(mContext, R.string.writer_search_notmatch);
			}
		}

		@Override
		protected void onCancelled(List<ParagraphPosition> res) {
			mSearch.cancelSearch();
		}

		/**
		 * Falls back to the start of the first paragraph when the cursor has no paragraph.
		 */
		private ParagraphPosition getCursorPosition() {
			Paragraph p = mEditCursor.getFocusParagraph();
			int offset = 0;
			if (mEditCursor.getFocusParagraph() == null) {
				p = mLayout.getParagraphs().getParagraph(0);
			} else {
				offset = mEditCursor.getFocusParagraphOffset();
			}
			return new ParagraphPosition(p, offset);
		}

	}

	/**
	 * Turns a hit into a screen y and scrolls when it is above the top or too low to show its
	 * whole line.
	 */
	private boolean checkToScroll(ParagraphPosition paraPos) {
		boolean scroll = false;
		if (paraPos != null && paraPos.getParagraph() != null) {
			EnotePosition enotePos = new EnotePosition(getParagraphIndex(paraPos.getParagraph()), paraPos.getOffset() );
			// top point
			Point top = EnoteUtil.getTopPoint(getParagraph(enotePos.getIndex()), enotePos, mPaddingTop);
			int cursorCurtop = top.y - getScrollY() + getPaddingTop();
			
			if(cursorCurtop < 0 || cursorCurtop > getHeight() - EnoteUtil.getLineHeight(getParagraph(enotePos.getIndex()), enotePos))
			{
				// The hit is placed 100 px below the top, so a hit at content y 3000 scrolls to
				// 2900.
				int dy = top.y - 100; // 留出一些距离，避免定位到屏幕顶部时显示不全

				smoothScrollTo(0, dy);

				scroll = true;
			}
		}
		return scroll;
	}
	
	/**
	 * 撤销查找
	 */
	public void cancelSearch() {
		// Every edit calls this, so stored hits, whose positions a change would make stale, are
		// cleared and both search tasks are cancelled. It also shows the cursor again.
		if (mSearch != null) {
			mSearch.cancelSearch();
		}
		if (mSearchAllTask != null) {
			mSearchAllTask.cancel(true);
		}
		if (mSearchOneTask != null) {
			mSearchOneTask.cancel(true);
		}

		mEditCursor.showCursor(true);
	}

	/**
	 * 获取Note内容的显示起始位置.
	 * 
	 * @return ParagraphPosition
	 */
	public ParagraphPosition getStartPosition() {
		if (mLayout == null || mLayout.getParagraphs() == null) {
			return null;
		}

		final Paragraph pu = mLayout.getParagraphs().getParagraph(0);
		if (pu == null) {
			return null;
		}
		return new ParagraphPosition(pu, 0);
	}
	
	public ParagraphPosition getEndPosition() {
		if (mLayout == null || mLayout.getParagraphs() == null) {
			return null;
		}
		
		final Paragraphs paragraphs = mLayout.getParagraphs();
		final Paragraph pu = mLayout.getParagraphs().getParagraph(
				paragraphs.count() - 1);
		ParagraphPosition pp = null;
		if (pu == null) {
			return pp;
		}
		Editable[] editables = pu.getEditable();
		if(editables == null)
			return pp;
		// The end offset is the first editable's length minus one, so an empty last paragraph
		// gives -1.
		pp = new ParagraphPosition(pu, editables[0].length() -1);
		return pp;
	}

	public int getMode() {
		return mLayout.getMode();
	}
	
	public boolean getCusorIsFocusStroke(){
		return mEditCursor.getIsFocusStroke();
	}
	
	/**
	 * Invalidates only a 10 px wide strip around the cursor x, spanning the cursor height, so each
	 * blink redraws a small area instead of the whole document.
	 */
	private void invalidateCursorPath() {
		if (mEditCursor != null) {
			Point point = mEditCursor.getCursorBottomPoint();
			if (point != null ) {
				Rect r = new Rect(point.x + mPaddingLeft - 5, point.y
						- mEditCursor.getCursorHeight()+ mPaddingTop,
						point.x + mPaddingLeft  + 5, point.y+ mPaddingTop);
				invalidate(r);
			}
		}
	}

	
	/**
	 * Resets the blink phase so the cursor is visible for the next 500 ms and replaces any pending
	 * blink with one due at that point.
	 */
	private void makeBlink() {
		mShowCursor = SystemClock.uptimeMillis();
		if (mBlink == null) {
			mBlink = new Blink(this);
		}
		mBlink.removeCallbacks(mBlink);
		mBlink.postAtTime(mBlink, mShowCursor + BLINK);
	}
	
	/**
	 * 执行Runnable，done为true时在当前线程执行，否则在新线程中执行
	 * @param run
	 */
	public void enqueue(Runnable run, boolean done, boolean cancel){
		// done true runs the work on the caller's thread, otherwise on a new thread; either way
		// search is cleared first, and cancel also ends selection mode.
		if(run != null){
			if(cancel){
				stopSelectionMode();
			}
			cancelSearch();
			if(done){
				run.run();
			}else{
				new Thread(run).start();
			}
		}
	}
	
	/**
	 * 制作一个UndoRedoAction，该Action为将指定内容粘贴到某段落的某偏移量上。
	 * @param pIndex 定位段落的位置
	 * @param offSet 段落中的偏移量
	 * @param paste 需要粘贴的字符串
	 * @return 返回一个UndoRedoAction对象。
	 */
	public UndoRedoAction makePasteParagraphUndoRedoAction(final int pIndex, final int offSet, final String paste){
		
		// Builds an action for paste work done on a background thread and returns it without
		// registering it. Redo inserts the text and splits the paragraph right after it, so the
		// pasted text ends its paragraph; undo deletes from the insert offset to the start of the
		// next paragraph, which also merges them.
		final Paragraphs ps0 = mLayout.getParagraphs();
		Runnable doRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				// Runs under the shared lock because it may change paragraphs off the UI thread
				// while draw or save read them.
				synchronized (EnoteEditor.this.SEMAPHORE_UNDOREDO) {
					
					Editable[] es = new Editable[1];
					es[0] = Peditable.Factory.newInstance(paste );
					
					if(pIndex < ps0.count()) {
						Paragraph toBeAppend = ps0.getParagraph(pIndex);
						ParagraphPosition pp = ps0.insert(toBeAppend, offSet, es);
						// The cursor update goes through the handler instead of being done here,
						// because the view can only be changed on its own thread.
						if(ps0.divideParagraph(pIndex, pp.getOffset())){
							//发送消息，通知修改
							EnoteEditor.this.sendUpdateImportParagraphMsg(pp);
						}
					}
				}
			}
		};
		final int pNewEndIndex = pIndex + 1;
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				
				synchronized (EnoteEditor.this.SEMAPHORE_UNDOREDO) {
					
					if(pIndex < ps0.count()) {
						final Paragraph pBuf = ps0.getParagraph(pIndex);
						Paragraph pulBuf = ps0.getParagraph(pNewEndIndex);
						ParagraphPosition pp = ps0.delete(pBuf, offSet, pulBuf, 0); //删除掉刚粘贴的内容
						EnoteEditor.this.sendUpdateImportParagraphMsg(pp);
					}
				}
			}
		};

		return new UndoRedoAction(UNDO_REDO_LABEL, doRunnable, undoRunnable, doRunnable);
	}
	
	/**
	 * Only the index and offset are sent, in a Bundle, and the handler turns them back into a
	 * position on the handler's thread.
	 */
	private void sendUpdateImportParagraphMsg(ParagraphPosition pp) {
		if(pp != null){
			Message msg = Message.obtain();
			msg.what = EnoteEditor.MSG_UPDATE_IMPORT_PARAGRAPH;
			
			Bundle data = new Bundle();
			data.putInt("pIndex", getParagraphIndex(pp.getParagraph()));
			data.putInt("pOffset", pp.getOffset());
			
			msg.setData(data);
			mEditorHandler.sendMessage(msg);
		}		
	}
	
	private void handsendUpdateImportParagraphMsg(Message msg){
		if(msg != null){
			
			Bundle data = msg.getData();
			if(data == null){
				return ;
			}
			int pIndex = data.getInt("pIndex");
			int pOffset = data.getInt("pOffset");
			cancelSearch();
			// The cursor move and the count update each take the lock so they read paragraphs
			// while no background action is changing them.
			synchronized (SEMAPHORE_UNDOREDO) {
				this.moveCursorIntoView(new EnotePosition(pIndex, pOffset));
			}
			invalidate();
			
			synchronized (SEMAPHORE_UNDOREDO) {
				postWordChangeInfo();
			}
		}
	}

	private ActionMode.Callback mActionModeCallback;

	/**
	 * The selection bar is shown or refreshed only for a non-empty range, and dismissed otherwise.
	 * The action mode is started once per selection and then styled by customActionMode.
	 */
	private void enterSelectionMode() {
		if (mSelection.getStartPosition() != null
				&& mSelection.getEndPosition() != null
				&& !mSelection.getStartPosition().equals(mSelection.getEndPosition())) {
			if (mSelectionBar != null && mSelectionBar.isShowing()) {
				mSelectionBar.refresh(mSelection);
				mSelectionBar.updatePosition();
			} else {
				mSelectionBar = new SelectionBar(this, mSelection);
				mSelectionBar.show();
			}
		} else {
			if (mSelectionBar != null) {
				mSelectionBar.dismiss();
			}
		}

		// mSelectionActionMode is reset to null by stopSelectionMode and cancelSelection, which
		// lets the next selection start a new one.
		if (mSelectionActionMode == null) {
			mActionModeCallback = new SelectionActionModeCallback(this);
			mSelectionActionMode = startActionMode(mActionModeCallback);
			customActionMode(mSelectionActionMode);
		}

	}

	/**
	 * 退出粘贴板模式.
	 */
	public void stopSelectionMode() {
		// Ends only the action mode; the selection itself is kept until cancelSelection.
		if (mSelectionActionMode != null) {
			mSelectionActionMode.finish();
		}
		mSelectionActionMode = null;
	}
	

	/**
	 * Finds all hits on a background thread and redraws when at least one was found.
	 */
	private class SearchAllTask extends
			AsyncTask<String, Void, List<ParagraphPosition>> {

		@Override
		protected List<ParagraphPosition> doInBackground(String... params) {
			return mSearch.doSearchAll(params[0]);
		}

		@Override
		protected void onPostExecute(List<ParagraphPosition> pps) {
			if (pps != null && pps.size() > 0)
				EnoteEditor.this.invalidate();
		}

		@Override
		protected void onCancelled(List<ParagraphPosition> res) {
			mSearch.cancelSearch();
		}
	}
	
	// 修改ActionMode中第一个文字按钮（从后往前找）的颜色和字号
	private void customActionMode(ActionMode selectionActionMode) {
		// Needs an Activity context because of the cast. It searches the decor view by fixed view
		// ids, and when both views are found it restyles the last TextView child of the action bar
		// view.
		View actionBarContainer = ((Activity) this.getContext())
				.getWindow().getDecorView().findViewById(16909233);

		if (actionBarContainer != null) {
			View contextView = actionBarContainer.findViewById(16909032);
			if ( contextView != null ) {
				if (contextView != null && contextView instanceof ViewGroup) {
					ViewGroup actionbarView = (ViewGroup) contextView;
					// The loop runs from the last child down and stops at the first TextView it
					// finds.
					for ( int i = actionbarView.getChildCount() - 1 ; i >= 0; i--) {
						View v = actionbarView.getChildAt(i);
						if ( v != null && v instanceof TextView) {
							TextView t = (TextView) v;
							t.setTextColor( mContext.getResources().getColor( R.color.black));
							t.setTextSize(18 * getResources().getDisplayMetrics().density);
							
							break;
						}
					}
				}
			}
		}
		
	}
	
	private void setIsLastParagraphVirtual(boolean val) {
		mIsLastParagraphVirtual = val;
	}
	
	@SuppressWarnings("deprecation")
	private void doRemoveParagraphAlignRedoUndo(final int paragraphIndex) {
		final ParagraphNode pn = (ParagraphNode)getParagraph(paragraphIndex);		

		// 暂存目标段落原有的段落对齐样式
		final ParagraphSpans undoParaAlignParagraphSpans = pn.getParagraphSpans(0, pn.length(), SpanCollection.AbsParaAlignSpan.class);

		Runnable doRunnable = new Runnable() {
			@Override
			public void run() {

				ParagraphNode pn = (ParagraphNode)getParagraph(paragraphIndex);
				if (pn == null) {
					Log.e(TAG, "[doRemoveParagraphAlignRedoUndo] error");
					return;
				}
				
				// Redo sets alignment 0 on both the text and stroke editables over the whole
				// paragraph, then refreshes the paragraph, its parent and the cursor. Undo
				// restores the alignment spans saved when the action was built.
				ParagraphSpans inPs = new ParagraphSpans();
				inPs.add(new SpanData(new SpanCollection.ETextParaAlignSpan(0),0, pn.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE));
				inPs.add(new SpanData(new SpanCollection.EStrokeParaAlignSpan(0),0, pn.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE));
				
				pn.setParagraphSpans(inPs);
				pn.invalidate();
				if ( pn.getParent() != null)
					pn.getParent().invalidate();
				if (mEditCursor != null)
					mEditCursor.updateCursorPosition();
				setModified(true);
			}
		};
		
		Runnable undoRunnable = new Runnable() {
			@Override
			public void run() {
				ParagraphNode pn = (ParagraphNode)getParagraph(paragraphIndex);				
				if (pn == null) {
					Log.e(TAG, "[doRemoveParagraphAlignRedoUndo] error");
					return;
				}

				pn.setParagraphSpans(undoParaAlignParagraphSpans);
				pn.invalidate();
				if ( pn.getParent() != null)
					pn.getParent().invalidate();
				if (mEditCursor != null)
					mEditCursor.updateCursorPosition();
				
				EnoteEditor.this.setModified(true);
			}
		};

		UndoRedoAction undoRedoAction = new UndoRedoAction(UNDO_REDO_LABEL, doRunnable, undoRunnable, doRunnable);
		// This list is built with false as the second argument, where the other edits pass true.
		UndoRedoActionList list = new UndoRedoActionList(UNDO_REDO_LABEL,false);
		list.add(undoRedoAction);
		mUndoRedo.addActionList(list, true);
	}
	
	// 判断是否达到字数上限，如果达到提示
	private void checkWordCount() {
		// Going back under the limit resets the counter, so the warnings start over the next time
		// the limit is passed.
		if (mWordCount <= WORD_LIMIT) {
			mWordOverLimitWarningCount = 0;
			return;		
		}
		// Each check over the limit counts one, and the toast shows when the count mod 4 is 1: at
		// the 1st, 5th, 9th and 13th checks. Once the count reaches 16, 16 / 4 = 4 exceeds 3 and
		// counting stops, so at most four toasts appear until the total drops back under the
		// limit.
		if (mWordOverLimitWarningCount / (WORD_OVER_LIMIT_WARNING_TIMES + 1) <= WORD_OVER_LIMIT_WARNING_TIMES) {
			mWordOverLimitWarningCount++;
			if (mWordOverLimitWarningCount % (WORD_OVER_LIMIT_WARNING_TIMES + 1) == 1) {
				EnoteToast.show(mContext, R.string.word_over_limit_warning);
			}	
		}
	}
}
