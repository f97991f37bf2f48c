/*
 * Handwriting input view for free mode that sends pen strokes either to the EnoteEditor, when they
 * start on a selection handle, or through tap detection to normal recognition. Recognition results
 * arrive through RecognizeCallback. Completed results are rescaled by FreeScale onto a guide line,
 * and the first candidate text is sent to the input result listener. Temporary results only
 * refresh the candidate view. Newline and backspace gestures send the same control codes as the
 * enter and back buttons of FreeInputControlBtnView.
 */
package com.elnovex.enote.draft.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.EnoteUtil;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.widget.AbstractHandwritingEventListener;
import com.elnovex.pennable.widget.HandwritingEventListener;

import java.util.List;

public class FreeInputView extends HandInputView implements HandInputView.RecognizeCallback {
	private EnoteEditor mEditor;
	private CandidateWindow mCandidateWindow;
	
	private int mInputMode;
	private InputCandidateView mCandidateView;
	private DispatchEventListener mDispatchEventListener;
	private FreeScale mFreeScale;
	
	public FreeInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FreeInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FreeInputView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setHandwritingEventListener(mFreeInputEventListener);
		setRecognizeCallback(this);
		// A guide line with top 30 and height 75 gives FreeScale a line center of 67, because 75 /
		// 2 rounds down to 37.
		mFreeScale = new FreeScale(30, 75);
	}
	
	public void dismissCandidateWindow() {
		initCandidateWindow();
		if (mCandidateWindow != null) {
			mCandidateWindow.clearCandidateData();
			mCandidateWindow.dismiss();
		}
	}
	
	public CandidateWindow getCandidateWindow() {
		initCandidateWindow();
		return mCandidateWindow;
	}
	
	public void setEnoteEditor(EnoteEditor editor) {
		mEditor = editor;
		setPenListener(mEditor);
	}
	
	private void initCandidateWindow() {
		if (mCandidateWindow == null && mEditor != null) {
		}
	}

	public void setInputMode(int mode) {
		mInputMode = mode;
		// Mode 1 drops the current candidates; other modes leave them as they are.
		if (mode == 1) {
			// 清除原有候选字
			dismissCandidateWindow();
		}
	}
	
	public int getInputMode() {
		return mInputMode;
	}
	
	public void updateCandidateWindow(EnoteEditor editor, int position, int action) {
		if (mCandidateWindow != null && mCandidateWindow.isShowing()) {
			mCandidateWindow.update(editor, position, action);
		}
	}
	
	@Override
	public void onCompleteRecognize(List<String> sources, Strokes[][] strokes) {
		// Always true here, so the candidate view is told to append for completed results, unlike
		// temporary results, which pass false.
		boolean append2pen = true;
		if (sources != null && sources.size() > 0) {
			// Rescales the strokes in place before they are sent on, so the committed text and the
			// candidate view both get the aligned strokes.
			strokes = mFreeScale.computeFreeStroke(sources, strokes);
			
			if (mInputResultListener != null) {
				mInputResultListener.onStrokeStart();
			}
			if (sources != null && sources.size() > 0) {
				Strokes[] strokeResult = null;
				// Only the first row of strokes, matching the first candidate, goes with the
				// committed text; a null or empty array sends the text with null strokes.
				if (strokes != null && strokes.length > 0) {
					strokeResult = strokes[0];
				}
				if (mInputResultListener != null) {
					mInputResultListener.inputTextResult(sources.get(0), strokeResult);
				}
			}
			//设置候选视图
			if (mCandidateView != null) {
				mCandidateView.setCandidateData(this, sources, strokes, append2pen);
			}
		}
	}
	
	@Override
	public void onTemporaryRecognize(List<String> sources, Strokes[][] strokes) {
		if (sources != null && sources.size() > 0) {
			if (mInputResultListener != null) {
				mInputResultListener.onStrokeStart();
			}
			
			if (mCandidateView != null) {
				// Temporary results are neither rescaled nor committed as text.
				mCandidateView.setCandidateData(this, sources, strokes, false);
			}
		}
	}
	
	public void defaultCommitKey(int messgae, int arg1) {
		if (mInputResultListener != null) {
			mInputResultListener.inputControlResult(messgae, arg1);
		}
	}
	
	public static interface DispatchEventListener {
		void dispatchTouchEvent(MotionEvent event);
	}
	
	private HandwritingEventListener mFreeInputEventListener = new AbstractHandwritingEventListener() {

		// Five density-independent pixels; a stroke whose bounding box stays under this in both
		// width and height is treated as a tap.
		private float IS_PEN_CLICK_WIDTH = Resources.getSystem()
				.getDisplayMetrics().density * 5;
		private RectF mStrokeRegion = new RectF();
		private MotionEvent mEvent;
		private boolean touchInSelection = false;
		private boolean sendDownEvent = true;
		private float x;
		private float y;
		
		@Override
		public int onStrokeStart(PendingStrokes s, PointF point) {
			touchInSelection = false;
			// 检查触点是否在选择之内，如果是，直接调用editor touch事件（可能会发生画线）
			if (mEditor != null && mEditor.isSelecting()) {
				Rect startRect = mEditor.getSelectStartRect();
				Rect endRect = mEditor.getSelectEndRect();
				// Adding the editor's scroll converts the view point to content coordinates, which
				// the selection handle rectangles use.
				float newX = point.x + mEditor.getScrollX();
				float newY = point.y + mEditor.getScrollY();
				if (startRect != null && endRect != null) {
					if (EnoteUtil.touchInArea(newX, newY, startRect)
							|| EnoteUtil.touchInArea(newX, newY, endRect)) {
						touchInSelection = true;
					}
				}
			}
			if (touchInSelection && mEditor != null) {
				// The start point is saved because the down event is held back until the first
				// move, when a MotionEvent exists to copy from.
				x = point.x;
				y = point.y;
				// 发送down事件
				sendDownEvent = true;
				return 48;
			}
			
			mStrokeRegion.set(point.x, point.y, point.x, point.y);
			// A leftover event from an earlier stroke is recycled so tap detection starts fresh.
			if (mEvent != null) {
				mEvent.recycle();
				mEvent = null;
			}
			sendDownEvent = false;
			return onViewStrokeStart(s, point);
		}

		@Override
		public int onPenMove(MotionEvent event) {
			if (isRecognizing()) {
				// 识别中
				return 2;
			}
			// touchInSelection == true时，把事件发送到mEditor
			// touchInSelection时，一条笔迹过程过一次执行，down只一次，move有多次
			if (touchInSelection && mEditor != null) {
				// 表示可以send down事件
				if (sendDownEvent) {
					// One reused event is copied from the first move without its history, then
					// retargeted for down, move and up in turn.
					if (mEvent == null) {
						mEvent = MotionEvent.obtainNoHistory(event);
					}
					mEvent.setAction(MotionEvent.ACTION_DOWN);
					mEvent.setLocation(x, y);
					mEditor.dispatchTouchEvent(mEvent);
				}
				// 一条笔迹中，不再send down event
				sendDownEvent = false;
				mEvent.setAction(MotionEvent.ACTION_MOVE);
				x = event.getX();
				y = event.getY();
				mEvent.setLocation(x, y);
				mEditor.dispatchTouchEvent(mEvent);
				return 48;
			}

			// Historical points are added too, so a fast stroke batched into one event still grows
			// the region correctly.
			int historyCount = event.getHistorySize();
			for (int i = 0; i < historyCount; i++) {
				mStrokeRegion.union(event.getHistoricalX(i),
						event.getHistoricalY(i));
			}
			mStrokeRegion.union(event.getX(), event.getY());
			// The region only grows, so once a stroke exceeds the tap size it stays a normal
			// stroke, with mEvent null, for the rest of its moves.
			if (mStrokeRegion.width() < IS_PEN_CLICK_WIDTH
					&& mStrokeRegion.height() < IS_PEN_CLICK_WIDTH) {
				int result = 50;
				//初始化move事件
				if (mEvent == null) {
					// The copy is kept so onStrokeEnd can replay the tap; a non-null mEvent marks
					// the stroke as a tap there.
					mEvent = MotionEvent.obtainNoHistory(event);
				}
				return result;
			} else {
				if (mEvent != null) {
					mEvent.recycle();
					mEvent = null;
				}
				return 2;
			}
		}

		@Override
		public int onStrokeEnd(PendingStrokes s) {
			if (touchInSelection && mEditor != null && mEvent != null) {
				// touchInSelection
				mEvent.setAction(MotionEvent.ACTION_UP);
				mEvent.setLocation(x, y);
				// Ends the editor touch at the last move point, or at the start point if no move
				// came.
				mEditor.dispatchTouchEvent(mEvent);
				mEvent.recycle();
				mEvent = null;
				return 1;
			}
			if (s.size()> 1 && mEvent != null) {
				//已有多笔且最后一笔是点，去掉最后一笔后交给onViewStrokeEnd处理；否则把点作为Touch事件发送
				s.getStrokes().getStrokeData().remove(s.size() -1);
				return onViewStrokeEnd(s);
			} else if (mEvent != null) {
				mEvent.setAction(MotionEvent.ACTION_DOWN);
				// A tap with no earlier strokes becomes a down and up pair at the center of its
				// region; points spanning x 100 to 104 give x 102.
				mEvent.setLocation(mStrokeRegion.centerX(), mStrokeRegion.centerY());
				if (mDispatchEventListener != null) {
					mDispatchEventListener.dispatchTouchEvent(mEvent);
				}
				mEvent.setAction(MotionEvent.ACTION_UP);
				if (mDispatchEventListener != null) {
					mDispatchEventListener.dispatchTouchEvent(mEvent);
				}
				mEvent.recycle();
				mEvent = null;
				return 1;
			} else {
				return onViewStrokeEnd(s);
			}
		}
	};
	public void setDispathEventListener(DispatchEventListener listener) {
		mDispatchEventListener = listener;
	}
	@Override
	public void onGesture(String gesture) {
		// Newline sends (0, 0) like the enter button, and backspace sends (1, 1) like the back
		// button; other gestures send nothing but still close the candidate window.
		if (gesture != null && gesture.equals("\n")) {
			defaultCommitKey(0, 0);
			UMengAgent.onEvent(mContext, "draft_guesture_enter");
		} else if (gesture != null && gesture.equals("\b")) {
			defaultCommitKey(1, 1);
			UMengAgent.onEvent(mContext, "draft_guesture_back");
		}
		if (mCandidateWindow != null) {
			mCandidateWindow.dismiss();
		}
	}
}
