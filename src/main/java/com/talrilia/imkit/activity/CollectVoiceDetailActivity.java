/*
 * Shows one collected voice message with its source text and duration, and plays or stops it when
 * the voice bubble is tapped. onCreate reads the message and source text from the launching
 * intent, creates a voice handler with a listener, then builds the view. The click handler and the
 * listener share the handler and the animation drawable: a tap on the message that is already
 * current only stops it, otherwise any playback is stopped, a new animation is attached and play
 * starts. Listener callbacks request or abandon transient audio focus and start or stop the
 * animation, and onDestroy stops playback, releases focus and resets the icon.
 */
package com.talrilia.imkit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.utils.IVoiceHandler;
import com.talrilia.message.VoiceMessage;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class CollectVoiceDetailActivity extends BaseActivity {
    /**
     * Read from the "voice" extra; initView dereferences it at once, so the activity needs that
     * extra to be present.
     */
    private VoiceMessage voiceMessage;
    private String show_source;
    IVoiceHandler mVoiceHandler;
    /**
     * Null until the first tap, which is why every callback checks it before starting or stopping.
     */
    AnimationDrawable animationDrawable;
    private ImageView iv_voice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_voice_layout);
        Intent intent = getIntent();
        mVoiceHandler = new IVoiceHandler.VoiceHandler(this);
        mVoiceHandler.setPlayListener(new PlayListener());
        // Extras are read before initView because the view sizing and labels depend on them.
        voiceMessage = intent.getParcelableExtra("voice");
        show_source = intent.getStringExtra("show_source");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "details"));
        TextView tv_show = findViewById(R.id.tv_show);
        iv_voice = findViewById(R.id.iv_voice);
        TextView tv_duration = findViewById(R.id.tv_duration);
        LinearLayout ll_voice = findViewById(R.id.ll_voice);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width in pixels is the duration plus 100, scaled by density, so a duration of 10 at
        // density 2.0 gives (10 + 100) * 2 = 220 px.
        int current_width = (int) ((voiceMessage.getDuration() + 100) * dm.density);
        ll_voice.getLayoutParams().width = current_width;
        tv_show.setText(show_source);
        // The duration is shown followed by a double-quote mark.
        tv_duration.setText(voiceMessage.getDuration() + "\"");
        ll_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap while this message's uri is the current one acts as a toggle and only
                    // stops playback.
                    if (mVoiceHandler.getCurrentPlayUri() != null && mVoiceHandler.getCurrentPlayUri().equals(voiceMessage.getUri())) {
                        mVoiceHandler.stop();
                        return;
                    }
                    // Playback of a different uri is stopped first so only one clip plays at a
                    // time.
                    if (mVoiceHandler.getCurrentPlayUri() != null)
                        mVoiceHandler.stop();
                    // A new animation is fetched on each tap and set on the image before play, so
                    // onPlay can start it.
                    animationDrawable = (AnimationDrawable) getResources().getDrawable((R.drawable.rc_an_voice_receive));
                    iv_voice.setImageDrawable(animationDrawable);
                    mVoiceHandler.play(CollectVoiceDetailActivity.this, voiceMessage.getUri(), 0);
                    animationDrawable.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When bMute is true, requests transient focus on the music stream, and otherwise abandons
     * focus. Returns true only if the AudioManager reports the request granted, and false for a
     * null context or a version below FROYO.
     */
    private boolean muteAudioFocus(Context context, boolean bMute) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return false;
        }
        boolean bool = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = am.abandonAudioFocus(null);
            bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }


        return bool;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stopping and releasing focus here keeps audio from continuing after the screen
            // closes; any exception is only printed.
            mVoiceHandler.stop();
            muteAudioFocus(this, false);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            iv_voice.setImageResource(R.drawable.rc_ic_voice_receive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class PlayListener implements IVoiceHandler.OnPlayListener {

        @Override
        public void onPlay(Context v, boolean mIsLeft, int position) {
            // Focus is requested when playback begins, then the animation is started if a tap has
            // created one.
            muteAudioFocus(v, true);
            if (animationDrawable != null)
                animationDrawable.start();
        }

        @Override
        public void onCover(boolean cover) {
            if (cover) {
                // Plays the same uri again with 2 as the third argument when cover is true; false
                // is ignored.
                mVoiceHandler.play(CollectVoiceDetailActivity.this, voiceMessage.getUri(), 2);
            }
        }

        @Override
        public void onStop() {
            muteAudioFocus(CollectVoiceDetailActivity.this, false);
            mVoiceHandler.stop();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }


        @Override
        public void onFinish() {
            mVoiceHandler.stop();
            muteAudioFocus(CollectVoiceDetailActivity.this, false);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            // Unlike onStop, this also puts back the static receive icon.
            iv_voice.setImageResource(R.drawable.rc_ic_voice_receive);
        }
    }
}
