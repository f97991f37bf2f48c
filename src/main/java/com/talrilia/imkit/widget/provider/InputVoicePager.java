/*
 * Provides a two-page voice input panel for the chat input bar. Holding the image on page 0
 * records a voice message, and holding the image on page 1 dictates speech into the text field
 * through a speech recognizer. On page 0, touch events become Handler messages on the main looper.
 * handleMessage then drives a state machine kept in mStatus: it shows a full-screen popup, starts
 * a MediaRecorder, redraws a volume icon every 150 ms and counts down the last 10 seconds. On
 * release or timeout it either discards the file or sends it to the conversation held by the
 * TextInputProvider. On page 1, a press rebuilds the recognizer, and its listener writes
 * recognized text after the text captured when speech began.
 */
package com.talrilia.imkit.widget.provider;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.talrilia.common.RLog;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.widget.ZoomHeaderViewPager;
import com.talrilia.message.VoiceMessage;
import com.talrilia.voice.VoiceUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the touch listener for the record image of page 0 and as the callback of mHandler, so
 * each recording step runs in handleMessage on the main thread, in the order the touch events
 * posted them.
 */
public class InputVoicePager implements View.OnTouchListener, Handler.Callback {

    private ViewPager mViewPager;
    private Context mContext;
    private TextInputProvider textInputProvider;
    private ScaleAnimation animation;
    /**
     * Full pixel height of the page 1 volume bar; onVolumeChanged scales it by the recognizer
     * volume and keeps it at no less than a tenth of this value.
     */
    private int image_volume_height;
    private ImageView image_volume;
    /**
     * Pixel width reapplied to the volume bar on every volume change.
     */
    private int image_volume_with;
    /**
     * mTextInPager and voiceTextView both point at the label of page 0, and toTextView at the
     * label of page 1; each stays null until the adapter instantiates its page.
     */
    private TextView mTextInPager,toTextView,voiceTextView;
    /**
     * Recognizer for page 1, rebuilt on each press by showIatInvisble after the previous one is
     * cancelled.
     */
    private SpeechRecognizer iatRecognizer;
    /**
     * Edit text content captured when speech begins; recognized text is written after it.
     */
    private String oldInputText;
    /**
     * Full-screen popup shown while recording; it is set back to null each time it is dismissed,
     * and MSG_START builds a new one only when it is null.
     */
    PopupWindow mPopWindow;
    private static final String TAG = "VoiceInputProvider";
    private MediaRecorder mMediaRecorder;
    private PhoneStateListener mPhoneStateListener;
    /**
     * File URI of the current recording in the cache directory; cleared when a recording is
     * discarded.
     */
    private Uri mCurrentRecUri;
    private ImageView mIcon;
    private TextView mText;
    private TextView mMessage;
    private AudioManager mAudioManager;
    /**
     * Values kept in mStatus: IDLE initially and at the end of stopRec, START while recording,
     * WAIT_CANCEL after a move that stays within the cancel distance, CANCEL after a move beyond
     * it, and VOICE_TOO_SHORT after a release within one second of starting.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CANCEL = 2;
    private static final int STATUS_START = 4;
    private static final int STATUS_WAIT_CANCEL = 6;
    private static final int STATUS_VOICE_TOO_SHORT = 7;

    // handler message codes
    private static final int MSG_COUNT_DOWN = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_UPDATE_VOLUME = 3;
    private static final int MSG_START = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_WAIT_CANCEL = 6;

    private int mStatus = STATUS_IDLE;
    private Handler mHandler;
    /**
     * Decides whether MSG_STOP keeps a cancelled recording. The countdown sets it to true, so a
     * recording that reaches the limit is sent even in the cancel state, and every release resets
     * it to false.
     */
    private boolean isSend = false;

    /**
     * The countdown begins 10 seconds before this limit: with 60 it is posted 50,000 ms after
     * start, counts from 10 down to 0 once per second, and then stops and sends the recording.
     */
    int mMaxDuration = 60; //in seconds.
    /**
     * Second the countdown last displayed, or -1 when none is showing; while it is between 1 and
     * 10, the volume loop stops and the icon is hidden so the number can show.
     */
    private int mCurrentDuration = -1;
    LayoutInflater mInflater;
    /**
     * Y of the finger at ACTION_DOWN, the reference point for measuring the upward swipe.
     */
    float lastTouchY;
    /**
     * Upward swipe distance in pixels that cancels the recording: 70 dp, for example 210 px at
     * density 3.
     */
    float mOffsetLimit;
    /**
     * elapsedRealtime at the last MSG_START. It is used for the one-second minimum, for the sent
     * duration and to tell recordings apart in the delayed popup dismissal. It starts at 0, so
     * checkAudioTimeLength reports false before any recording.
     */
    long smStartRecTime;
    /**
     * Reads sizes, creates the main-looper handler and inflates the panel into parent. Because
     * inflate gets parent as its root, it attaches the layout and returns parent itself, so the
     * lookups below search the whole parent.
     */
    public InputVoicePager(ViewGroup parent, TextInputProvider textInputProvider) {
        mContext = parent.getContext();
        mInflater = LayoutInflater.from(mContext);
        this.textInputProvider = textInputProvider;
        image_volume_height = mContext.getResources().getDimensionPixelSize(R.dimen.image_volume_height);
        image_volume_with=mContext.getResources().getDimensionPixelSize(R.dimen.image_volume_with);
        animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mHandler  = new Handler(mContext.getMainLooper(), this);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.input_voice_pager_layout,parent);
        mOffsetLimit = mContext.getResources().getDisplayMetrics().density * 70f;
        mViewPager = view.findViewById(R.id.rc_view_pager);
        // Page views, and the fields filled from them, are created when the pager instantiates
        // each page, not in this constructor.
        mViewPager.setAdapter(new InputVoicePagerAdapter());
        ZoomHeaderViewPager zoomHeaderViewPager = view.findViewById(R.id.zoomHeaderViewPager);
        zoomHeaderViewPager.initHeader();
    }

    /**
     * Supplies the two pages: index 0 records voice messages, index 1 dictates text.
     */
    private class InputVoicePagerAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 fall back to the literal title.
            switch (position) {
                case 0:
                    return LanguageUtil.getText(mContext,"Intercom");
                case 1:
                    return LanguageUtil.getText(mContext,"voice_to_text");
            }
            return "Title";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the root view returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to container once below.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.input_voice_pager_item,null);
            ImageView imageView = view.findViewById(R.id.image);
            // Page 0 routes its image touches to this class's onTouch. Page 1 gets the dictation
            // listener and provides the volume bar used by the recognizer callbacks.
            if (position == 0) {
                imageView.setOnTouchListener(InputVoicePager.this);
                mTextInPager = view.findViewById(R.id.text);
                voiceTextView = view.findViewById(R.id.text);
                voiceTextView.setText(LanguageUtil.getText(mContext,"rc_input_voice1"));
            }else {
                toTextView = view.findViewById(R.id.text);
                toTextView.setText(LanguageUtil.getText(mContext,"rc_input_voice1"));
                imageView.setImageResource(R.drawable.new_input_voice_to_text);
                image_volume = view.findViewById(R.id.image_volume);
                imageView.setOnTouchListener(ToTextVoiceTouchListener);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Turns a press on page 0 into handler messages. DOWN posts MSG_START with the root view as
     * the popup anchor. A MOVE more than mOffsetLimit above the down point posts MSG_CANCEL, and
     * any other MOVE posts MSG_WAIT_CANCEL. UP or CANCEL posts MSG_STOP. Every path returns false.
     */
    @Override
    @TargetApi(23)
    public boolean onTouch(View v, MotionEvent ev) {
        // Keeps the pager from treating the held finger as a page swipe; UP or CANCEL gives
        // interception back.
        mViewPager.requestDisallowInterceptTouchEvent(true);
        if (ev == null) {
            return false;
        }

        // On API 23 and above, when the microphone permission is missing and a permission listener
        // is registered, the press only asks for the permission, once on DOWN with request code
        // 100, and records nothing. With no listener registered, the code falls through to
        // recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = v.getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                if (RongContext.getInstance().getRequestPermissionListener() != null) {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        RongContext.getInstance().getRequestPermissionListener().onPermissionRequest(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    }
                    return false;
                }
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
            Message msg =  mHandler.obtainMessage(MSG_START, v.getRootView());
            msg.sendToTarget();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            // A release less than 1000 ms after start overrides every other state, so MSG_STOP
            // takes the too-short branch even after a cancel swipe.
            if (checkAudioTimeLength()) {
                mStatus = STATUS_VOICE_TOO_SHORT;
            }

            // A release never sends a cancelled recording; only the countdown sets isSend to true.
            isSend = false;
            mHandler.obtainMessage(MSG_STOP).sendToTarget();
            mViewPager.requestDisallowInterceptTouchEvent(false);
            voiceTextView.setText(LanguageUtil.getText(mContext,"rc_input_voice1"));

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: down at y=900 with a 210 px limit. Moving to y=650 (250 px up) cancels;
            // moving back to y=800 posts MSG_WAIT_CANCEL, which leaves the cancel state.
            if (lastTouchY - ev.getY() > mOffsetLimit) {
                mHandler.obtainMessage(MSG_CANCEL).sendToTarget();
            } else {
                mHandler.obtainMessage(MSG_WAIT_CANCEL).sendToTarget();
            }
        }
        return false;
    }
    /**
     * Dictation listener for page 1. DOWN shows the release prompt and starts a fresh recognizer
     * session; UP or CANCEL stops listening if the session is active and restores the prompt.
     */
    private View.OnTouchListener ToTextVoiceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                toTextView.setText(LanguageUtil.getText(mContext,"loosen_text"));
                showIatInvisble();
            } else if (MotionEvent.ACTION_UP == motionEvent.getAction()
                    || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
                if (iatRecognizer != null && iatRecognizer.isListening()) {
                    iatRecognizer.stopListening();
                }
                toTextView.setText(LanguageUtil.getText(mContext,"rc_input_voice1"));
            }

            return false;
        }
    };
    /**
     * Stops and cancels any existing session and drops the reference before building a new
     * recognizer through VoiceUtils, so the old session is ended before the new one starts
     * listening on recognizerListener.
     */
    private void showIatInvisble() {
        if (iatRecognizer != null) {
            if (iatRecognizer.isListening()) {
                iatRecognizer.stopListening();
            }
            iatRecognizer.cancel();
            iatRecognizer=null;
        }
        iatRecognizer = VoiceUtils.initIflytekVoice(mContext, iatRecognizer);
        iatRecognizer.startListening(recognizerListener);
    }
    /**
     * Passed to VoiceUtils.setIflytekRecognizerResult with each result and cleared when speech
     * begins; a LinkedHashMap iterates in insertion order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 听写监听器
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // Snapshots the edit text at speech start so results are written after what the user
            // already typed, and clears the previous session's entries.
            oldInputText = null;
            Editable editable = ((TextInputProvider.ViewHolder) textInputProvider.mInputView.getTag()).mEdit.getText();
            oldInputText = editable.toString();
            if (mIatResults == null) {
                mIatResults = new LinkedHashMap<String, String>();
            }
            mIatResults.clear();
            // image_volume stays null until page 1 is instantiated; the catch absorbs that case
            // here and in the other callbacks.
            try {
                image_volume.setVisibility(View.VISIBLE);
            }catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError(SpeechError error) {
            // Code 10118 gets a toast and an explicit stop; every error, this one included, then
            // hides the volume bar.
            if (error.getErrorCode() == 10118) {
                Toast.makeText(mContext, LanguageUtil.getText(mContext,"you_do_not_seem_to_have_a_talk"),
                        Toast.LENGTH_LONG).show();
                if (iatRecognizer != null && iatRecognizer.isListening()) {
                    iatRecognizer.stopListening();
                }
            }
            try {
                image_volume.setVisibility(View.INVISIBLE);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEndOfSpeech() {


            // Stops listening if the session is still active, then removes any running animation
            // and hides the volume bar.
            if (iatRecognizer != null && iatRecognizer.isListening()) {
                iatRecognizer.stopListening();
            }
            try {
                if ( image_volume.getAnimation() != null ) {
                    image_volume.clearAnimation();
                }
                image_volume.setVisibility(View.INVISIBLE);
            }catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result rewrites the whole field as snapshot plus buffer: with oldInputText "Hi
            // " and a buffer of "there", the field becomes "Hi there", and a later call sets it
            // again from the same snapshot.
            StringBuffer buffer = VoiceUtils.setIflytekRecognizerResult(results, mIatResults);
            // Writes through the provider registered as primary in RongContext; this local shadows
            // the textInputProvider field.
            TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
            textInputProvider.setEditTextContent(oldInputText + buffer.toString());
            // On the last result the page 1 label is shown again and the volume bar is hidden.
            if (isLast) {
                try{
                    toTextView.setVisibility(View.VISIBLE);
                    image_volume.setVisibility(View.INVISIBLE);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        @Override
        public void onVolumeChanged(int v, byte[] data) {
            // Height is image_volume_height * v / 40 in integer math, clamped to a tenth of the
            // full height. With 200 px, v=10 gives 50 px, and v=1 gives 5 px, which is raised to
            // 20 px.
            ViewGroup.LayoutParams layoutParams = image_volume.getLayoutParams();
            layoutParams.height = image_volume_height * v/40;
            if (layoutParams.height < image_volume_height/10) {
                layoutParams.height = image_volume_height/10;
            }
            layoutParams.width = image_volume_with;
            image_volume.setLayoutParams(layoutParams);
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @TargetApi(8)
    private boolean muteAudioFocus(Context context, boolean bMute) {
        if (context == null) {
            RLog.d(TAG, "muteAudioFocus context is null.");
            return false;
        }
        boolean bool = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (bMute) {
                int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                bool = am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        } else {
            RLog.d(TAG, "muteAudioFocus Android 2.1 and below can not stop music");
            return false;
        }
        RLog.d(TAG, "muteAudioFocus pauseMusic bMute=" + bMute + " result=" + bool);
        return bool;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT_DOWN:
                // The number shows when the countdown starts at the full limit, which happens for
                // limits of 10 s or less, or while in WAIT_CANCEL; otherwise it keeps counting
                // without display.
                if (msg.arg1 == mMaxDuration || mStatus == STATUS_WAIT_CANCEL) {
                    mText.setText("" + msg.arg1);
                    mCurrentDuration = msg.arg1;
                    mText.setVisibility(View.VISIBLE);
                }
                if (msg.arg1 > 0) {
                    // arg1 is decremented in place and reposted after 1000 ms, so a count starting
                    // at 10 reaches 0 ten seconds later.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_COUNT_DOWN, --msg.arg1, 0), 1000);
                    break;
                }
                // time is up: vibrate and send what was recorded
                ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
                // Setting isSend makes MSG_STOP send even if the finger is in the cancel zone.
                Message stopMessage = Message.obtain();
                isSend = true;
                stopMessage.what = MSG_STOP;
                stopMessage.obj = true;
                mHandler.sendMessage(stopMessage);
                break;

            // A popup still showing, for example one held up by a too-short warning, is reused,
            // and a new one is built only when none exists. Its views are cached in mIcon, mText
            // and mMessage for the other cases.
            case MSG_START:
                if (mPopWindow == null) {
                    View view = mInflater.inflate(R.layout.rc_wi_vo_popup, null);

                    mIcon = view.findViewById(android.R.id.icon);
                    mText = view.findViewById(android.R.id.text1);
                    mMessage = view.findViewById(android.R.id.message);

                    mPopWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // When the app config sets and_no_screenshot, PopNoRecordProxy is applied to
                    // the popup before it is shown.
                    if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                        PopNoRecordProxy.instance().noScreenRecord(mPopWindow);
                    }
                    android.view.View rootView = (android.view.View) msg.obj;
                    mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    mPopWindow.setFocusable(true);
                    mPopWindow.setOutsideTouchable(false);
                    mPopWindow.setTouchable(false);
                }
                // startRec catches its own recorder failures, so the state, start time and timers
                // below are set even when no recorder is running.
                startRec();
                mStatus = STATUS_START;
                smStartRecTime = SystemClock.elapsedRealtime();
                // With a limit of 60, the first countdown message arrives after (60 - 10) * 1000 =
                // 50,000 ms carrying 10; with a limit of 5, it is sent at once carrying 5.
                if (mMaxDuration <= 10 && mMaxDuration > 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_COUNT_DOWN, mMaxDuration, 0));
                } else {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_COUNT_DOWN, 10, 0), (mMaxDuration - 10) * 1000);
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_VOLUME), 150);

                mMessage.setText(LanguageUtil.getText(mContext,"rc_voice_rec"));
                voiceTextView.setText(LanguageUtil.getText(mContext,"rc_voice_rec"));
                mIcon.setImageResource(R.drawable.rc_ic_volume_1);
                mMessage.setBackgroundColor(Color.TRANSPARENT);
                break;
            case MSG_UPDATE_VOLUME:
                // The loop ends without rescheduling in the cancel and too-short states. It also
                // ends once the countdown shows 1 to 10, where the icon is hidden to leave room
                // for the number. MSG_WAIT_CANCEL restarts the loop after a cancel.
                if (mStatus == STATUS_CANCEL || mStatus == STATUS_VOICE_TOO_SHORT) {
                    break;
                } else if (mCurrentDuration <= 10 && mCurrentDuration > 0) {
                    mIcon.setVisibility(View.GONE);
                    break;
                } else {
                    long delay = 150;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_VOLUME), delay);

                    // Below API 21, an incoming ring stops the recording and discards it. This
                    // registration runs once per recording and stopRec removes it. A SecurityException,
                    // thrown when the phone-state permission is missing, is only logged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mPhoneStateListener == null) {
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) RongContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                            PhoneStateListener phoneStateListener = new PhoneStateListener() {
                                @Override
                                public void onCallStateChanged(int state, String incomingNumber) {
                                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                                        stopRec(false);
                                    }

                                    super.onCallStateChanged(state, incomingNumber);
                                }
                            };
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            mPhoneStateListener = phoneStateListener;
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }

                    // Two integer divisions give amplitude / 3000. A peak of 9,500 gives 15, then
                    // 3, and shows the fourth icon; 21,000 or more reaches the default eighth
                    // icon. getMaxAmplitude reports the peak since its previous call, so each step
                    // covers the last 150 ms.
                    int voice_db = getCurrentVoiceDb() / 5;

                    switch (voice_db) {
                        case 0:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_1);
                            break;
                        case 1:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_2);
                            break;
                        case 2:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_3);
                            break;
                        case 3:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_4);
                            break;
                        case 4:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_5);
                            break;
                        case 5:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_6);
                            break;
                        case 6:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_7);
                            break;
                        default:
                            mIcon.setImageResource(R.drawable.rc_ic_volume_8);
                            break;
                    }
                }
                break;

            // Recording continues in this state; whether the file is kept is decided only when
            // MSG_STOP arrives.
            case MSG_CANCEL:
                mMessage.setText(LanguageUtil.getText(mContext,"rc_voice_cancel"));
                voiceTextView.setText(LanguageUtil.getText(mContext,"rc_voice_cancel"));
                mText.setVisibility(View.GONE);
                mIcon.setVisibility(View.VISIBLE);
                mIcon.setImageResource(R.drawable.rc_ic_volume_cancel);
                mMessage.setBackgroundColor(RongContext.getInstance().getResources().getColor(R.color.rc_voice_cancle));
                mCurrentDuration = -1;
                mStatus = STATUS_CANCEL;
                break;

            case MSG_WAIT_CANCEL:
                // Coming back from the cancel zone restarts the volume loop, which stopped
                // rescheduling itself while cancelled.
                if (mStatus == STATUS_CANCEL) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_VOLUME), 150);
                }

                mStatus = STATUS_WAIT_CANCEL;
                mMessage.setText(LanguageUtil.getText(mContext,"rc_voice_rec"));
                voiceTextView.setText(LanguageUtil.getText(mContext,"rc_voice_rec"));
                mMessage.setBackgroundColor(Color.TRANSPARENT);
                break;

            case MSG_STOP:
                // Ends the countdown and the volume loop, and drops a START or CANCEL that has not
                // been handled yet.
                mHandler.removeMessages(MSG_START);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                mHandler.removeMessages(MSG_CANCEL);
                mHandler.removeMessages(MSG_UPDATE_VOLUME);
                mCurrentDuration = -1;
                voiceTextView.setText(LanguageUtil.getText(mContext,"rc_input_voice1"));
                // Cancelled: the popup closes and the file is deleted, unless the countdown ran
                // out, which set isSend and sends it.
                if (mStatus == STATUS_CANCEL) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                        mPopWindow = null;
                    }
                    if (isSend) {
                        stopRec(true);
                    } else {
                        stopRec(false);
                    }

                } else if (mStatus == STATUS_VOICE_TOO_SHORT) {
                    mIcon.setImageResource(R.drawable.rc_ic_volume_wraning);
                    mMessage.setText(LanguageUtil.getText(mContext,"rc_voice_short"));
                    Toast.makeText(mContext, LanguageUtil.getText(mContext,"rc_voice_short"), Toast.LENGTH_SHORT).show();
                    // The popup stays up 200 ms to show the warning. The file is discarded at once,
                    // and the popup is dismissed only if no new recording has started meanwhile.
                    stopRec(false);
                    final long tooShortStartTime = smStartRecTime;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (smStartRecTime == tooShortStartTime && mPopWindow != null && mPopWindow.isShowing()) {
                                mPopWindow.dismiss();
                                mPopWindow = null;
                            }
                        }
                    }, 200);
                } else {
                    // START or WAIT_CANCEL: the popup closes and the recording goes to stopRec for
                    // sending.
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                        mPopWindow = null;
                    }
                    stopRec(true);
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Takes audio focus, posts the inputting event and starts a mono AMR-NB recording into a new
     * cache file. A RuntimeException or IOException releases the recorder and leaves
     * mMediaRecorder null, which getCurrentVoiceDb and stopRec treat as no recording.
     */
    private void startRec() throws VoiceInputProvider.VoiceException {
        muteAudioFocus(RongContext.getInstance(), true);
        RongContext.getInstance().getEventBus().post(Event.VoiceInputOperationEvent.obtain(Event.VoiceInputOperationEvent.STATUS_INPUTING));
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        try {
            mMediaRecorder = new MediaRecorder();

            try {
                // The 8000 Hz sample rate and the bit rate are set only if the bit-rate resource
                // exists; a missing resource leaves both at the recorder defaults.
                int bitRate = mContext.getResources().getInteger(R.integer.rc_audio_encoding_bit_rate);
                mMediaRecorder.setAudioSamplingRate(8000);
                mMediaRecorder.setAudioEncodingBitRate(bitRate);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            mMediaRecorder.setAudioChannels(1);
            // Source, output format, encoder, output file, prepare and start follow the order
            // MediaRecorder's state machine requires; a call out of order throws
            // IllegalStateException, caught below as a RuntimeException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The name is the current epoch milliseconds followed by "temp.voice", giving each
            // recording its own file.
            mCurrentRecUri = Uri.fromFile(new File(mContext.getCacheDir(), System.currentTimeMillis() + "temp.voice"));
            mMediaRecorder.setOutputFile(mCurrentRecUri.getPath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();

        } catch (RuntimeException ex) {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            ex.printStackTrace();

        } catch (IOException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            e.printStackTrace();
        }
        // Set even when the recorder failed to start.
        mStatus = STATUS_START;
    }

    /**
     * With send false, the file is deleted and the URI cleared. With send true, the file is
     * checked for length, existence and playability before it is sent to the current conversation.
     * It does nothing except release audio focus and the call-state listener when no recorder is open.
     */
    private void stopRec(boolean send) throws VoiceInputProvider.VoiceException {
        // Audio focus and the call-state listener are released before the recorder check, so this
        // happens on every call.
        muteAudioFocus(RongContext.getInstance(), false);
        if (mPhoneStateListener != null) {
            ((TelephonyManager) RongContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        if (mMediaRecorder != null) {
            // The complete event is posted only when a recorder was open.
            RongContext.getInstance().getEventBus().post(Event.VoiceInputOperationEvent.obtain(Event.VoiceInputOperationEvent.STATUS_INPUT_COMPLETE));
            try {
                // If stop throws, the exception is only logged, the recorder is still released
                // and the file handling below still runs.
                mMediaRecorder.stop();

            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

            // Discarding deletes the file if present and forgets its URI.
            if (!send) {
                File file = new File(mCurrentRecUri.getPath());
                if (file.exists())
                    file.delete();

                mCurrentRecUri = null;

            } else {
                // Recordings under 1000 ms show a toast and are not sent. This return and the two
                // below leave the file on disk and skip the reset of mStatus to IDLE.
                if (checkAudioTimeLength()) {
                    Toast.makeText(mContext, LanguageUtil.getText(mContext,"rc_voice_short"), Toast.LENGTH_SHORT).show();
                    return;
                }

                File file = new File(mCurrentRecUri.getPath());

                if (!file.exists()) {
                    return;
                }

                // check that the recorded file can be played back
                boolean prepareFailed = false;

                // Any of the four caught exceptions marks the file unplayable. stop is called only
                // after a successful prepare, and the player and stream are released on every
                // path.
                MediaPlayer mp = new MediaPlayer();
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(file);
                    mp.setDataSource(fis.getFD());
                    mp.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    prepareFailed = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    prepareFailed = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    prepareFailed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    prepareFailed = true;
                } finally {
                    if (!prepareFailed) {
                        mp.stop();
                    }
                    mp.release();
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // An unplayable file shows the failure toast and is not sent.
                if (prepareFailed) {
                    Toast.makeText(RongContext.getInstance(), LanguageUtil.getText(mContext,"rc_voice_failure"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCurrentRecUri != null) {

                    // Duration is wall time since MSG_START, truncated to whole seconds: 4,750 ms
                    // is sent as 4.
                    int durationInMs = (int) (SystemClock.elapsedRealtime() - smStartRecTime);
                    VoiceMessage voiceMessage = VoiceMessage.obtain(mCurrentRecUri, durationInMs / 1000);
                    // Target and type come from the conversation held by the TextInputProvider
                    // passed to the constructor.
                    final String targetId = textInputProvider.mCurrentConversation.getTargetId();
                    final Conversation.ConversationType conversationType = textInputProvider.mCurrentConversation.getConversationType();

                    RongIM.getInstance().sendVoiceMessage(conversationType, targetId, voiceMessage, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode e) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            // After a successful send, the message's received status is marked
                            // listened and stored, so the sender's own voice message carries that
                            // flag.
                            io.rong.imlib.model.Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
                            receivedStatus.setListened();
                            RongIM.getInstance().setMessageReceivedStatus(message.getMessageId(), receivedStatus, message.getMessageDirection(), null);
                        }

                        @Override
                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                        }
                    });

                }
            }

            // Reached only when a recorder was open and no early return was taken.
            mStatus = STATUS_IDLE;

        }
    }

    /**
     * Recorder peak amplitude divided by 600, or 0 without a recorder; a peak of 32,767 gives 54.
     */
    public int getCurrentVoiceDb() {
        return mMediaRecorder == null ? 0 : mMediaRecorder.getMaxAmplitude() / 600;
    }

    private boolean checkAudioTimeLength() {
        // True when less than 1000 ms have passed since smStartRecTime: 999 ms counts as too
        // short, 1000 ms does not.
        long s = SystemClock.elapsedRealtime() - smStartRecTime;

        if (s < 1000) {
            return true;
        } else {
            return false;
        }
    }

}
