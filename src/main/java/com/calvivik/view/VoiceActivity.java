/*
 * Shows a dialog-style screen that, depending on the "flag" extra, either records microphone audio
 * into an MP3 or plays an existing one, optionally first written from a base64 extra. Recording
 * runs AudioRecord into a short buffer, and a background AsyncTask writes the samples to a .raw
 * file while publishing RMS levels for the mic icon. Stopping waits for that task, then hands the
 * raw file to the LAME encoder and swaps the path back to .mp3. Playback uses MediaPlayer driven
 * by a playState machine (STOP_PLAY, PLAYING, PAUSE_PLAY, PLAY_FINISH) that the start/stop button
 * steps through, while a VoiceRunnable cycles the speaker icon. One main-thread mHandler carries
 * the recording-seconds ticks, the 35-second limit and the icon animation, and onDestroy clears
 * all of them.
 */
package com.calvivik.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.csf.lame4android.utils.FLameUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class VoiceActivity extends BaseActivity {
    private Button mSure, mReset;
    private ImageButton mClose;
    private Button mStartStop;

    private LinearLayout mVUMeterLayout;
    private ImageView mMicPlayImage;
    private TextView MVU;

    private AudioRecord recorder;
    /**
     * Writer started by startBufferedWrite; stopRecorder blocks on its get() so encoding only
     * starts once the raw file is closed.
     */
    private AsyncTask<Void, Integer, Void> mWriteTask;
    /**
     * Stop signal for the writer loop: set on the UI thread when recording starts, cleared by
     * stopRecorder, and read on each pass of doInBackground.
     */
    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    private MediaPlayer mPlayer;
    private int playVU = 0;
    private int mPreviousVUMax;
    /**
     * Filled by recorder.read on the writer thread; its length is the value getMinBufferSize
     * returned, used here as a count of shorts.
     */
    private short[] mBuffer;
    /**
     * Encoder settings passed to initEncoder in the order mode, rate, bitrate, channels, quality;
     * SAMPLE_RATE is also the AudioRecord rate, so the encoder is set up for the rate the samples
     * were captured at.
     */
    public static final int MODE = 1;
    public static final int NUM_CHANNELS = 1;
    public static final int SAMPLE_RATE = 16000;
    public static final int QUALITY = 2;
    public static final int BITRATE = 128;
    private String flag;
    private boolean isRecordClicked;
    private LimitRecordTime limitTimeRunnable;
    private TextView pleaseSpeak;
    public static final int PLAYING = 2;
    public static final int PAUSE_PLAY = 3;
    public static final int STOP_PLAY = 0;
    public static final int PLAY_FINISH = 22;

    public static final int START_PLAY = 1;

    public static final int VOICE_SUCESS_CODE = 4;

    public static boolean isLimited = false;
    /**
     * Playback state read by the click handler and by startPlayer; it takes only STOP_PLAY,
     * PLAYING, PAUSE_PLAY or PLAY_FINISH.
     */
    private int playState;
    /**
     * Static, so one path is shared across instances: it ends in .mp3 while idle and .raw while
     * recording, and is set to null by the back key and after a play-mode close.
     */
    public static String currentRecordPath;
    private VoiceRunnable voiceRunnable;
    /**
     * The activity itself, used by the inner listener classes for finish() and text lookups.
     */
    private VoiceActivity context;
    private MyClick mMyClick;
    private String mp3base64 = "";

    /**
     * Forwards to FLameUtils; onCreate calls it once per activity creation before any encodeFile.
     */
    public static void initEncoder(int mode, int sampleRate, int bitRate, int numChannels, int quality) {
        FLameUtils.initEncoder(mode, sampleRate, bitRate, numChannels, quality);
    }

    /**
     * Returns the native encoder's result, which stopRecorder does not check; success is judged
     * instead by the MP3 length test in the sure-button task.
     */
    public static int encodeFile(String sourcePath, String targetPath) {
        return FLameUtils.encodeFile(sourcePath, targetPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, so the layout
        // inflates with the dialog style.
        setTheme(R.style.MyDialogStyle2);
        setContentView(R.layout.audio_record);
        this.isLimited = false;
        context = VoiceActivity.this;
        mMyClick = new MyClick();
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        mp3base64 = intent.getStringExtra("mp3base64");
        // Creates the device root folder if needed so record.mp3 and record.raw can be opened
        // under it later.
        File pathFile = new File(ActivityUtil.getDeviceRootPath());
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        currentRecordPath = pathFile.getPath() + "/record.mp3";
        playState = STOP_PLAY;
        // The AudioRecord is created in every mode, including playback-only ones, and is released
        // in finish and onDestroy.
        initRecorder();
        initEncoder(MODE, SAMPLE_RATE, BITRATE, NUM_CHANNELS, QUALITY);
        // When audio is passed in, it is written to record.mp3 in the background, and the views
        // are bound only in the success callback. Until then findViews hasn't run and the view
        // fields are null. On failure a toast shows and the dialog closes.
        if (StringUtil.isNotEmpty(mp3base64)) {
            EMobileTask.doAsync(VoiceActivity.this, null, "", new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // getPathFromBase64 gives null, not an exception, when the file can't be written.
                    String path = ActivityUtil.getPathFromBase64(VoiceActivity.this, mp3base64, "", "record.mp3");
                    // Turning a null path into an exception sends control to the error callback
                    // below, which shows the toast and closes instead of binding views to a
                    // missing file.
                    if (path == null) {
                        throw new IOException("record.mp3 not written");
                    }
                    return path;
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String result) {
                    currentRecordPath = result;
                    findViews();
                    mMyClick = new MyClick();
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(VoiceActivity.this, LanguageUtil.getText(context, "playing_exception"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }, false, true);
        } else {
            findViews();
            mMyClick = new MyClick();
        }
    }

    /**
     * getMinBufferSize gives a size in bytes for 16 kHz mono 16-bit input; the same number sizes
     * both mBuffer and AudioRecord's internal buffer.
     */
    private void initRecorder() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mBuffer = new short[bufferSize];
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    @Override
    public void finish() {
        // Stops an active player first, then releases player and recorder and nulls them, so the
        // null checks in onDestroy skip what was already released here.
        if (playState == PLAYING || playState == PAUSE_PLAY) {
            stopPlayer();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.finish();
    }

    @Override
    public void onPause() {
        // Only an actively playing player is paused; playState becomes PAUSE_PLAY, so the next
        // start/stop tap resumes from the same position.
        if (playState == PLAYING) {
            pausePlayer();
        }
        super.onPause();
    }

    /**
     * Returns the external storage root as a string, or null when the storage state is anything
     * other than MEDIA_MOUNTED.
     */
    protected String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (playState == PLAYING || playState == PAUSE_PLAY)
            stopPlayer();
        if (mPlayer != null)
            mPlayer.release();

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Cancelling the Timer stops further seconds ticks; removeCallbacksAndMessages(null) then
        // drops queued ticks, the 35-second limit and any pending icon-animation posts so none run
        // after destruction.
        if (timer != null) {
            timer.cancel();
            task = null;
            timer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void findViews() {
        mSure = findViewById(R.id.audio_record_sure);
        mClose = findViewById(R.id.audio_record_close);
        mStartStop = findViewById(R.id.audio_record_startstop);
        mMicPlayImage = findViewById(R.id.micPlayImageView);
        voiceRunnable = new VoiceRunnable(mMicPlayImage);
        time = findViewById(R.id.time);
        time.setVisibility(View.VISIBLE);
        MVU = findViewById(R.id.audio_infor);
        mVUMeterLayout = findViewById(R.id.vumeter_layout);
        pleaseSpeak = findViewById(R.id.please_speak);
        // "record" shows the mic-level icon and waits for the start tap; "play" starts playback at
        // once and relabels the sure button as close; any other flag hides start/stop and sure,
        // leaving only close, and also plays at once.
        if ("record".equals(flag)) {
            mMicPlayImage.setImageResource(R.drawable.icon_power_0);
            mStartStop.setText(LanguageUtil.getText(this, "begin_audio"));
        } else if ("play".equals(flag)) {
            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
            pleaseSpeak.setText(LanguageUtil.getText(this, "playing"));
            mSure.setText(LanguageUtil.getText(this, "close"));
            startPlayer(currentRecordPath);
        } else {
            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
            pleaseSpeak.setText(LanguageUtil.getText(this, "playing"));
            mStartStop.setVisibility(View.GONE);
            mSure.setVisibility(View.GONE);
            startPlayer(currentRecordPath);
            mStartStop.setText(LanguageUtil.getText(this, "clear_audio"));
        }
        // All three buttons share one MyClick, which tells them apart by view id.
        mSure.setOnClickListener(mMyClick);
        mClose.setOnClickListener(mMyClick);
        mStartStop.setOnClickListener(mMyClick);
    }

    public void startRecorder() {
        try {
            mIsRecording = true;
            // Swaps the extension so ".../record.mp3" becomes ".../record.raw"; a path that
            // doesn't end in .mp3 is kept as it is. stopRecorder swaps it back.
            if (currentRecordPath.endsWith(".mp3")) {
                currentRecordPath = currentRecordPath.substring(0, currentRecordPath.lastIndexOf(".")) + ".raw";
            }
            // Capture must already be running before the writer task's first read.
            recorder.startRecording();
            startBufferedWrite(new File(currentRecordPath));
            // Recording is finished automatically after 35 seconds
            limitTimeRunnable = new LimitRecordTime();
            // After 35000 ms LimitRecordTime clicks the sure button, which stops, encodes and
            // closes as a user tap would; stopRecorder removes this callback when recording ends
            // earlier.
            mHandler.postDelayed(limitTimeRunnable, 1000 * 35);
            // Resets the on-screen counter to 00:00 and starts the one-second ticks.
            startTime();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets a writer loop that may already have started leave on its next
            // pass, and the labels go back to the idle texts.
            mIsRecording = false;
            mStartStop.setText(LanguageUtil.getText(context, "begin_audio"));
            pleaseSpeak.setText(LanguageUtil.getText(context, "begin_to_speak"));
        }
    }

    @SuppressLint("NewApi")
    private void startBufferedWrite(final File file) {
        mWriteTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                    // Each pass reads up to mBuffer.length samples and writes each as two bytes,
                    // high byte first, as DataOutputStream.writeShort does. A negative read result
                    // skips both the write loop and the level update, and the loop simply reads
                    // again.
                    while (mIsRecording) {
                        double sum = 0;
                        int readSize = recorder.read(mBuffer, 0, mBuffer.length);
                        for (int i = 0; i < readSize; i++) {
                            output.writeShort(mBuffer[i]);
                            // Both factors are promoted to int, and the largest square, 32768 ×
                            // 32768 = 1,073,741,824, still fits.
                            sum += mBuffer[i] * mBuffer[i];
                        }
                        if (readSize > 0) {
                            // Mean of the squares; its square root is the RMS level. Samples 1000
                            // and -1000 give (1,000,000 + 1,000,000) / 2 = 1,000,000, whose root
                            // 1000 selects icon_power_1.
                            final double amplitude = sum / readSize;
                            publishProgress((int) Math.sqrt(amplitude));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close each have their own catch, so a failed flush still reaches
                    // close and the raw file is released before stopRecorder's get() returns.
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                // RMS level to icon: up to 500 gives power_0, 501 to 1500 power_1, 1501 to 2000
                // power_2, anything higher power_3.
                if (progress[0] <= 500) {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_0);
                } else if (progress[0] <= 1500) {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_1);
                } else if (progress[0] <= 2000) {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_2);
                } else {
                    mMicPlayImage.setImageResource(R.drawable.icon_power_3);
                }
                super.onProgressUpdate(progress);
            }
        }.execute();
    }

    /**
     * The order matters. Stop the seconds timer, clear mIsRecording so the writer loop leaves on
     * its next pass, stop the recorder, wait for the writer to close the raw file, then encode. The path swaps from .raw back to .mp3, so
     * ".../record.raw" becomes ".../record.mp3", and currentRecordPath points at the MP3
     * afterwards.
     */
    public void stopRecorder() {
        try {
            // The guard makes a call while idle do nothing, so the back key and close paths can
            // call it unconditionally.
            if (mIsRecording) {
                stopTime();
                mIsRecording = false;
                recorder.stop();
                if (mWriteTask != null) {
                    // Blocks the calling thread until doInBackground returns; the sure button
                    // calls this from a background task, while the close, start/stop and back
                    // paths call it on the UI thread.
                    mWriteTask.get();
                }
                String rawPath = currentRecordPath;
                String mp3Path = currentRecordPath.substring(0, currentRecordPath.lastIndexOf(".")) + ".mp3";
                encodeFile(rawPath, mp3Path);
                currentRecordPath = mp3Path;
                // Cancels the pending 35-second limit so it cannot click the sure button after a
                // manual stop.
                mHandler.removeCallbacks(limitTimeRunnable);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted or failed get(), is printed and swallowed, and
            // currentRecordPath keeps the value it had when the failure occurred.
            e.printStackTrace();
        }

    }

    private void clearAudio() {
        EMobileTask.doAsync(this, null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                return null;
            }
        }, new Callback<String>() {

            @Override
            public void onCallback(String result) {

            }
        });
    }

    public void startPlayer(String path) {
        Uri pathUri = Uri.parse(path);
        // Coming from STOP_PLAY or PLAY_FINISH, a player that still reports playing is stopped,
        // released and nulled so a fresh one is created below.
        if (playState == STOP_PLAY || playState == PLAY_FINISH) {
            pleaseSpeak.setText(LanguageUtil.getText(context, "playing"));
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }
        if (pathUri != null) {
            mStartStop.setText(LanguageUtil.getText(context, "process_pause"));
            if (mPlayer == null) {
                mStartStop.setText(LanguageUtil.getText(context, "process_pause"));
                // MediaPlayer.create returns an already prepared player, or null if it can't; with
                // null, start() below throws, and the catch turns that into the playing_exception
                // toast.
                mPlayer = MediaPlayer.create(this, pathUri);
            }
            try {
                // The same call steps the state machine: STOP_PLAY starts, PAUSE_PLAY resumes,
                // PLAYING pauses, and PLAY_FINISH restarts, since starting a completed MediaPlayer
                // plays from the beginning.
                if (playState == STOP_PLAY) {
                    mPlayer.start();
                    // Starts the icon animation, which reposts itself every 500 ms until the
                    // completion listener calls removeRun.
                    voiceRunnable.updatePlayerVUM(voiceRunnable);
                    mPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voiceRunnable.removeRun(voiceRunnable);
                            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                            pleaseSpeak.setText(LanguageUtil.getText(context, "play_over"));
                            // Only in "play" mode does completion move to PLAY_FINISH and offer
                            // replay; otherwise playState stays PLAYING after the audio ends.
                            if ("play".equals(flag)) {
                                playState = PLAY_FINISH;
                                mStartStop.setText(LanguageUtil.getText(VoiceActivity.this, "replay"));
                            }
                        }
                    });
                    playState = PLAYING;
                } else if (playState == PAUSE_PLAY) {
                    mPlayer.start();
                    voiceRunnable.updatePlayerVUM(voiceRunnable);
                    mPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voiceRunnable.removeRun(voiceRunnable);
                            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                            pleaseSpeak.setText(LanguageUtil.getText(context, "play_over"));
                            if (flag.equals("play")) {
                                playState = PLAY_FINISH;
                                mStartStop.setText(LanguageUtil.getText(VoiceActivity.this, "replay"));
                            }
                        }
                    });
                    mStartStop.setText(LanguageUtil.getText(context, "process_pause"));
                    playState = PLAYING;
                } else if (playState == PLAYING) {
                    // Tapping while playing pauses; the next tap takes the PAUSE_PLAY branch above
                    // and resumes.
                    pausePlayer();
                    mStartStop.setText(LanguageUtil.getText(this, "play"));
                } else if (playState == PLAY_FINISH) {
                    mPlayer.start();
                    voiceRunnable.updatePlayerVUM(voiceRunnable);
                    mPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voiceRunnable.removeRun(voiceRunnable);
                            mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                            pleaseSpeak.setText(LanguageUtil.getText(context, "play_over"));
                            if (flag.equals("play")) {
                                playState = PLAY_FINISH;
                                mStartStop.setText(LanguageUtil.getText(VoiceActivity.this, "replay"));
                            }
                        }
                    });
                    playState = PLAYING;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, LanguageUtil.getText(context, "playing_exception"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void pausePlayer() {
        // Changes nothing unless the player reports playing; mPlayer must be non-null here.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            playState = PAUSE_PLAY;
        }
    }

    public void stopPlayer() {
        if (playState == PLAYING || playState == PAUSE_PLAY) {
            // reset returns the player to its idle state, in which it needs a data source again
            // before it can play; the player object is kept, not released.
            mPlayer.stop();
            mPlayer.reset();
            playState = STOP_PLAY;
        }
    }

    public class LimitRecordTime implements Runnable {
        @Override
        public void run() {
            // Goes through performClick so the time limit reuses the sure button's
            // stop-encode-finish path rather than a separate one.
            findViewById(R.id.audio_record_sure).performClick();
        }

    }

    class MyClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // For a disabled view: STOP_PLAY closes, PLAYING or PLAY_FINISH goes to startPlayer
            // (pause or replay), and any other state stops and closes.
            if (!view.isEnabled()) {
                if (playState == STOP_PLAY) {
                    context.finish();
                } else if (playState == PLAY_FINISH || playState == PLAYING) {
                    startPlayer(currentRecordPath);
                } else {
                    stopPlayer();
                    context.finish();
                }
                return;
            }
            if (view.getId() == R.id.audio_record_sure) {
                if ("play".equals(flag)) {
                    context.finish();
                } else {
                    // RESULT_OK is set before stopping and is replaced by RESULT_CANCELED only
                    // when the encoded file turns out empty; tapping while not recording closes
                    // with RESULT_OK.
                    setResult(RESULT_OK);
                    if (mIsRecording) {
                        // stopRecorder, which includes encoding, runs off the UI thread with the
                        // "creating_file" text. finish happens only in the success callback, with
                        // RESULT_CANCELED when no MP3 is at currentRecordPath. The error callback
                        // does nothing, so if the task itself fails the dialog stays open.
                        EMobileTask.doAsync(VoiceActivity.this, null, LanguageUtil.getText(context, "creating_file"), new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                stopRecorder();
                                // File.length() is 0 for a missing file, so a path still ending in
                                // .raw, a null path, or an MP3 that was never written all give
                                // false.
                                return currentRecordPath != null && currentRecordPath.endsWith(".mp3")
                                        && new File(currentRecordPath).length() > 0;
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean result) {
                                if (!result) {
                                    setResult(RESULT_CANCELED);
                                }
                                mStartStop.setText(LanguageUtil.getText(context, "start"));
                                context.finish();
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {

                            }
                        }, false, true);
                    } else {
                        context.finish();
                    }
                }
            } else if (view.getId() == R.id.audio_record_close) {
                // In record mode this stops and encodes on the UI thread, then closes without
                // setting a result here.
                if ("record".equals(flag)) {
                    if (mIsRecording) {
                        stopRecorder();
                        mStartStop.setText(LanguageUtil.getText(context, "start"));
                        context.finish();

                    } else {
                        context.finish();
                    }
                } else if ("play".equals(flag)) {
                    // In play mode, an active or paused player is stopped and the icon and label
                    // reset before closing.
                    if (playState == STOP_PLAY) {
                        context.finish();
                    } else {
                        stopPlayer();
                        mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                        mStartStop.setText(LanguageUtil.getText(context, "play"));
                        context.finish();
                    }
                } else {
                    stopPlayer();
                    mMicPlayImage.setImageResource(R.drawable.icon_micro_sound0);
                    context.finish();
                }
            } else if (view.getId() == R.id.audio_record_startstop) {
                // Toggles recording: a tap while recording stops and encodes, and a tap while idle
                // relabels the views and starts.
                if ("record".equals(flag)) {
                    isRecordClicked = true;
                    if (mIsRecording) {
                        stopRecorder();
                        mStartStop.setText(LanguageUtil.getText(context, "begin_audio"));
                        pleaseSpeak.setText(LanguageUtil.getText(context, "begin_to_speak"));
                    } else {
                        mStartStop.setText(LanguageUtil.getText(context, "true_stop"));
                        pleaseSpeak.setText(LanguageUtil.getText(context, "please_speak"));
                        startRecorder();
                    }
                }
                if ("play".equals(flag)) {
                    // Play mode returns RESULT_OK. PLAYING, PLAY_FINISH and PAUSE_PLAY hand off to
                    // startPlayer and return, so only the branches that call finish fall through
                    // to the deletion below.
                    setResult(RESULT_OK);
                    if (playState == STOP_PLAY) {
                        context.finish();
                    } else if (playState == PLAY_FINISH || playState == PLAYING) {
                        startPlayer(currentRecordPath);
                        return;
                    } else if (playState == PAUSE_PLAY) {
                        startPlayer(currentRecordPath);
                        return;
                    } else {
                        stopPlayer();
                        context.finish();
                    }
                    // finish() returns normally, so this still runs while the activity closes: the
                    // played file is deleted and the shared path cleared.
                    File file = new File(currentRecordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    currentRecordPath = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled, and it is consumed. Both stop calls are
        // guarded by state, so they do nothing when idle; repeats and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            currentRecordPath = null;
            stopRecorder();
            stopPlayer();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Animates the speaker icon during playback by reposting itself on mHandler; the field
     * voiceRun holds the instance to repost.
     */
    class VoiceRunnable implements Runnable {
        final ImageView view;
        VoiceRunnable voiceRun;

        public VoiceRunnable(ImageView view) {

            this.view = view;
        }

        @Override
        public void run() {
            updatePlayerVUM(voiceRun);
        }

        /**
         * Shows the icon for playVU 0 to 3, advances playVU with wraparound from 3 back to 0, then
         * reposts in 500 ms, so a full cycle takes 2 seconds. playVU is an activity field, so the
         * cycle resumes where it stopped.
         */
        public void updatePlayerVUM(VoiceRunnable voiceRunnable) {
            this.voiceRun = voiceRunnable;
            if (playVU == 0) {
                view.setImageResource(R.drawable.icon_micro_sound0);
            } else if (playVU == 1) {
                view.setImageResource(R.drawable.icon_micro_sound1);
            } else if (playVU == 2) {
                view.setImageResource(R.drawable.icon_micro_sound2);
            } else {
                view.setImageResource(R.drawable.icon_micro_sound3);
            }
            playVU = playVU + 1;
            if (playVU > 3) {
                playVU = 0;
            }
            mHandler.postDelayed(voiceRun, 500);
        }

        /**
         * Removes every pending post of the given runnable and shows the resting icon.
         */
        public void removeRun(VoiceRunnable voiceRunnable) {
            mHandler.removeCallbacks(voiceRunnable);
            view.setImageResource(R.drawable.icon_micro_sound0);
        }
    }

    private TextView time;
    private int recodeSS = 0;
    private Timer timer;
    private TimerTask task;
    /**
     * Created on the main thread, so ticks sent from the Timer thread update the TextView there.
     * Each message adds one second whatever its what value; runnables posted to it run their own
     * run() instead.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            recodeSS += 1;
            setShowTime();
        }

    };

    private void startTime() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // handleMessage ignores the what value, so 22 plays no part in routing; each
                // message is one elapsed second.
                mHandler.sendEmptyMessage(22);
            }
        };
        // The counter resets and shows 00:00 at once; the first tick arrives after 1000 ms and
        // then every 1000 ms.
        recodeSS = 0;
        setShowTime();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Cancelling stops future ticks only; a message already queued can still add one more second
     * before onDestroy clears the handler.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @SuppressLint("DefaultLocale")
    private void setShowTime() {
        // Pads single digits: 7 shows as "00:07", 35 as "00:35".
        if (recodeSS <= 9) {
            time.setText("00:0" + recodeSS);
        } else {
            time.setText("00:" + recodeSS);
        }
    }

    private native void destroyEncoder();

    @Override
    public boolean canUseStatueBar() {
        return false;
    }
}
