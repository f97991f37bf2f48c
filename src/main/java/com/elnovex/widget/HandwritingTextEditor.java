/*
 * A FrameLayout that stacks a full-size ink canvas over an EditText and turns handwriting into
 * typed text. Stroke events from the canvas go to MyHandwritingEventListener, which treats small
 * pen movements and finger touches as taps that move the cursor. Finished strokes go to a
 * StrokesRecognizer, and the id of each submission is stored. RecognizerEventListener keeps only
 * the result whose id matches the latest submission. It commits that result through an
 * InputConnection once the waiting time since the last stroke end has passed, then clears both
 * canvas and recognizer. The shared fields mIsWritting, mLastStrokeEndTime and mCurrentRecognizeId
 * link the two listeners.
 */
package com.elnovex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elnovex.epen.R;
import com.elnovex.epen.StrokesRecognizer;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.epen.scrawl.Scrawl;
import com.elnovex.epen.scrawl.ScrawlView;
import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.Result;
import com.elnovex.util.Disposable;

public class HandwritingTextEditor extends FrameLayout implements Disposable {

    private static final String TAG = "HandwritingTextEditor";
    private static final boolean DEBUG = false;

    /**
     * setTextSize with a single argument reads this value in scaled pixels.
     */
    private static final float DEFAULT_TEXT_SIZE = 30.0f;
    private static final float DEFALUT_STROKE_WIDTH = 3.0f;

    /**
     * The minimum time after the last stroke end before a recognition result is committed; it can
     * be changed with setRecognizerWaitingTime.
     */
    private static final long DEFAULT_WAITING_TIME = 1000; // ms

    /**
     * A stroke cover area (width) less than this value should be treated as
     * pen click
     */
    private static final float IS_PEN_CLICK_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().getDisplayMetrics());

    /**
     * Built in each constructor before init runs, with the same attrs and style, so XML attributes
     * for this widget also apply to the inner EditText.
     */
    private final EditText mEditText;
    private ScrawlView mInkCanvas;
    private StrokesRecognizer mRecognizer;

    /**
     * Holds the id of the latest submission, or -1 when nothing is pending. Results carrying any
     * other id are ignored, so a newer stroke makes older results stale.
     */
    private int mCurrentRecognizeId;
    /**
     * When NOT writting, the latest time point we write a stroke end point
     */
    private long mLastStrokeEndTime;

    /**
     * True from an accepted stroke start until its end; while set, no result is stored or
     * committed.
     */
    private boolean mIsWritting = false;
    private long mRecognizerWaitingTime = DEFAULT_WAITING_TIME;

    public HandwritingTextEditor(Context context) {
        super(context);
        mEditText = new EditText(context);
        init(context);
    }

    public HandwritingTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context, attrs);
        init(context);
    }

    public HandwritingTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mEditText = new EditText(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Order matters here. The EditText is added first, so the canvas, added later, is drawn on
        // top of it and receives touches first.
        initEditText();
        initInkCanvas();
        initRecognizer();
    }

    private void initEditText() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mEditText, params);

        // TODO: Need a style?
        mEditText.setTextSize(DEFAULT_TEXT_SIZE);
        mEditText.setId(R.id.edit_text);
    }

    private void initInkCanvas() {
        mInkCanvas = new ScrawlView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mInkCanvas, params);
        mInkCanvas.setHandwritingEventListener(new MyHandwritingEventListener());
        mInkCanvas.setStrokeWidth(DEFALUT_STROKE_WIDTH);

        // TODO: Need a style?
        mInkCanvas.setId(-1);
    }

    private void initRecognizer() {
        mCurrentRecognizeId = -1;
        mRecognizer = new StrokesRecognizer(getContext());
        mRecognizer.setEventListener(new RecognizerEventListener());
    }

    /**
     * Get the edit text
     * 
     * @return
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Get the ink canvas to provide the interface write. Note: if
     * handwriting is not available (see {@link #enableHandwriting(boolean)},
     * the ScrawlView will be invisible
     * 
     * @return
     */
    public Scrawl getInkCanvas() {
        return mInkCanvas;
    }

    /**
     * Enable or disable handwriting. If disabled, the ink canvas will be
     * invisible
     * 
     * @param enable
     */
    public void enableHandwriting(boolean enable) {
        // INVISIBLE keeps the canvas in the layout, but an invisible view gets no touch events, so
        // touches reach the EditText directly.
        if (enable) {
            mInkCanvas.setVisibility(VISIBLE);
        } else {
            mInkCanvas.setVisibility(INVISIBLE);
        }
    }

    /**
     * Show and hide the input method
     * 
     * @param show
     *            true to show; otherwise, hide
     */
    public void showSoftInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (show) {
            // If the normal request is refused, the keyboard is forced by toggling it from this
            // view's window token.
            if (!imm.showSoftInput(mEditText, 0)) {
                imm.toggleSoftInputFromWindow(getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Set the waiting time for the recognizer, after this period, if no more
     * stroke added, recognize it.
     * 
     * @param waitingTimeMillis time in millisecond
     */
    public void setRecognizerWaitingTime(int waitingTimeMillis) {
        // The int is widened to long and is read on the next onComplete, so a delay already posted
        // keeps its old length.
        mRecognizerWaitingTime = waitingTimeMillis;
    }

    /**
     * Dispose this widget. After disposing, any operation of this widget will
     * be lead to undefined result.
     */
    @Override
    public void dispose() {
        // Only the recognizer is released; the views and any commit already posted to the handler
        // are left as they are.
        disposeRecognizer();
    }

    private void disposeRecognizer() {
        mCurrentRecognizeId = -1;
        if (mRecognizer != null) {
            mRecognizer.dispose();
            mRecognizer = null;
        }
    }

    private class MyHandwritingEventListener extends Scrawl.AbstractHandwritingEventListener {

        /**
         * mStrokeRegion is the bounding box of the current stroke, and mCurrentOffset is the
         * selection start saved at a finger ACTION_DOWN so it can be restored at stroke end.
         */
        private final RectF mStrokeRegion = new RectF();
        private boolean mIsPenClick = true;
        private boolean mIsFingerClick = false;
        private int mCurrentOffset = 0;
        private final PointF mClickPoint = new PointF();

        @Override
        public int onStrokeStart(MotionEvent event) {
            int toolType = event.getToolType(0);

            if (toolType == MotionEvent.TOOL_TYPE_ERASER) {
                // Eraser strokes return 1 without setting mIsWritting or resetting the click
                // state.
                return 1;
            }

            mIsWritting = true;
            mIsPenClick = true;
            float x = event.getX();
            float y = event.getY();
            mIsFingerClick = false;
            // A finger touch is never treated as a pen click; it is flagged separately so the
            // cursor can be placed and restored.
            if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
                mIsPenClick = false;
                mIsFingerClick = true;
            }
            mStrokeRegion.set(x, y, x, y);
            return 18;
        }

        @Override
        public int onPenMove(MotionEvent event) {
            int action = event.getAction();

            // !mIsPenClick at ACTION_DOWN is only true for finger touches. The cursor jumps to the
            // touched offset, and the old selection start is saved first.
            if (action == MotionEvent.ACTION_DOWN && !mIsPenClick) {
                int offset = mEditText.getOffsetForPosition(event.getX(), event.getY());
                mCurrentOffset = mEditText.getSelectionStart();

                if (mCurrentOffset != offset) {
                    mEditText.setSelection(offset);
                }
            }

            // The cursor stays hidden during the stroke and reappears at stroke end, or at
            // ACTION_UP for a finger.
            mEditText.setCursorVisible(false);

            if (mIsFingerClick && action == MotionEvent.ACTION_UP) {
                mEditText.setCursorVisible(true);
            }

            int ret = 18;
            if (mIsPenClick) {
                // Check if the move is ensuring to pen-click
                // Here we use part adding mechanism to evaluate the move area
                final int historyLen = event.getHistorySize();
                // Historical points are added so batched samples count toward the box. Once the
                // box reaches the threshold in either direction, the check stops running for the
                // rest of the stroke. For example, with a 20 px threshold and a start at
                // (100,100), reaching (115,125) gives a height of 25, so the stroke is writing.
                for (int i = 0; i < historyLen; i++) {
                    mStrokeRegion.union(event.getHistoricalX(i), event.getHistoricalY(i));
                }

                mStrokeRegion.union(event.getX(), event.getY());

                mIsPenClick = (mStrokeRegion.width() < IS_PEN_CLICK_WIDTH && mStrokeRegion.height() < IS_PEN_CLICK_WIDTH);
                if (mIsPenClick) {
                    ret = 50;
                    mClickPoint.set(event.getX(), event.getY());
                }
            } else {
                // For strokes that are not pen clicks, the click point simply follows the latest
                // position.
                mClickPoint.set(event.getX(), event.getY());
            }

            return ret;
        }

        @Override
        public int onStrokeEnd(StrokesRenderer renderer) {
            int ret = 0;

            // A pen tap on a different text offset only moves the cursor and returns 1, and
            // nothing is recognized. A tap on the current offset falls through and is sent to the
            // recognizer as a stroke.
            if (mIsPenClick) {
                int offset = mEditText.getOffsetForPosition(mClickPoint.x, mClickPoint.y);

                if (mEditText.getSelectionStart() != offset) {
                    mEditText.setSelection(offset);
                    mEditText.setCursorVisible(true);
                    mIsWritting = false;
                    ret = 1;
                    return ret;
                }
            }

            if (mIsFingerClick) {
                // Puts back the selection saved at ACTION_DOWN, so a finger stroke leaves the
                // cursor where it was before the touch.
                mEditText.setSelection(mCurrentOffset);
            }

            mEditText.setCursorVisible(true);
            mIsWritting = false;
            // onComplete measures its remaining wait from this time.
            mLastStrokeEndTime = SystemClock.elapsedRealtime();

            mRecognizer.addStroke(renderer);
            // Replacing the id makes any result still pending for an earlier submission stale.
            mCurrentRecognizeId = mRecognizer.submit();

            return 2;
        }
    }

    private class RecognizerEventListener implements com.elnovex.recognizer.latest.EventListener {

        private String mResult;
        private int mResultId;
        /**
         * One runnable instance is kept so that removeCallbacks can cancel a delayed commit that
         * is still pending.
         */
        private final Runnable mSubmitResultRunnable = new Runnable() {
            @Override
            public void run() {
                submitRecognizeResult();
            }
        };
        private final InputConnection mInputConnection;
        private final Handler mResultHandler;

        public RecognizerEventListener() {
            EditorInfo ei = new EditorInfo();
            mInputConnection = mEditText.onCreateInputConnection(ei);
            // A Handler built with no Looper binds to the thread that creates this listener, so
            // delayed commits run on that thread.
            mResultHandler = new Handler();
        }

        private void submitRecognizeResult() {
            // The checks run again at commit time because, during the delay, a new stroke may have
            // started or a newer submission may have replaced the id.
            if (mResult == null) {
                if (DEBUG) Log.v(TAG, "mResult is null");
                return;
            }

            if (mIsWritting) {
                if (DEBUG) Log.v(TAG, "mIsWritting " + mIsWritting);
                return;
            }

            if (mResultId != mCurrentRecognizeId) {
                if (DEBUG) Log.v(TAG, "mResultId (" + mResultId + ") " + "mCurrentRecognizeId ("
                        + mCurrentRecognizeId + ")");
                return;
            }

            mInputConnection.commitText(mResult, 0);
            if (DEBUG) Log.v(TAG, "input connection commit " + mResult);
            mResult = null;

            // Both are cleared together so the next recognition starts from an empty set of
            // strokes.
            mInkCanvas.clear();
            mRecognizer.clear();
        }

        @Override
        public void onComplete(int recognizeId, Result result) {
            if (mIsWritting) {
                if (DEBUG) Log.v(TAG, "mIsWritting " + mIsWritting);
                return;
            }

            // For example, if the stroke ended at 10000 ms and the result arrives at 10300 ms with
            // a 1000 ms wait, the commit is posted for 700 ms later. A result arriving at 11200 ms
            // is committed at once.
            if (mCurrentRecognizeId == recognizeId) {
                mResult = result.getBestCandidate();
                mResultId = recognizeId;
                
                long timeBetween = SystemClock.elapsedRealtime() - mLastStrokeEndTime;
                // Any earlier delayed commit is dropped so that only one is pending at a time.
                mResultHandler.removeCallbacks(mSubmitResultRunnable);
                if (timeBetween >= mRecognizerWaitingTime) {
                    submitRecognizeResult();
                } else {
                    mResultHandler.postDelayed(mSubmitResultRunnable, mRecognizerWaitingTime
                            - timeBetween);
                }
            }
        }

        /**
         * Cancellations are ignored, so a stored result and a posted commit stay in place.
         */
        @Override
        public void onCancel(int recognizeId) {
        }
    }
}
