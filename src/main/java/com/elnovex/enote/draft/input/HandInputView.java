/*
 * Hosts a pen ink canvas, sends the strokes it captures to a RemoteRecognizer, and reports
 * candidate text with per-character stroke segments to a RecognizeCallback. At the end of each
 * stroke, a copy of the pending strokes goes to RecogRoundHandler. The handler groups successive
 * strokes into rounds and submits the newest stroke of the head round. A delayed message closes a
 * round once no newer stroke has replaced its strokes and no stroke is in progress.
 * RecognizerCallBack sends each result to doFinishedRecognized when its serial id is a round's
 * final request, and to doTemporaryRecognized otherwise. The recognizer is created on attach and
 * disposed on detach.
 */
package com.elnovex.enote.draft.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elnovex.enote.draft.util.CandidateUtils;
import com.elnovex.enote.draft.util.DraftOnClickListener;
import com.elnovex.enote.draft.util.DraftOnTouchListener;
import com.elnovex.enote.draft.util.PinyinUtils;
import com.elnovex.enote.draft.util.RemoteRecognizer;
import com.elnovex.pennable.content.ink.DrawingAttributes;
import com.elnovex.pennable.content.ink.InkFactory;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.pennable.widget.AbstractHandwritingEventListener;
import com.elnovex.pennable.widget.HandwritingEventListener;
import com.elnovex.pennable.widget.PennableLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HandInputView extends FrameLayout implements View.OnHoverListener {
    private static final String TAG = "HandInputView";
    /**
     * Stroke width used when no width preference is saved; init multiplies it by display density.
     */
    private static final float DEFAULT_INPUT_STROKE_WIDTH = 3f;
    /**
     * Stroke color used when the preferences hold no saved color.
     */
    private static final int DEFAULT_INPUT_STROKE_COLOR = -16047795;
    /**
     * Newline and backspace; if the first character of a lone top candidate matches one of these,
     * it is reported as a gesture instead of as text.
     */
    private static final String[] GESTURES = { "\n", "\b" };
    /**
     * This array and ASCII_PUNCTUATION are parallel: the same index pairs a Chinese mark with its
     * ASCII counterpart, and both converters rely on that pairing.
     */
    private static final char[] CHINESE_PUNCTUATION = { '，', '；', '？', '：', '！', '。' };
    private static final char[] ASCII_PUNCTUATION = { ',', ';', '?', ':', '!', '.' };

    private PennableLayout mInkCanvas;
    private DrawingAttributes mDrawingAttributes;
    private RemoteRecognizer mRecognizer;
    /**
     * Set on each stroke end; stopRound removes a closed round's strokes from it.
     */
    private HandwritingEventListener.PendingStrokes mPendingStrokes;
    /**
     * Keeps the latest recognizer result in mResult, which handleMessage reads when a round
     * closes.
     */
    private RecognizerCallBack mCallback = new RecognizerCallBack();
    private RecognizeCallback mRecoCallback;
    /**
     * True from stroke start until stroke end; while it is true, handleMessage will not close a
     * round.
     */
    private boolean onWritting = false;
    protected InputResultListener mInputResultListener;
    private boolean inHover = false;
    private OnPenListener mPenListener;
    /**
     * Set at each stroke end, cleared when a final result or a gesture is delivered.
     */
    private boolean isRecognizing = false;
    private RecogRoundHandler mRecogRoundHandler = new RecogRoundHandler();

    /**
     * In the strokess arrays there is one row per kept candidate, and every row is a copy of the
     * same per-segment array.
     */
    public static interface RecognizeCallback {
        void onCompleteRecognize(List<String> candidates, Strokes[][] strokess);

        void onTemporaryRecognize(List<String> candidates, Strokes[][] strokess);

        void onGesture(String result);
    }

    /**
     * Of these callbacks, only tempInputText is called in this class.
     */
    public static interface InputResultListener {

        void inputButtonClicked(int charCode);

        void onStrokeStart();

        void inputTextResult(String text, Strokes[] freeStrokes);

        void inputControlResult(int wordResultLength, int charCode);

        void tempInputText(String text, Strokes[] freeStrokes);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, so delayed
     * NEW_REC messages run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private class RecogRoundHandler extends Handler {
        private static final int NEW_REC = 1;
        /**
         * The delay before a round may close is 500 ms when the round has exactly one submitted
         * request, and 800 ms otherwise.
         */
        private final static int ROUND_INTERVAL_TIME_L1 = 500;
        private final static int ROUND_INTERVAL_TIME_L2 = 800;

        /**
         * Re-enables the draft click and touch listeners after 8 seconds if recognition has not
         * emptied the round list first.
         */
        private Timer mClickEnableTimer;

        /**
         * Rounds in arrival order; only the head round submits to the recognizer, and later rounds
         * wait until removeRound makes them head.
         */
        private LinkedList<RecogRoundData> mRecogRoundDataList = new LinkedList<RecogRoundData>();
        /**
         * Used by handleMessage to compute the strokes passed with temporary text.
         */
        private FreeScale mFreeScale = new FreeScale(30, 75);

        /**
         * Called on detach so the pending task can no longer re-enable the listeners after the
         * view is gone.
         */
        public void cancelTimer() {
            if (mClickEnableTimer != null) {
                mClickEnableTimer.cancel();
                mClickEnableTimer.purge();
                mClickEnableTimer = null;
            }
        }

        /**
         * Adds a stroke snapshot to the last open round, or opens a new round. A null argument is
         * only logged, but the listeners are still disabled and the timer restarted; no NEW_REC
         * message is sent because data stays null.
         */
        public void sendNewRecognize(Strokes newRecognize) {
            RecogRoundData data = null;
            if (newRecognize == null) {
                new EnoteException("The mRecognizedStrokes is null when sendNewRecognize!").printStackTrace();
            } else {
                // A new round starts when there is none or when the last one has been closed by
                // stopRound.
                if (mRecogRoundDataList.size() == 0 || mRecogRoundDataList.getLast().isFinalStrokes) {
                    data = new RecogRoundData();
                    mRecogRoundDataList.add(data);
                } else {
                    data = mRecogRoundDataList.getLast();
                }

                data.setStrokes(newRecognize);

                // Only the head round submits now; a queued round just stores its strokes, and its
                // first startRecognize later submits all of them at once.
                if (mRecogRoundDataList.get(0) == data) {
                    data.startRecognize();
                }
            }
            // The listeners stay disabled until removeRound empties the list or the timer fires.
            DraftOnClickListener.setEnable(false);
            DraftOnTouchListener.setEnable(false);
            // Dropping the old timer makes the 8 seconds count from the latest stroke.
            if (mClickEnableTimer != null) {
                mClickEnableTimer.cancel();
                mClickEnableTimer.purge();
                mClickEnableTimer = null;
            }

            // 等8秒钟还没解析出来就把functionbar打开了
            mClickEnableTimer = new Timer();
            mClickEnableTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    DraftOnClickListener.setEnable(true);
                    DraftOnTouchListener.setEnable(true);
                }
            }, 8000L);

            // 确定识别轮次结束的逻辑
            if (data != null) {
                // Example: the first stroke of a head round gives it one id after startRecognize,
                // so it waits 500 ms; its second stroke makes two ids, so 800 ms. A queued round
                // has no ids, so 800 ms.
                int timeInterval = ROUND_INTERVAL_TIME_L2;
                if (data.recogIdList.size() == 1) {
                    timeInterval = ROUND_INTERVAL_TIME_L1;
                }
                Message msg = new Message();
                msg.what = NEW_REC;
                // Carries the round and the strokes it had when the message was sent, so
                // handleMessage can tell whether a later stroke replaced them.
                msg.obj = new Object[] { data, data.strokes };
                sendMessageDelayed(msg, timeInterval);
            }
        }

        /**
         * Marks the round closed, so the next stroke opens a new round and a later startRecognize
         * records its final id.
         */
        public void stopRound(RecogRoundData data) {
            mPendingStrokes.remove(data.strokes);
            data.isFinalStrokes = true;
        }

        /**
         * Returns the strokes of the round that submitted requestId, or null once that round has
         * been removed.
         */
        public Strokes getStrokes(int requestId) {
            for (RecogRoundData d : mRecogRoundDataList) {
                if (d.isContainsRecogId(requestId)) {
                    return d.strokes;
                }
            }
            return null;
        }

        /**
         * Removes the round holding requestId, then either re-enables the listeners when no rounds
         * remain or starts recognition of the new head round.
         */
        public void removeRound(int requestId) {
            RecogRoundData data;
            for (RecogRoundData d : mRecogRoundDataList) {
                if (d.isContainsRecogId(requestId)) {
                    data = d;
                    mRecogRoundDataList.remove(data);
                    // Breaking right after the removal keeps the for-each loop from calling next
                    // on the modified list, which would throw ConcurrentModificationException.
                    break;
                }
            }
            if (mRecogRoundDataList.size() == 0) {
                DraftOnClickListener.setEnable(true);
                DraftOnTouchListener.setEnable(true);
            } else {
                mRecogRoundDataList.get(0).startRecognize();
            }
        }

        /**
         * Stores the first candidate and its segment strokes from a temporary result;
         * handleMessage sends them as temporary text when the round closes.
         */
        public boolean setLastRecogResult(int id, String text, Strokes[] strokes) {
            for (RecogRoundData d : mRecogRoundDataList) {
                if (d.isContainsRecogId(id)) {
                    d.setLastRecogResult(text, strokes);
                    return true;
                }
            }
            return false;
        }

        /**
         * Routes recognizer results: true only for the request id a round has marked as its final
         * one.
         */
        public boolean isFinishRecogId(int id) {
            for (RecogRoundData d : mRecogRoundDataList) {
                if (d.finishRecogId == id) {
                    return true;
                }
            }
            return false;
        }

        private class RecogRoundData {
            /**
             * Replaced on every stroke of the round by the newest snapshot.
             */
            private Strokes strokes; // 轮次里随时更新Strokes
            private boolean isFinalStrokes; // 是否是轮次里最终的Strokes
            /**
             * Ids of every request this round submitted, in order; the last one becomes the final
             * id when the round closes.
             */
            private ArrayList<Integer> recogIdList = new ArrayList<Integer>();
            /**
             * Stays -1 until the round closes, whether in handleMessage or in startRecognize.
             */
            private int finishRecogId = -1;
            private String lastRecogText;
            private Strokes[] lastSegmentStrokes;

            public RecogRoundData() {
            }

            /**
             * The recognizer accumulates strokes across submits, so only the newest stroke is
             * added each time. It is cleared before a round's first submit, which adds all of the
             * round's strokes, so one round's ink is not mixed into the next. With no strokes,
             * nothing is submitted and no id is recorded.
             */
            public void startRecognize() {
                List<Stroke> strokeData = strokes.getStrokeData();
                if (strokeData.size() == 0) {
                    return;
                }
                Stroke strokeForRecognize = strokeData.get(strokeData.size() - 1);
                if (recogIdList.isEmpty()) {
                    mRecognizer.clear();
                    for (int i = 0; i < strokeData.size() - 1; i++) {
                        mRecognizer.addStroke(strokeData.get(i).getPoints());
                    }
                }
                mRecognizer.addStroke(strokeForRecognize.getPoints());
                int requestID = mRecognizer.submit();
                recogIdList.add(requestID);
                // A round closed while still queued gets its final id here, from the single submit
                // made when it becomes head.
                if (isFinalStrokes) {
                    finishRecogId = requestID;
                }
            }

            public void setStrokes(Strokes newStrokes) {
                strokes = newStrokes;
            }

            public boolean isContainsRecogId(int id) {
                return recogIdList.contains(id);
            }

            public void setLastRecogResult(String text, Strokes[] strokes) {
                lastRecogText = text;
                lastSegmentStrokes = strokes;
            }
        }

        /**
         * Closes a round when its delay ends, then either delivers the final result already on
         * hand or pushes the last temporary text.
         */
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case NEW_REC:
                    Object[] objs = (Object[]) msg.obj;
                    RecogRoundData recData = (RecogRoundData) objs[0];
                    Strokes thisStrokes = (Strokes) objs[1];
                    // Another stroke has replaced the round's strokes since this message was sent,
                    // so that stroke's own message decides instead.
                    if (!thisStrokes.equals(recData.strokes)) {
                        return;
                    }

                    // A stroke is in progress; its end will call sendNewRecognize and schedule a
                    // fresh check.
                    if (onWritting) {
                        return;
                    }

                    boolean isDoFinish = false;
                    stopRound(recData);

                    // A queued round has no ids yet, so it is only closed here; its final id is
                    // set later in startRecognize.
                    int requestNum = recData.recogIdList.size();
                    if (requestNum > 0) {
                        int requestID = recData.recogIdList.get(requestNum - 1);
                        recData.finishRecogId = requestID;
                        // The result for the final id arrived before the round closed, so
                        // charCandidate treated it as temporary; it is delivered as final now.
                        if (mCallback.mResult.serialId == requestID) {
                            doFinishedRecognized(mCallback.mResult);
                            isDoFinish = true;
                        }
                    }

                    // Both lastRecogText and lastSegmentStrokes stay null if no temporary result
                    // has arrived for this round.
                    if (mRecogRoundDataList.size() > 0 && mRecogRoundDataList.get(0) == recData && !isDoFinish
                            && mInputResultListener != null) {
                        Strokes[] newStrokes = mFreeScale.computeFreeStroke(recData.lastRecogText,
                                recData.lastSegmentStrokes);
                        mInputResultListener.tempInputText(recData.lastRecogText, newStrokes);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public HandInputView(Context context) {
        super(context);
        init(context);
    }

    public HandInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HandInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setInputResultListener(InputResultListener l) {
        mInputResultListener = l;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init registers it.
     */
    private HandwritingEventListener mHandwritingEventListener = new AbstractHandwritingEventListener() {

        @Override
        public int onStrokeStart(PendingStrokes pendingStrokes, PointF point) {
            return HandInputView.this.onViewStrokeStart(pendingStrokes, point);
        }

        @Override
        public int onStrokeEnd(PendingStrokes pendingStrokes) {
            return HandInputView.this.onViewStrokeEnd(pendingStrokes);
        }

        @Override
        public int onPenMove(MotionEvent event) {
            return 2;
        }
    };

    public PennableLayout getPennableLayout() {
        return mInkCanvas;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The recognizer is created here, so a stroke that ends before attach makes
        // onViewStrokeEnd return 1 without recording anything.
        mInkCanvas.endEdit();
        initRecognizer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, a later attach builds a new recognizer because disposeRecognizer cleared
        // the field.
        mRecogRoundHandler.cancelTimer();
        disposeRecognizer();
    }

    @Override
    public boolean onHover(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            inHover = true;
        } else if (ev.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            inHover = false;
        }
        // Returning false leaves the hover event unconsumed.
        return false;
    }

    public boolean isRecognizing() {
        return isRecognizing;
    }

    /**
     * Reads the stroke color and width from the preferences; the width is scaled by density, so a
     * saved 3 on a density-2 screen becomes 6 pixels.
     */
    private void init(Context context) {
        this.setOnHoverListener(this);
        SharedPreferences settings = context.getSharedPreferences("enote_document_info", Context.MODE_PRIVATE);
        final FrameLayout.LayoutParams flWrapContentWrapContentLP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mInkCanvas = new PennableLayout(getContext());
        mInkCanvas.setDrawMode(PennableLayout.DrawMode.NoCache);
        mInkCanvas.getDrawingAttributes().setColor(
                settings.getInt("writing_stroke_color", DEFAULT_INPUT_STROKE_COLOR));
        float scale = getContext().getResources().getDisplayMetrics().density;
        float width = settings.getFloat("writing_storke_width", DEFAULT_INPUT_STROKE_WIDTH) * scale;
        mInkCanvas.getDrawingAttributes().setWidth(width);
        addView(mInkCanvas, flWrapContentWrapContentLP);
        // 输入笔画监听
        mInkCanvas.setHandwritingEventListener(mHandwritingEventListener);
    }

    public void setHandwritingEventListener(HandwritingEventListener l) {
        if (mInkCanvas != null) {
            mInkCanvas.setHandwritingEventListener(l);
        }
    }

    /**
     * Only the first pointer's tool type is checked, stylus and eraser events are copied to the
     * pen listener, and normal dispatch always follows, so the listener cannot consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPenListener != null) {
            switch (ev.getToolType(0)) {
                case MotionEvent.TOOL_TYPE_STYLUS:
                    mPenListener.onPenWrite(ev);
                    break;

                case MotionEvent.TOOL_TYPE_ERASER:
                    mPenListener.onPenErase(ev);
                    break;
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calling this again keeps the existing recognizer and its registered callback.
     */
    private void initRecognizer() {
        if (mRecognizer == null) {
            mRecognizer = new RemoteRecognizer(getContext());
            mRecognizer.setEventListener(mCallback);
        }
    }

    public void setPositionAndScaleIndicator(float x, float y, float scale) {
    }

    public void setPenListener(OnPenListener listener) {
        mPenListener = listener;
    }

    @Override
    protected void finalize() throws Throwable {

        disposeRecognizer();
        super.finalize();
    }

    /**
     * Nulling the field makes a second call, for example from finalize after a detach, do nothing.
     */
    private void disposeRecognizer() {
        if (mRecognizer != null) {
            mRecognizer.dispose();
            mRecognizer = null;
        }
    }

    public void setRecognizeCallback(RecognizeCallback recoCallback) {
        mRecoCallback = recoCallback;
    }

    // 过滤手势
    private boolean isGesture(final String[][] candidates) {
        boolean isGesture = false;
        if (candidates[0].length == 1) {
            for (String gesture : GESTURES) {
                if (candidates[0][0].substring(0, 1).equals(gesture)) {
                    isGesture = true;
                    isRecognizing = false;
                    mRecoCallback.onGesture(gesture);
                    break;
                }
            }
        }
        return isGesture;
    }

    /**
     * The round is removed before any checks, so the next round starts and the listener state is
     * updated even when the result is empty or a gesture.
     */
    protected void doFinishedRecognized(RecognizeResult mResult) {
        int requestNum = mResult.serialId;
        Strokes recognizeStrokes = mRecogRoundHandler.getStrokes(requestNum);
        mRecogRoundHandler.removeRound(requestNum);
        if (recognizeStrokes == null) {
            new EnoteException("The recognizeStrokes is null").printStackTrace();
            return;
        }

        final String[][] candidates = mResult.candidates;
        final int[] firstStroke = mResult.firstStroke;
        final int[] lastStroke = mResult.lastStroke;
        final int[] firstPoint = mResult.firstPoint;
        final int[] lastPoint = mResult.lastPoint;

        if (mRecoCallback == null) {
            return;
        }

        if (candidates == null) {
            return;
        }

        if (candidates.length == 0 || candidates[0].length == 0) {
            Log.e(getClass().getSimpleName(), "candidates.length:" + candidates.length);
            return;
        }

        // 过滤手势
        if (isGesture(candidates)) {
            return;
        }

        // Only the first row of candidates is composed into strings, and the pinyin check uses its
        // first entry.
        List<String> rcdStrings = CandidateUtils.wordCompose(candidates[0], PinyinUtils.isPinyin(candidates[0][0]));

        // filter invalid characters
        final List<String> candidatesList = filteInvalidChar(rcdStrings);

        try {
            // There is one row per kept candidate; if fillSegments throws, the callback is skipped
            // and isRecognizing stays true.
            Strokes[][] segments = new Strokes[candidatesList.size()][];
            fillSegments(firstStroke, lastStroke, firstPoint, lastPoint, recognizeStrokes, segments);
            isRecognizing = false;

            mRecoCallback.onCompleteRecognize(candidatesList, segments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Strokes per recognized segment from the start and end stroke and point indices,
     * then gives every candidate row its own shallow copy of that array. If there are no segments,
     * the rows stay null.
     */
    private void fillSegments(final int[] firstStroke, final int[] lastStroke, final int[] firstPoint,
            final int[] lastPoint, final Strokes recognizeStrokes, Strokes[][] segments) throws Exception {
        if (firstStroke == null || firstStroke.length <= 0) {
            return;
        }
        int segmentCount = firstStroke.length;
        Strokes[] segmentStrokes = new Strokes[segmentCount];
        List<Stroke> listData = recognizeStrokes.getStrokeData();
        // create the strokes for each marking
        for (int ii = 0; ii < segmentCount; ++ii) {
            // A segment spanning strokes takes the tail of its first stroke, the whole strokes
            // between, and the head of its last stroke; for example, first 1 and last 3 yield part
            // of stroke 1, all of stroke 2, and part of stroke 3.
            if (firstStroke[ii] != lastStroke[ii]) {
                ArrayList<Stroke> strokeList = new ArrayList<Stroke>();
                Stroke stroke = InkFactory.subStroke(listData.get(firstStroke[ii]), firstPoint[ii]);
                if (stroke != null) {
                    strokeList.add(stroke);
                }
                for (int j = firstStroke[ii] + 1; j < lastStroke[ii]; j++) {
                    strokeList.add(listData.get(j));
                }
                stroke = InkFactory.subStroke(listData.get(lastStroke[ii]), 0, lastPoint[ii]);
                if (stroke != null) {
                    strokeList.add(stroke);
                }
                segmentStrokes[ii] = InkFactory.newStrokes(strokeList);
            } else {
                // Inside one stroke, the end index passed is lastPoint + 1, unlike the
                // multi-stroke case, which passes lastPoint.
                segmentStrokes[ii] =
                        InkFactory.newStrokes(InkFactory.subStroke(listData.get(firstStroke[ii]), firstPoint[ii],
                                lastPoint[ii] + 1));
            }
        }
        for (int i = 0; i < segments.length; i++) {
            // Array clone is shallow, so the rows share the same Strokes objects.
            segments[i] = segmentStrokes.clone();
        }
    }

    /**
     * Unlike the final path, this leaves the round in place, skips gestures silently, and records
     * the first candidate for handleMessage.
     */
    protected void doTemporaryRecognized(RecognizeResult mResult) {
        if (mRecoCallback == null) {
            return;
        }

        if (mResult == null) {
            Log.e(TAG, "[doTemporaryRecognized] recogResult is null");
            return;
        }

        int requestNum = mResult.serialId;
        Strokes recognizeStrokes = mRecogRoundHandler.getStrokes(requestNum);
        if (recognizeStrokes == null) {
            new EnoteException("The recognizeStrokes is null! RequestId is " + requestNum)
                    .printStackTrace();
            return;
        }

        final String[][] candidates = mResult.candidates;
        final int[] firstStroke = mResult.firstStroke;
        final int[] lastStroke = mResult.lastStroke;
        final int[] firstPoint = mResult.firstPoint;
        final int[] lastPoint = mResult.lastPoint;

        if (candidates == null) {
            Log.e(TAG, "[doTemporaryRecognized] candidates is null!");
            return;
        }

        if (candidates.length == 0 || candidates[0].length == 0) {
            Log.e(TAG, "[doTemporaryRecognized] candidates length is 0!");
            return;
        }

        // 手势不作为临时结果
        if (candidates[0].length == 1) {
            for (String gesture : GESTURES) {
                if (candidates[0][0].substring(0, 1).equals(gesture)) {
                    return;
                }
            }
        }

        List<String> rcdStrings = CandidateUtils.wordCompose(candidates[0], PinyinUtils.isPinyin(candidates[0][0]));

        // filter invalid characters
        final List<String> candidatesList = filteInvalidChar(rcdStrings);

        Strokes[][] segments = new Strokes[candidatesList.size()][];
        try {
            fillSegments(firstStroke, lastStroke, firstPoint, lastPoint, recognizeStrokes, segments);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (candidatesList != null && candidatesList.size() > 0 && segments.length > 0) {
            mRecogRoundHandler.setLastRecogResult(mResult.serialId, candidatesList.get(0), segments[0]);
        }

        mRecoCallback.onTemporaryRecognize(candidatesList, segments);
    }

    /**
     * Drops null and empty strings and normalizes punctuation; isValidCandidates always returns
     * true, so nothing else is dropped.
     */
    List<String> filteInvalidChar(List<String> rcdStrings) {
        List<String> candidatesList = new ArrayList<String>();
        if (rcdStrings != null) {
            for (String res : rcdStrings) {
                if (res != null && res.length() > 0) {
                    char[] result = res.toCharArray();
                    if (isValidCandidates(result)) {
                        candidatesList.add(new String(result));
                    }
                }
            }
        }
        return candidatesList;
    }

    /**
     * Each run of punctuation becomes Chinese when it starts the string or follows a non-ASCII
     * character, and becomes ASCII otherwise; for example, "你好,?" turns into "你好，？" and "ab，"
     * turns into "ab,".
     */
    private boolean isValidCandidates(char[] c) {
        boolean s = true;
        for (int i = 0; i < c.length; i++) {
            // 中文中夹杂的标点
            if (isPUNCTUATION(c[i])) {
                s = i == 0 || !isASCIICharacter(c[i - 1]);
                int j = i + 1;
                while (j < c.length && isPUNCTUATION(c[j])) {
                    j++;
                }

                if (s) {
                    toChinesePunctuation(c, i, j);
                } else {
                    toASCIIPunctuation(c, i, j);
                }

                // Setting i to j and then the loop's increment skips index j, which the while loop
                // has already shown is not punctuation.
                i = j;
            }
        }
        return true;
    }

    /**
     * Turns each completed recognition into a RecognizeResult, segments first and candidates
     * second, and then routes a copy of it by whether its id is a round's final request.
     */
    private class RecognizerCallBack implements RemoteRecognizer.EventListener {

        private RecognizeResult mResult = new RecognizeResult();

        private void segment(int serialId, int[] firstStroke, int[] lastStroke, int[] firstPoint, int[] lastPoint) {
            mResult = new RecognizeResult();
            mResult.serialId = serialId;
            mResult.firstStroke = firstStroke;
            mResult.firstPoint = firstPoint;
            mResult.lastStroke = lastStroke;
            mResult.lastPoint = lastPoint;
        }

        private void charCandidate(int serialId, final String[][] candidates) {
            // Results are ignored once the recognizer has been disposed.
            if (mResult != null && mRecognizer != null) {
                mResult.candidates = candidates;
                if (mRecogRoundHandler.isFinishRecogId(serialId)) {
                    doFinishedRecognized(mResult.clone());
                } else {

                    doTemporaryRecognized(mResult.clone());
                }
            }
        }

        @Override
        public void onComplete(int serialId, RemoteRecognizer.Result result) {

            RemoteRecognizer.Segments seg = result.getSegments();
            segment(serialId, seg.mFirstStrokes, seg.mLastStrokes, seg.mFirstPoints, seg.mLastPoints);
            charCandidate(serialId, result.getCharCandidates());
        }
    }

    private static class RecognizeResult {
        int serialId;
        String[][] candidates;
        int[] firstStroke;
        int[] lastStroke;
        int[] firstPoint;
        int[] lastPoint;

        RecognizeResult() {
            serialId = -1;
            candidates = null;
            firstStroke = null;
            lastStroke = null;
            firstPoint = null;
            lastPoint = null;
        }

        /**
         * Copies the outer arrays only; the String[] rows of candidates stay shared with the
         * original.
         */
        @Override
        public RecognizeResult clone() {
            RecognizeResult r = new RecognizeResult();
            r.serialId = serialId;
            r.candidates = (candidates == null ? null : candidates.clone());
            r.firstStroke = (firstStroke == null ? null : firstStroke.clone());
            r.lastStroke = (lastStroke == null ? null : lastStroke.clone());
            r.firstPoint = (firstPoint == null ? null : firstPoint.clone());
            r.lastPoint = (lastPoint == null ? null : lastPoint.clone());
            return r;
        }
    }

    protected int onViewStrokeStart(HandwritingEventListener.PendingStrokes pendingStrokes, PointF point) {
        onWritting = true;
        return 18;
    }

    protected int onViewStrokeEnd(HandwritingEventListener.PendingStrokes mPendingStrokes) {
        if (mRecognizer == null) {
            return 1;
        } else {
            this.mPendingStrokes = mPendingStrokes;
            onWritting = false;
        }
        isRecognizing = true;
        // Each stroke end passes getCopy() of the pending strokes; handleMessage compares the
        // round's current strokes with those in its message to tell whether another stroke
        // followed.
        mRecogRoundHandler.sendNewRecognize(mPendingStrokes.getStrokes().getCopy());
        return 2;
    }

    public static boolean isPUNCTUATION(char c) {
        return (isChinesePunctuation(c) || isASCIIPunctuation(c));
    }

    public static boolean isChinesePunctuation(char c) {
        for (int i = 0; i < CHINESE_PUNCTUATION.length; i++) {
            if (c == CHINESE_PUNCTUATION[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isASCIIPunctuation(char c) {
        for (int i = 0; i < ASCII_PUNCTUATION.length; i++) {
            if (c == ASCII_PUNCTUATION[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the ASCII marks in the range from s up to but not including e into their Chinese
     * pair by index; other characters are left unchanged.
     */
    public static void toChinesePunctuation(char[] c, int s, int e) {
        for (int i = s; i < e; i++) {
            for (int j = 0; j < ASCII_PUNCTUATION.length; j++) {
                if (c[i] == ASCII_PUNCTUATION[j]) {
                    c[i] = CHINESE_PUNCTUATION[j];
                }
            }
        }
    }

    /**
     * The mirror of toChinesePunctuation over the same half-open range.
     */
    public static void toASCIIPunctuation(char[] c, int s, int e) {
        for (int i = s; i < e; i++) {
            for (int j = 0; j < CHINESE_PUNCTUATION.length; j++) {
                if (c[i] == CHINESE_PUNCTUATION[j]) {
                    c[i] = ASCII_PUNCTUATION[j];
                }
            }
        }
    }

    /**
     * True for codes 0 through 0x7F; the lower bound always holds for a char.
     */
    public static boolean isASCIICharacter(char c) {
        return (0x00 <= c && c <= 0x7f);
    }

}
