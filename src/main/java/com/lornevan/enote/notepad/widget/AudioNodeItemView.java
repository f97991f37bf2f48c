/*
 * Shows one recorded-audio node inside a note page and lets the user record into it, play it back,
 * seek, drag it, select it, rename, export and delete its file. The node's state is an integer
 * kept in its AudioStatus attribute: -1 to 2 are the recording panel, 3 is the ready-to-play panel
 * and 4 and 5 are the playing panel. updateAudio shows the panel for that state. A Handler calls
 * the bound IAudioService and re-posts its recording and playing messages to poll time and
 * progress. The parent InkBrowser supplies that service and the modified flag. It is captured in
 * onAttachedToWindow, so calls before attachment see it as null. The inner LayoutPlay and
 * LayoutRecord classes wire the panels' buttons and format their times.
 */
package com.lornevan.enote.notepad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornevan.enote.notepad.EditActivity;
import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;
import com.lornevan.enote.notepad.baidu.BaiduAgent;
import com.lornevan.enote.notepad.editor.audio.AudioUtil;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.service.IAudioService;
import com.lornevan.enote.notepad.ui.dialog.ExportAudioDialog;
import com.lornevan.enote.notepad.utils.ShowLogUtils;
import com.lornevan.enote.notepad.utils.SymbolValidate;
import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.style.AudioDuration;
import com.elnovex.eink.style.AudioProgressBar;
import com.elnovex.eink.style.AudioSelected;
import com.elnovex.eink.style.AudioStatus;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.Transform;
import com.elnovex.utils.latest.Log;

import java.io.File;

/**
 * Implements the shadow callback so the drag shadow is painted by drawing this whole view, at the
 * size cached in onMeasure.
 */
public class AudioNodeItemView extends RelativeLayout implements AudioDragShadowBuilder.OnDrawShadowCallback {

    static final String TAG = "AudioNodeItemView";
    /**
     * What-codes for mHandler. handleMessage switches on them to drive the recorder or player in
     * the audio service and to schedule the next poll.
     */
    static final int MSG_RECORD_START = 1;
    static final int MSG_RECORDING = 2;
    static final int MSG_RECORD_PAUSE = 3;
    static final int MSG_RECORD_RESTART = 4;
    static final int MSG_RECORD_STOP = 5;
    static final int MSG_PLAY_START =6;
    static final int MSG_PLAYING = 7;
    static final int MSG_PLAY_PAUSE = 8;
    static final int MSG_PLAY_RESTART = 9;
    static final int MSG_PLAY_PREPARE_ASYNC = 10;
    static final int MSG_PLAY_SEEK = 11;

    /**
     * Holds all of this view's persistent data as attributes: AudioStatus, AudioDuration,
     * AudioProgressBar, AudioSelected and LayoutRectF. Its audio name is the file path that the
     * service records to and plays from.
     */
    private AudioNode mAudioNode;
    /**
     * Handed to the service through setGoToIntent before every record or play start.
     */
    private Intent mIntent;
    /**
     * The parent view, assigned only in onAttachedToWindow. Until then it is null, which is why
     * most service helpers return a default when it is missing.
     */
    private InkBrowser mInkBrowser;

    private View mHandleMove;
    private View mHandleDel;

    private View mContentLayout;

    private View mLayout_audio_recording;
    private View mLayout_audio_play_prepare;
    private View mLayout_audio_playing;

    private LayoutRecord mLayoutRecord;
    private LayoutPlay mLayoutPlay;

    /**
     * Format strings loaded in the constructor. They must be set before LayoutRecord and
     * LayoutPlay are built, because those classes format times with them.
     */
    private String mTimeLengthFormat;
    private String mTimeFormat;

    /**
     * Measured size cached on each measure pass. It gives the drag shadow's size, and the width is
     * also subtracted on drop to place the node.
     */
    int mDragHeight = 0;
    int mDragWidht = 0;
    /**
     * Set when the constructor rewrites the audio path while no parent exists yet.
     * onAttachedToWindow reports it to the browser and then clears it.
     */
    private boolean isModify=false;

    /**
     * The most recent background duration reader. It is kept only so onDetachedFromWindow can
     * cancel it while it runs.
     */
    private LayoutPlay.AudioTask mAudioTask;

    /**
     * Starts a drag on ACTION_DOWN of the move handle. It returns true for every event so the
     * handle consumes the whole gesture.
     */
    final View.OnTouchListener mMoveTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onStartDrad();
            }
            return true;
        }
    };

    /**
     * The delete handle opens the same confirmation dialog as the more-menu's delete button.
     */
    final View.OnClickListener mDelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDeleteDialog();
        }
    };

    /**
     * A long press on the panel flips its selected state and stores the result in the node
     * (isKeepShow true).
     */
    final View.OnLongClickListener mOnSelectListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            onSelectMode(!v.isSelected(), true);
            return true;
        }
    };

    final View.OnClickListener mRestartListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.w(TAG, "mRestartListener onclick");
        }
    };

    /**
     * Toggles selection on ACTION_DOWN only when the browser classes the event as a selection
     * gesture. Otherwise it returns false, so the long-click and the child buttons still receive
     * the touch.
     */
    final View.OnTouchListener mOnClickListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mInkBrowser.isSelection(event) && event.getAction() == MotionEvent.ACTION_DOWN) {
                onSelectMode(!v.isSelected(), true);
                return true;
            }

            return false;
        }
    };

    /**
     * The no-argument Handler runs on the Looper of the thread that builds this view. Every
     * message fetches the service again, and nothing runs while the view has no parent.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mInkBrowser == null) {
                return;
            }
            IAudioService ias = mInkBrowser.getService();

            switch (msg.what) {

            // State 1 is written first, so the recording panel shows even if the service is
            // missing. The first poll is scheduled only when start returned without a
            // RemoteException.
            case MSG_RECORD_START:
                setAudioState(1);
                boolean isStart = false;
                if (ias != null) {
                    try {
                        ias.setGoToIntent(mIntent);
                        ias.start(mAudioNode.getAudioName());
                        isStart = true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if (isStart) {
                    sendEmptyMessageDelayed(MSG_RECORDING, 500L);
                }
                break;
            case MSG_RECORDING:
                // Runs on every recording tick, so the panel's visibility follows
                // EditActivity.isPaused for as long as polling continues.
                if (EditActivity.isPaused) {
                    mContentLayout.setVisibility(View.INVISIBLE);
                } else {
                    mContentLayout.setVisibility(View.VISIBLE);
                }
                boolean isRecording = false;
                // True only when the service's current path equals this node's path. This keeps a
                // recording of another node from driving this view's timer.
                boolean isRecordingStateLasted = false;
                long time = 0;
                try {
                    if (ias != null) {
                        isRecording = ias.isRecording();
                        isRecordingStateLasted = getPath().equals(ias.getPath());
                        if (isRecording && isRecordingStateLasted) {
                            time = ias.getRecordDuration();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A time of 0 means nothing was read: no service, not recording, another path, or
                // a remote failure. In those cases the label keeps its last value.
                if (time != 0L) {
                    mLayoutRecord.updateTime(time);
                }

                // The loop continues every 200 ms only while this very path is recording.
                // MSG_RECORD_PAUSE and MSG_RECORD_STOP remove the pending tick to end it.
                if (isRecording && isRecordingStateLasted) {
                    sendEmptyMessageDelayed(MSG_RECORDING, 200L);
                }

                // Switches to the play panel (3) whenever the path does not match. This also
                // happens when the service is null or isRecording threw, because the flag then
                // stays false.
                if (!isRecordingStateLasted) {
                    setAudioState(3);
                }
                break;
            case MSG_RECORD_PAUSE:
                // Pending ticks are dropped before pausing, so no poll reads the paused recorder.
                removeMessages(MSG_RECORDING);
                try {
                    if (ias != null) {
                        ias.pause();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_RECORD_RESTART:
                // Polling resumes after 200 ms only if reStart returned normally.
                boolean restarted = false;
                try {
                    if (ias != null) {
                        ias.reStart();
                        restarted = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (restarted) {
                    sendEmptyMessageDelayed(MSG_RECORDING, 200L);
                }
                break;
            case MSG_RECORD_STOP:
                // Stops polling, stops the recorder and stores the file's final length in
                // AudioDuration. The play panel later divides that value by 1000 to show seconds.
                removeMessages(MSG_RECORDING);
                try {
                    if (ias != null) {
                        ias.stop();
                        long duration = ias.getDuration(mAudioNode.getAudioName());
                        setAudioMaxDuration((int)duration);
                        BaiduAgent.countRecordDuration(getContext(), mAudioNode.getAudioName());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_PLAY_START:
                boolean isPlayingStart = false;
                if (ias != null) {
                    try {
                        ias.setGoToIntent(mIntent);
                        ias.startPlayer(mAudioNode.getAudioName());
                        isPlayingStart = true;
                        // The analytics value is 2 for files whose path contains
                        // PathDef.MEETING_FOLDER and 1 for all others.
                        if (mAudioNode.getAudioName().contains(PathDef.MEETING_FOLDER)) {
                            BaiduAgent.onEventTimes(getContext(), "notepad_play_record", 2);
                        } else {
                            BaiduAgent.onEventTimes(getContext(), "notepad_play_record", 1);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (isPlayingStart) {
                    sendEmptyMessageDelayed(MSG_PLAYING, 500L);
                }
                break;
            // Reads all four player values in one call sequence. The seek bar and labels are
            // updated only if none of the reads threw.
            case MSG_PLAYING:
                long progress = 0;
                long max = 0;
                long surPlusProgress = 0;
                boolean isPlaying = false;
                boolean isrefresh = false;
                try {
                    if (ias != null) {
                        isPlaying = ias.isPlaying();
                        max = ias.getMax();
                        progress = ias.getProgress();
                        surPlusProgress = ias.getSurplusProgress();
                        isrefresh = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (isrefresh) {
                    mLayoutPlay.setProgress(max, progress, surPlusProgress);
                }

                // A false isPlaying, including the case of no service, returns the node to state
                // 3. The 200 ms loop therefore ends when playback finishes.
                if (!isPlaying) {
                    setAudioState(3);

                } else {
                    sendEmptyMessageDelayed(MSG_PLAYING, 200L);
                }
                break;
            case MSG_PLAY_PAUSE:
                try {
                    if (ias != null) {
                        ias.pausePlayer();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_PLAY_RESTART:
                boolean isPlayingRestart = false;
                try {
                    if (ias != null) {
                        ias.reStartPlayer();
                        isPlayingRestart = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (isPlayingRestart) {
                    sendEmptyMessageDelayed(MSG_PLAYING, 500);
                }
                break;
            // Reads the file length on an AsyncTask so the UI thread does not wait on the file.
            case MSG_PLAY_PREPARE_ASYNC:
                mLayoutPlay.onAsyncUpdatePrepare();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 判断此录音节点是否在录音中
     */
    public boolean isRecording() {
        // Returns the service's global recording flag without comparing paths. Pair it with
        // isRecordingPath() to tie the answer to this node.
        if (mInkBrowser == null) {
            return false;
        }
        IAudioService ias = mInkBrowser.getService();
        boolean isRecording = false;
        try {
            if (ias != null) {
                isRecording = ias.isRecording();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isRecording;
    }

    /**
     * Returns the service's raw state code, or 0 when there is no parent, no service, or a
     * RemoteException.
     */
    public int getState() {
        if (mInkBrowser == null) {
            return 0;
        }
        IAudioService ias = mInkBrowser.getService();
        int state = 0;
        try {
            if (ias != null) {
                state = ias.getState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * True only means stop() returned without a RemoteException. It does not mean a recording was
     * running.
     */
    public boolean stopRecord() {
        if (mInkBrowser == null) {
            return false;
        }
        IAudioService ias = mInkBrowser.getService();
        boolean isStop = false;
        try {
            if (ias != null) {
                ias.stop();
                isStop = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isStop;
    }

    /**
     * As stopRecord, but for the player: true means stopPlayer() returned normally.
     */
    public boolean stopPlayer() {
        if (mInkBrowser == null) {
            return false;
        }
        IAudioService ias = mInkBrowser.getService();
        boolean isPalying = false;
        try {
            if (ias != null) {
                ias.stopPlayer();
                isPalying = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isPalying;
    }

    /**
     * 判断参数里的path是否为此录音节点的路径
     * @param elsStrPath
     */
    public boolean isRecordingPath(String elsStrPath) {
        // An exact string comparison. getPath maps a null or empty name to "", so this never
        // throws on the node's side.
        return getPath().equals(elsStrPath);
    }

    /**
     * 判断此录音节点的路径是否为正在录音的路径
     */
    public boolean isRecordingPath() {
        // Compares this node's path with the path the service is currently recording. It is false
        // when detached, when there is no service, or on failure.
        if (mInkBrowser == null) {
            return false;
        }
        IAudioService ias = mInkBrowser.getService();
        try {
            if (ias != null) {
                return getPath().equals(ias.getPath());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns -1 when not attached and 0 when the service is absent or the call fails. Otherwise
     * it returns the service's duration for the given path.
     */
    public long getDuration(String path) {
        if (mInkBrowser == null) {
            return -1;
        }
        long duration = 0;
        IAudioService ias = mInkBrowser.getService();
        try {
            if (ias != null) {
                duration = ias.getDuration(path);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 此方法主要用于不同笔记本迁移的录音文件
     * @param path
     * @param audioNode
     */
    public void audioNameTransToNowBookPath(String path, AudioNode audioNode) {
        // An existing file is never renamed. Only a missing file whose path lacks the current book
        // name is pointed at that book's folder.
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        if (!path.contains(GDef.getBookName())) {
            //录音文件与笔记本名称已做绑定，当笔记本名称有改变时录音文件名也应该进行相应改变
            int docIndex = path.lastIndexOf("/.recorder");
            if (docIndex == -1) {
                return;
            }
            // Example: "/a/OldBook/.recorder/x.amr" with book "NewBook". Cutting at "/.recorder"
            // gives "/a/OldBook", and dropping the last segment gives "/a". The result is
            // "/a/NewBook/.recorder/x.amr".
            String prostr = path.substring(0, docIndex);
            int doc2Index = prostr.lastIndexOf("/");
            prostr = prostr.substring(0, doc2Index);
            path = prostr + "/" + GDef.getBookName() + path.substring(docIndex, path.length());

            audioNode.setAudioName(path);
            // Set because the constructor calls this before any parent exists. The flag lets
            // onAttachedToWindow mark the page modified later.
            isModify=true;
            if (mInkBrowser != null) {
                mInkBrowser.setModified(true);
            }
        }
        return;

    }

    public String getPath() {
        // Never returns null, so callers can call equals on the result directly.
        String path = mAudioNode.getAudioName();
        return TextUtils.isEmpty(path) ? "" : path;
    }

    /**
     * The path rewrite runs before inflation, so LayoutPlay reads the corrected file name. The
     * nested layouts are built after the format strings are loaded.
     */
    public AudioNodeItemView(Context context, GraphicsNode n, Intent intent) {
        super(context);
        mAudioNode = (AudioNode)n;
        mIntent = intent;
        String name=mAudioNode.getAudioName();
        ShowLogUtils.showLog("mAudioNode.getAudioName()",mAudioNode.getAudioName());
        audioNameTransToNowBookPath(name, mAudioNode);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_audio, this);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        mHandleMove = findViewById(R.id.handle_move);
        mHandleDel = findViewById(R.id.handle_del);
        mHandleMove.setOnTouchListener(mMoveTouchListener);
        mHandleDel.setOnClickListener(mDelClickListener);

        mContentLayout = findViewById(R.id.layout_panel);
        mContentLayout.setLongClickable(true);
        mContentLayout.setOnLongClickListener(mOnSelectListener);
        mContentLayout.setOnTouchListener(mOnClickListener);

        mLayout_audio_recording = mContentLayout.findViewById(R.id.layout_audio_recording);
        mLayout_audio_play_prepare = mContentLayout.findViewById(R.id.layout_audio_play_prepare);
        mLayout_audio_playing = mContentLayout.findViewById(R.id.layout_audio_playing);

        mTimeLengthFormat = getResources().getString(R.string.record_file_time_pre);
        mTimeFormat = getResources().getString(R.string.timer_format);

        // Building LayoutPlay also queues MSG_PLAY_PREPARE_ASYNC. That message is handled only
        // after this constructor returns, on the Handler's Looper.
        mLayoutRecord = new LayoutRecord(mLayout_audio_recording);
        mLayoutPlay = new LayoutPlay(mLayout_audio_play_prepare, mLayout_audio_playing);

        // Restores the saved selection look only, with isKeepShow false, so nothing is written
        // back to the node.
        reDrawViewSelected();
    }

    /**
     * Brings the stored state in line with the service on attach, then resumes the matching loop.
     * It runs only when a service exists.
     */
    void onAttached() {
        File file = new File(mAudioNode.getAudioName());
        boolean isNeedUpdate = true;
        int audioState = getAudioState();
        Log.w(TAG, "onAttached sate : " + audioState);
        // If the file exists and the service is not recording this path, any stored state becomes
        // 3 (ready to play). If it is recording this path, the service's own state is taken.
        if (file.exists()) {
            boolean recording = isRecordingPath();
            int state = getState();
            isNeedUpdate = false;
            if (!recording) {
                setAudioState(audioState, 3);
            } else {
                isNeedUpdate = true;
                setAudioState(audioState, state);
            }
        }

        if (isNeedUpdate) {
            updateAudio();
        }


        // The state is read again after reconciling. -1 (no AudioStatus yet, a new node) starts
        // recording. 1 resumes recording polls and 4 resumes playing polls. 5 refreshes the
        // progress once and pauses the player. 2 shows the recorded time and pauses the recorder.
        audioState = getAudioState();
        if (-1 == audioState) {
            Log.w(TAG, "start " + mAudioNode.getAudioName());
            mHandler.sendEmptyMessage(MSG_RECORD_START);
        } else if (1 == audioState) {
            mHandler.sendEmptyMessage(MSG_RECORDING);
        } else if (4 == audioState) {
            mHandler.sendEmptyMessage(MSG_PLAYING);
        } else if (5 == audioState) {
            showPlayPauseState();
            mHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
        } else if (2 == audioState) {
            getRecordPauseMessage();
            mHandler.sendEmptyMessage(MSG_RECORD_PAUSE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for onProvideShadowMetrics and for the drop offset in onDragEvent.
        mDragHeight = getMeasuredHeight();
        mDragWidht = getMeasuredWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is cast to InkBrowser, so this view may only be added to an InkBrowser. A
        // pending path rewrite is reported here.
        mInkBrowser = (InkBrowser)getParent();
        if (mInkBrowser != null && isModify == true) {
            mInkBrowser.setModified(true);
            isModify = false;
        }
        // Without a service there is nothing to reconcile, so only the panel for the stored state
        // is shown.
        if (mInkBrowser.getService() != null) {
            onAttached();
        } else {
            updateAudio();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing every message ends the recording and playing poll loops. Cancelling the task
        // makes it skip its result.
        mHandler.removeCallbacksAndMessages(null);
        if (mAudioTask != null && mAudioTask.getStatus() == AsyncTask.Status.RUNNING) {
            mAudioTask.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    public AudioNode getAudioNode() {
        return mAudioNode;
    }

    public void setAudioNode(AudioNode node) {
        // After swapping nodes, the path rule runs again and the panel is redrawn for the new
        // node's state.
        mAudioNode = node;
        audioNameTransToNowBookPath(mAudioNode.getAudioName(), mAudioNode);
        updateAudio();
    }

    void updateAudio() {
        // -1 to 2 show the recording panel, 3 shows the prepare panel, and 4 and 5 show the
        // playing panel. Any other value changes nothing.
        int audioState = getAudioState();
        switch (audioState) {
        case -1:
        case 0:
        case 1:
        case 2:
            mLayout_audio_recording.setVisibility(View.VISIBLE);
            mLayout_audio_play_prepare.setVisibility(View.GONE);
            mLayout_audio_playing.setVisibility(View.GONE);
            mLayoutRecord.updateState(audioState);
            break;
        case 3:
            mLayout_audio_recording.setVisibility(View.GONE);
            mLayout_audio_play_prepare.setVisibility(View.VISIBLE);
            mLayout_audio_playing.setVisibility(View.GONE);
            // Tracks the visible play panel, so the more-menu's close arrow acts on the panel on
            // screen.
            moreMenuView = mLayout_audio_play_prepare;
            mLayoutPlay.updateState(audioState);
            break;
        case 4:
        case 5:
            mLayout_audio_recording.setVisibility(View.GONE);
            mLayout_audio_play_prepare.setVisibility(View.GONE);
            mLayout_audio_playing.setVisibility(View.VISIBLE);
            moreMenuView = mLayout_audio_playing;
            mLayoutPlay.updateState(audioState);
            break;
        default:
            break;
        }
    }

    void onStartDrad() {
        // The view fades while dragged. onDragEvent restores full opacity on ACTION_DRAG_ENDED.
        setAlpha(0.1f);

        AudioDragShadowBuilder builder = new AudioDragShadowBuilder(this);
        // The drag starts with no ClipData, no local state and no flags. The browser is then told
        // which view is moving.
        mInkBrowser.startDrag(null, builder, null, 0);
        mInkBrowser.onStartDrag(this);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touchPoint) {
        // The touch point is placed at the shadow's right edge, 18 px down. This matches the
        // offset subtracted on drop.
        size.set(mDragWidht, mDragHeight);
        touchPoint.set(size.x, 18);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_ENDED:
            setAlpha(1f);
            break;
        case DragEvent.ACTION_DROP:
            // Puts the node's top-left where the shadow's top-left was. For example, with width
            // 300 and a drop at (500, 200), the rect moves to (200, 182).
            RectF rect = mAudioNode.getAttribute(LayoutRectF.class).getValue();
            rect.offsetTo(event.getX() - mDragWidht, event.getY() - 18.0f);
            mAudioNode.setAttribute(new LayoutRectF(rect));

            // The transform is reset to an identity matrix, so the new LayoutRectF is used as is.
            Matrix mMatrix = new Matrix();
            mAudioNode.setAttribute(new Transform(mMatrix));
            mInkBrowser.setModified(true);
            break;
        default:
            break;
        }
        return false;
    }

    public void showPlayPauseState() {
        // Reads the player's progress once without scheduling a poll. It is used when a paused
        // playback is restored.
        long progress = 0;
        long max = 0;
        long surPlusProgress = 0;
        boolean isrefresh = false;
        try {
            IAudioService ias = mInkBrowser.getService();
            if (ias != null) {
                max = ias.getMax();
                progress = ias.getProgress();
                surPlusProgress = ias.getSurplusProgress();
                isrefresh = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (isrefresh) {
            if (mLayoutPlay != null) {
                mLayoutPlay.setProgress(max, progress, surPlusProgress);
            }
        }
    }

    public void getRecordPauseMessage() {
        // Shows the recorded time once, and only if the service is recording this node's path. The
        // value 0 leaves the label unchanged.
        long time = 0;
        try {
            IAudioService ias = mInkBrowser.getService();
            if (ias != null) {
                if (getPath().equals(ias.getPath())) {
                    time = ias.getRecordDuration();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (time != 0L) {
            if (mLayoutRecord != null) {
                mLayoutRecord.updateTime(time);
            }
        }
    }

    /**
     * 播放时间
     */
    public int getAudioDuration() {
        // Returns the AudioProgressBar max, or 0 when the attribute is absent. setProgress uses it
        // when the service reports no length.
        AudioProgressBar audioProgressBar = mAudioNode.getAttribute(AudioProgressBar.class);
        if (audioProgressBar == null) {
            audioProgressBar = new AudioProgressBar(0);
        }
        return audioProgressBar.getMax();
    }

    public void setAudioDuration(int duration) {
        // Creates the attribute on first use. It never marks the page modified.
        AudioProgressBar audioProgressBar = mAudioNode.getAttribute(AudioProgressBar.class);
        if (audioProgressBar == null) {
            audioProgressBar = new AudioProgressBar(0);
            audioProgressBar.setMax(duration);
            mAudioNode.setAttribute(audioProgressBar);
        } else {
            audioProgressBar.setMax(duration);
        }
    }

    /**
     * 录音最大时长
     */
    public int getAudioMaxDuration() {
        // Returns the stored recording length in milliseconds, or 0 when AudioDuration is absent.
        AudioDuration audioMaxDuration = mAudioNode.getAttribute(AudioDuration.class);
        if (audioMaxDuration == null) {
            audioMaxDuration = new AudioDuration(0);
        }
        return audioMaxDuration.getValue();
    }

    public void setAudioMaxDuration(int duration) {
        // A new attribute is added without marking the page modified. An existing one does so only
        // when the value really changes.
        AudioDuration audioMaxDuration = mAudioNode.getAttribute(AudioDuration.class);
        if (audioMaxDuration == null) {
            audioMaxDuration = new AudioDuration(duration);
            mAudioNode.setAttribute(audioMaxDuration);
        } else {
            if (duration == audioMaxDuration.getValue()) {
                return;
            }
            audioMaxDuration.setValue(duration);
            if (mInkBrowser != null) {
                mInkBrowser.setModified(true);
            }
        }
    }

    public int getAudioState() {
        // Returns -1 when the node has no AudioStatus yet. onAttached reads that as "start
        // recording".
        AudioStatus state = mAudioNode.getAttribute(AudioStatus.class);
        return state != null ? state.getValue() : -1;
    }

    public void setAudioState(int state) {
        // Passes the current value along, so the two-argument form can detect a change.
        int curState = getAudioState();

        setAudioState(curState, state);

        updateAudio();
    }

    public void setAudioState(int curState, int state) {
        // When the new state differs from the old one, mInkBrowser must already be set, because it
        // is told the page is modified. The panel is redrawn in every case.
        Log.w(TAG, "set sate : " + state);
        AudioStatus audioState = mAudioNode.getAttribute(AudioStatus.class);
        if (audioState != null) {
            audioState.setState(state);
        } else {
            mAudioNode.setAttribute(new AudioStatus(state));
        }

        if (curState != state) {
            mInkBrowser.setModified(true);
        }

        updateAudio();
    }

    public void setAudioStateForce(int state) {
        // Sets the state and starts the matching loop. 1 polls recording after 800 ms, 4 polls
        // playing after 500 ms, and 5 removes pending playing ticks.
        setAudioState(state);

        if (state == 1) {
            mHandler.sendEmptyMessageDelayed(MSG_RECORDING, 800L);
        } else if (state == 4) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAYING, 500L);
        } else if (state == 5) {
            mHandler.removeMessages(MSG_PLAYING);
        }
    }

    void onSelectMode(boolean isSelected, boolean isKeepShow) {
        // With isKeepShow, the choice is saved in AudioSelected and passed to the browser. Without
        // it, only the visuals change.
        if (mInkBrowser != null && isKeepShow) {
            AudioSelected audioSelected = mAudioNode.getAttribute(AudioSelected.class);
            if (audioSelected != null) {
                audioSelected.setSelected(isSelected ? 1 : 0);
            } else {
                mAudioNode.setAttribute(new AudioSelected(isSelected ? 1 : 0));
            }

            mInkBrowser.setOtherSelectedStatus(mAudioNode);
        }

        // Unselected hides both handles. Selected shows them and clears the browser's own
        // selection.
        if (!isSelected) {
            mContentLayout.setSelected(false);
            mHandleDel.setVisibility(View.INVISIBLE);
            mHandleMove.setVisibility(View.INVISIBLE);
        } else {
            mContentLayout.setSelected(true);
            mHandleDel.setVisibility(View.VISIBLE);
            mHandleMove.setVisibility(View.VISIBLE);
            // In text pattern, selecting this node hides the soft keyboard and stops the current
            // pattern action.
            if (mInkBrowser != null) {
                mInkBrowser.clearSelection();
                if (mInkBrowser.getCurrentPattern() == InkBrowser.PATTERN_TEXT) {
                    mInkBrowser.setCurrentPattern(InkBrowser.PATTERN_TEXT);
                    mInkBrowser.showSoftInput(false);
                    mInkBrowser.stopPatternModeAction();
                }
            }

        }
    }

    public void reDrawViewSelected() {
        // Without a stored AudioSelected, the view keeps its current look. A value of 1 means
        // selected.
        AudioSelected audioSelected = mAudioNode.getAttribute(AudioSelected.class);
        if (audioSelected == null) {
            return;
        }
        onSelectMode(audioSelected.getValue() == 1, false);
    }

    /**
     * Controls the prepare panel (name, length, start button) and the playing panel (seek bar,
     * times, pause and restart buttons).
     */
    final class LayoutPlay implements View.OnClickListener {

        View playView;
        View playingView;
        TextView playName;
        TextView playTime;

        View pausePlay;
        View restartPaly;
        SeekBar mSeekBar;
        TextView playCurTime;
        TextView playSurplusTime;

        /**
         * Starts at -1, so the first updateAudioInfo call with 0 seconds still paints the labels.
         */
        long playCurrent = -1;
        /**
         * The file length in ms from the last AudioTask. preparePlay uses it to preset the seek
         * bar.
         */
        long prePlayTime = 0;

        public LayoutPlay(View pPlayView, View pPlayingView) {
            playView = pPlayView;
            playingView = pPlayingView;
            playName = pPlayView.findViewById(R.id.play_name);
            playTime = pPlayView.findViewById(R.id.play_time_lenght);
            pPlayView.findViewById(R.id.start_play).setOnClickListener(this);

            pausePlay = pPlayingView.findViewById(R.id.pause_play);
            pausePlay.setOnClickListener(this);
            restartPaly = pPlayingView.findViewById(R.id.restart_play);
            restartPaly.setOnClickListener(this);

            mSeekBar = pPlayingView.findViewById(R.id.play_seek_bar);
            mSeekBar.setEnabled(true);
            mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            playCurTime = pPlayingView.findViewById(R.id.play_current_time);
            playSurplusTime = pPlayingView.findViewById(R.id.play_surplus_time);

            if (mInkBrowser != null) {
                int status = getAudioState();
                if (status >= 3 && status <= 5) {
                    IAudioService ias = mInkBrowser.getService();
                    if (ias != null) {
                        int max = 0;
                        try {
                            max = ias.getMax();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        updateAudioInfo(0L, max);
                    }
                }

            }
            // Shows only the last path segment of the audio file.
            playName.setText(new File(mAudioNode.getAudioName()).getName());
            ShowLogUtils.showLog("new File(mAudioNode.getAudioName()).getName()",new File(mAudioNode.getAudioName()).getName());
            playView.findViewById(R.id.more_func).setOnClickListener(this);
            playingView.findViewById(R.id.more_func).setOnClickListener(this);

            // The stored value is in ms and is shown in seconds. A length of 0 shows "???" in the
            // length format until the background read finishes.
            long duration = getAudioMaxDuration();

            if (duration > 0) {
                onUpdatePrepare(duration / 1000);

            } else {
                playTime.setText(String.format(mTimeLengthFormat, "???"));
            }

            // Always queued, so the shown length is refreshed from the file itself.
            mHandler.sendEmptyMessage(MSG_PLAY_PREPARE_ASYNC);
        }

        public void setProgress(long max, long progress, long surplusProgress) {
            // A max of 0 or Integer.MAX_VALUE is treated as no usable length. The stored
            // AudioProgressBar max is used instead, and the whole length is shown as remaining.
            // For example, 0 with a stored 65000 gives remaining 65 s.
            if (max == Integer.MAX_VALUE || max == 0) {
                max = getAudioDuration();
                surplusProgress = max;
            }
            // Remaining time is clamped to max. Both times go to the labels in seconds.
            surplusProgress = max > surplusProgress ? surplusProgress : max;
            mSeekBar.setMax((int)max);
            mSeekBar.setProgress((int)progress);

            updateAudioInfo(progress / 1000, surplusProgress / 1000);
        }

        public void updateAudioInfo(long current, long estimate) {
            // Redraws only when the whole-second count changes, so 200 ms ticks within one second
            // leave the text alone. For example, 75 s gives minute 1 and second 15.
            if (playCurrent != current) {
                playCurrent = current;
                int sec1 = (int)current;
                int sec2 = (int)estimate;
                int min1 = sec1 / 60;
                int min2 = sec2 / 60;
                sec1 = sec1 % 60;
                sec2 = sec2 % 60;

                String sCurrent = String.format(mTimeFormat, min1, sec1);
                String sEstimate = String.format(mTimeFormat, min2, sec2);
                // Only a positive remaining time gets the "- " prefix.
                if ((int)estimate > 0) {
                    sEstimate = "- " + sEstimate;
                }
                playCurTime.setText(sCurrent);
                playSurplusTime.setText(sEstimate);
            }
        }

        public void onUpdatePrepare(long duration) {
            // Takes seconds. 0, for example from a file under one second, is shown as 0 minutes 1
            // second so the length never reads as zero.
            String prefix = duration == 0 ? String.format(mTimeFormat, 0, 1) : String.format(mTimeFormat, duration
                    / 60, duration % 60);
            String old = playTime.getText().toString();
            String cur = String.format(mTimeLengthFormat, prefix);
            if (old == null || !old.equals(cur)) {
                playTime.setText(cur);
            }
        }

        void onAsyncUpdatePrepare() {
            // Creates a new task for each request, because an AsyncTask can run only once.
            // mAudioTask keeps just the latest one.
            mAudioTask = new AudioTask();
            mAudioTask.execute();
        }

        /**
         * 播放等显示
         * @param state
         */
        public void updateState(int state) {
            switch (state) {
            case 3:
                // Removing before sending collapses repeated prepare requests into a single queued
                // read.
                mHandler.removeMessages(MSG_PLAY_PREPARE_ASYNC);
                mHandler.sendEmptyMessage(MSG_PLAY_PREPARE_ASYNC);
                break;
            case 4:
                pausePlay.setVisibility(View.VISIBLE);
                restartPaly.setVisibility(View.GONE);
                break;
            case 5:
                pausePlay.setVisibility(View.GONE);
                restartPaly.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }

        void preparePlay() {
            // Before the first poll, the bar max and the remaining time are both set to
            // prePlayTime and progress to 0. A zero prePlayTime falls back to the stored length.
            setProgress(prePlayTime, 0, prePlayTime);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // MSG_PLAY_START is queued and runs after this click returns. By then state 4 and the
            // playing panel are already shown.
            if (id == R.id.start_play) {
                mHandler.sendEmptyMessage(MSG_PLAY_START);
                setAudioState(4);
                preparePlay();
                updateAudio();
            } else if (id == R.id.pause_play) {
                // Pending ticks are removed before pausing, so a late poll cannot set the state
                // back to 3.
                setAudioState(5);
                mHandler.removeMessages(MSG_PLAYING);
                mHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
            } else if (id == R.id.restart_play) {
                // MSG_PLAY_RESTART restarts polling 500 ms after resuming.
                setAudioState(4);
                mHandler.sendEmptyMessage(MSG_PLAY_RESTART);
            } else if (id == R.id.more_func) {
                // State 3 picks the prepare panel. Any other state picks the playing panel. The
                // button is swapped for the menu row and the menu buttons are bound.
                View parent = getAudioState() == 3 ? playView : playingView;
                parent.findViewById(R.id.more_func).setVisibility(View.GONE);
                parent.findViewById(R.id.layout_more).setVisibility(View.VISIBLE);
                showAudioMoreMenu(parent);
            }
        }

        public void setPlayName(AudioNode node) {
            // Called after a successful rename, so the label and the page's modified flag follow
            // the new path.
            playName.setText(new File(node.getAudioName()).getName());
            if (mInkBrowser == null) {
                return;
            }
            mInkBrowser.setModified(true);
        }

        /**
         * duration holds milliseconds, while the result passed to onPostExecute is in seconds.
         */
        public class AudioTask extends AsyncTask<String, Object, Long> {
            long duration = 0;

            @Override
            protected void onProgressUpdate(Object... values) {
                if (isCancelled()) {
                    return;
                }
                super.onProgressUpdate(values);
            }

            @Override
            protected Long doInBackground(String... params) {
                // A task cancelled before it starts returns 0 without touching the file.
                if (isCancelled()) {
                    return duration;
                }
                duration = AudioUtil.getFileDuration(mAudioNode.getAudioName());
                return duration / 1000;
            }

            @Override
            protected void onPostExecute(Long result) {
                if (isCancelled()) {
                    return;
                }
                // The ms value goes into both duration attributes and prePlayTime, and the seconds
                // value goes to the label. For example, 65432 ms stores 65432 and shows 1 minute 5
                // seconds.
                setAudioDuration((int)duration);
                setAudioMaxDuration((int)duration);
                prePlayTime = duration;
                onUpdatePrepare(result);
            }
        }

    }

    /**
     * Controls the recording panel's pause, restart and stop buttons and its elapsed-time label.
     */
    final class LayoutRecord implements View.OnClickListener {

        public View pauseRecord;
        public View restartRecord;
        public View stopRecord;
        public TextView record_time_lenght;
        public TextView max_time_lenght;
        /**
         * The last time painted. Repeated equal values from 200 ms polls are skipped.
         */
        long tempTime = 0;

        public LayoutRecord(View recordView) {
            pauseRecord = recordView.findViewById(R.id.pause_record);
            restartRecord = recordView.findViewById(R.id.restart_record);
            stopRecord = recordView.findViewById(R.id.stop_record);
            record_time_lenght = recordView.findViewById(R.id.record_time_lenght);
            max_time_lenght = recordView.findViewById(R.id.max_time_lenght);
            pauseRecord.setOnClickListener(this);
            restartRecord.setOnClickListener(this);
            stopRecord.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.start_record) {
                setAudioState(1);
                updateState(1);
            } else if (i == R.id.pause_record) {
                // Pause shows state 2 and its buttons first, then asks the service to pause.
                setAudioState(2);
                updateState(2);
                mHandler.sendEmptyMessage(MSG_RECORD_PAUSE);
            } else if (i == R.id.restart_record) {
                // Restart shows state 1 again. MSG_RECORD_RESTART resumes the service and restarts
                // polling.
                setAudioState(1);
                updateState(1);
                mHandler.sendEmptyMessage(MSG_RECORD_RESTART);
            } else if (i == R.id.stop_record) {
                // The stop request is queued before the layout switches to the play view, so it
                // runs ahead of the prepare request. The stop handler then stores the duration.
                mHandler.sendEmptyMessage(MSG_RECORD_STOP);
                setAudioState(3);
                updateAudio();
            }
        }

        public void updateTime(long time) {
            // The time is formatted as time/60 and time%60, for example 125 gives 2 and 5. The
            // max-length label is hidden once the time reaches 2.
            if (tempTime != time) {
                tempTime = time;
                if (time >= 2) {
                    max_time_lenght.setVisibility(View.INVISIBLE);
                }
                record_time_lenght.setText(String.format(mTimeFormat, time / 60, time % 60));
            }
        }

        public void updateState(int state) {
            // -1 to 1 show pause and stop, 2 shows restart and stop, and other states leave the
            // buttons as they are.
            switch (state) {
            case -1:
            case 0:
            case 1:
                pauseRecord.setVisibility(View.VISIBLE);
                restartRecord.setVisibility(View.GONE);
                stopRecord.setVisibility(View.VISIBLE);
                break;
            case 2:
                pauseRecord.setVisibility(View.GONE);
                restartRecord.setVisibility(View.VISIBLE);
                stopRecord.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only user drags seek. Because Exception is caught, a missing service is also absorbed here.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.w(TAG, "fromUser== : " + fromUser + "  ;progress== : " + progress);
            if (fromUser) {
                if (mInkBrowser == null) {
                    return;
                }
                IAudioService ias = mInkBrowser.getService();
                try {
                    ias.seekTo(progress);
                    mHandler.sendEmptyMessage(MSG_PLAY_SEEK);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the playing poll while the thumb is held, so polls do not move it under the
            // finger.
            if (mInkBrowser == null) {
                return;
            }
            IAudioService ias = mInkBrowser.getService();
            try {
                mHandler.removeMessages(MSG_PLAYING);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mInkBrowser == null) {
                return;
            }
            IAudioService ias = mInkBrowser.getService();
            try {
                // Seeks to the released position, sets state 4 and resumes. MSG_PLAY_RESTART then
                // restarts the 500 ms polling.
                ias.seekTo(seekBar.getProgress());
                setAudioState(4);
                mHandler.sendEmptyMessage(MSG_PLAY_RESTART);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * The panel whose more-menu is open. It is set by updateAudio and by showAudioMoreMenu.
     */
    private View moreMenuView;

    /**
     * 显示录音的更多菜单
     */
    public void showAudioMoreMenu(View parent) {
        // Binds the four menu buttons found inside the given panel to one shared listener.
        moreMenuView = parent;
        View moreMenuArrow = parent.findViewById(R.id.audio_more_menu_arrow);
        View btnAudioExport = parent.findViewById(R.id.bar_audio_export);
        View btnAudioModify = parent.findViewById(R.id.bar_audio_modify);
        View btnAudioDelete = parent.findViewById(R.id.bar_audio_delete);
        moreMenuArrow.setOnClickListener(audioMoreMenuClickListener);
        btnAudioDelete.setOnClickListener(audioMoreMenuClickListener);
        btnAudioExport.setOnClickListener(audioMoreMenuClickListener);
        btnAudioModify.setOnClickListener(audioMoreMenuClickListener);
    }

    private final View.OnClickListener audioMoreMenuClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The arrow closes the menu row and shows the more button again in moreMenuView.
            final int id = v.getId();
            if (id == R.id.audio_more_menu_arrow) {
                moreMenuView.findViewById(R.id.layout_more).setVisibility(View.GONE);
                moreMenuView.findViewById(R.id.more_func).setVisibility(View.VISIBLE);

            } else if (id == R.id.bar_audio_export) {
                // The path is handed to the browser before export. Playback in state 4 or 5 is
                // stopped and the node returns to 3 before the file picker opens.
                int curAudioState = getAudioState();
                mInkBrowser.setCurViewAudioPath(mAudioNode.getAudioName());
                //停止播放
                if (curAudioState== 4 || curAudioState==5) {
                    stopPlayer();
                    setAudioState(3);
                }
                selectExportPath();
            } else if (id == R.id.bar_audio_modify) {
                //停止播放
                int curAudioState = getAudioState();
                // Playback is stopped before renaming, so the player no longer uses the old file.
                if (curAudioState== 4||curAudioState==5) {
                    stopPlayer();
                    setAudioState(3);
                }
                showModifyName(mAudioNode);
            } else if (id == R.id.bar_audio_delete){
                showDeleteDialog();
            }

        }
    };

    /**
     * 录音导出路径
     */
    public void selectExportPath() {
        // Requires the view's context to be an Activity. The result arrives in that activity's
        // onActivityResult under this request code.
        selectExportPath((Activity) getContext(), 1006);
    }

    /**
     * 录音导出路径
     */
    public void selectExportPath(Activity activity, int REQUEST_CODE_EXPORT_FILE) {
        // Starts the file manager's save action. A launch failure, such as no matching activity,
        // is caught and printed, and nothing else happens.
        Intent intent_export = new Intent("com.elnovex.filemanager.action.NAV_FMC_SAVE_FILE_UDISK");
        intent_export.putExtra("no_follow_input", false);

        try {

            activity.startActivityForResult(intent_export, REQUEST_CODE_EXPORT_FILE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示录音重命名对话框
     * @param node
     */
    public void showModifyName(GraphicsNode node) {
        // Ignores anything that is not an AudioNode.
        if (!(node instanceof AudioNode)) {
            return;
        }
        // The dialog is built once per view and reused. show() runs before the folder and original
        // name are filled in.
        if (exportAudioDialog == null) {
            exportAudioDialog = new ExportAudioDialog(getContext(), ExportAudioDialog.MODE_MODIFY);
            exportAudioDialog.setOnConfirmModifyListener(confirmModifyNameListener);
        }
        exportAudioDialog.show();
        exportAudioDialog.setAudioPath(getAudioDir((AudioNode) node));
        exportAudioDialog.setOriName((AudioNode) node);
    }

    /**
     * 获取录音保存路径
     * @param audioNode
     */
    public String getAudioDir(AudioNode audioNode) {
        // Returns the folder part of the path, for example "/a/b/c.amr" gives "/a/b". A path
        // without "/" is returned whole.
        String path = audioNode.getAudioName();
        int index = path.lastIndexOf("/");
        if (index != -1) {
            return path.substring(0, index).trim();
        } else {
            return path;
        }
    }

    private ExportAudioDialog exportAudioDialog;
    /**
     * modifyName is a full path that is compared with and renamed over the original. Every branch
     * closes the dialog.
     */
    private final ExportAudioDialog.OnConfirmModifyNameListener confirmModifyNameListener
        = new ExportAudioDialog.OnConfirmModifyNameListener() {
        @Override
        public void onConfirmModify(AudioNode audioNode, String modifyName) {
            // An unchanged name closes at once. Then an empty name, an invalid symbol and an
            // existing target each show a toast and stop.
            String oriName = audioNode.getAudioName();
            if (oriName.equals(modifyName)) {
                exportAudioDialog.dismiss();
                return;
            }
            if (exportAudioDialog.exportNameIsNull()) {
                ENoteToast.show(getContext(), R.string.pages_modify_name_null);
                exportAudioDialog.dismiss();
                return;
            }
            if (SymbolValidate.hasInvalidSymbol(exportAudioDialog.getExportName())) {
                ENoteToast.show(getContext(), R.string.pages_modify_name_char);
                exportAudioDialog.dismiss();
                return;
            }
            File fromFile = new File(oriName);
            File toFile = new File(modifyName);
            if (toFile.exists()) {
                ENoteToast.show(getContext(), R.string.same_name_in_dir);
                exportAudioDialog.dismiss();
                return;
            }
            // The node and the label change only if the file rename succeeds. On failure the
            // dialog simply closes.
            boolean isSuccess = fromFile.renameTo(toFile);
            if (isSuccess) {
                audioNode.setAudioName(modifyName);
                if (mLayoutPlay != null) {
                    mLayoutPlay.setPlayName(audioNode);
                }
            }

            exportAudioDialog.dismiss();

        }
    };

    /**
     * 显示录音删除对话框
     */
    public void showDeleteDialog() {
        // Cancel just dismisses. Confirm stops this node's recording or playback, removes the view
        // and marks the page modified, then deletes the file.
        new AlertDialog.Builder(getContext(), R.style.delete_dialog)
            .setTitle(R.string.label_delete)
            .setMessage(R.string.delete_record_msg)
            .setNegativeButton(R.string.label_cancel, null)
            .setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The state is read before any stop call. Recording is stopped only if the
                    // service is recording this path.
                    int audioState = getAudioState();
                    if (isRecordingPath()) {
                        stopRecord();
                    }
                    if (audioState == 4 || audioState == 5) {
                        stopPlayer();
                    }
                    if (mInkBrowser != null) {
                        mInkBrowser.removeNodeView(mAudioNode);
                        mInkBrowser.setModified(true);
                    }
                    // The file is deleted even when no parent exists to remove the view from.
                    BookFilesManager.deletePageFile(mAudioNode.getAudioName());
                }
            })
            .show();
    }


}
