/*
 * Converts a voice message into text with the iFlytek cloud speech recognizer and shows the text
 * in a full-screen overlay. onCreate builds the views, creates the recognizer and applies
 * setParam. It then either shows text already cached under the message id in RongContext's shared
 * preferences, or starts a listening session and feeds it audio decoded from the file at the
 * intent's URI through AudioDecode. The recognizer listener collects partial results by sequence
 * number, shows the joined text after each one and caches the last non-empty text. Back, cancel or
 * a tap ends the screen, and onDestroy cancels, clears and destroys the recognizer.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.TextFontUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.AudioDecode;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 语音转换成文字
 */
public class VoiceToTextActivity extends Activity implements View.OnClickListener {
    private Toast mToast;
    /**
     * Partial results keyed by the "sn" field of each result JSON; the LinkedHashMap keeps
     * insertion order so the joined text follows arrival order, and a repeated sn replaces its
     * earlier text instead of adding it twice.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Passed as engine_type in setParam.
     */
    private String mEngineType = "cloud";//语音类型云端
    private SpeechRecognizer mSpeech;
    private LinearLayout ll_progress;
    private LinearLayout ll_convert_faild;
    private TextView tv_cancel;
    private TextView allreult;
    /**
     * Key for cached text in RongContext's shared preferences, used both for the lookup in init
     * and for saving in onResult.
     */
    private String msg_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice2txt_layout);
        // With no config the default orientation is kept.
        if (WeaverApplication.config != null &&
                !WeaverApplication.config.enable_autogiration) {//未开启自动旋转时固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        init();
        // FLAG_SECURE is set only when config asks for it and the "isLogOut" preference is false;
        // it keeps the window out of screenshots.
        if (WeaverApplication.config != null &&
                WeaverApplication.config.and_no_screenshot &&
                !WeaverApplication.application.mPref.getBoolean("isLogOut", false)) {//禁止手机截图
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Order matters here: the recognizer must exist before setParam uses it, and mIatResults is
     * cleared before any result can arrive.
     */
    private void init() {
        TextView tv_load_tip = findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(LanguageUtil.getText(this, "is_reset_txt"));
        ll_convert_faild = findViewById(R.id.ll_convert_faild);
        allreult = findViewById(R.id.allreult);
        TextView tv_fail = findViewById(R.id.tv_fail);
        tv_fail.setText(LanguageUtil.getText(this, "convert_faild"));
        TextFontUtil.setTextFont(20, allreult);
        // Returning false leaves the long press unconsumed; when msg_no_copy is set no popup is
        // shown at all.
        allreult.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (WeaverApplication.config != null && WeaverApplication.config.msg_no_copy) {
                    return false;//不可复制
                }
                View childView = View.inflate(VoiceToTextActivity.this, R.layout.rong_conversation_popup, null);
                final PopupWindow pop = new PopupWindow(childView, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, true);
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    PopNoRecordProxy.instance().noScreenRecord(pop);
                }
                // The popup fills the screen, so a tap anywhere on its root view dismisses it.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != pop) {
                            pop.dismiss();
                        }
                    }
                });
                pop.setOutsideTouchable(true);
                pop.setFocusable(true);
                pop.setBackgroundDrawable(new BitmapDrawable());
                // The shared conversation popup layout also holds delete and resend entries;
                // hiding them and their divider lines leaves only copy.
                childView.findViewById(R.id.ll_delete_msg).setVisibility(View.GONE);
                childView.findViewById(R.id.before_delete_line).setVisibility(View.GONE);
                childView.findViewById(R.id.ll_resend_layout).setVisibility(View.GONE);
                childView.findViewById(R.id.before_resend_line).setVisibility(View.GONE);
                Button copy_btn = childView.findViewById(R.id.bt_copy_msg);
                copy_btn.setText(LanguageUtil.getText(VoiceToTextActivity.this, "copy"));
                copy_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //获取系统剪贴板
                        // Copies whatever is shown at that moment, which can be partial text while
                        // recognition is still running.
                        cmb.setText(allreult.getText().toString());
                        pop.dismiss();
                    }
                });
                TextFontUtil.setTextFont(18, copy_btn);
                pop.showAtLocation(childView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                return false;
            }
        });
        ll_progress = findViewById(R.id.ll_progress);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setText(LanguageUtil.getText(this, "cancel"));
        tv_cancel.setOnClickListener(this);
        TextFontUtil.setText14Font(tv_load_tip, tv_fail, tv_cancel);
        RelativeLayout ll_voice2txt = findViewById(R.id.ll_voice2txt);
        // Every touch is consumed so the view keeps receiving the gesture; the finger lifting
        // closes the screen.
        ll_voice2txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }
                return true;
            }
        });

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mSpeech = SpeechRecognizer.createRecognizer(this, mInitListener);
        // The progress panel stays until a result, an error or cached text replaces it.
        ll_progress.setVisibility(View.VISIBLE);
        allreult.setText(null);
        mIatResults.clear();
        setParam();
        Intent intent = getIntent();
        Uri voice_uri = intent.getParcelableExtra("voice_uri");//语音uri
        msg_id = intent.getStringExtra("msg_id");//消息id
        // Cached path: non-empty stored text is shown directly and the return skips starting the
        // recognizer and decoding the file.
        if (StringUtil.isNotEmpty(msg_id)) {
            SharedPreferences wechat_friend_sharemode =
                    RongContext.getInstance().sharedPreferences;
            String filestr = wechat_friend_sharemode.getString(msg_id, "");
            if (StringUtil.isNotEmpty(filestr)) {
                allreult.setText(filestr);
                ll_progress.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                return;
            }
        }
        // Relies on the intent carrying a "voice_uri" extra whenever no cached text was found.
        String audioPath = voice_uri.getPath();
        // A non-zero return from startListening shows the timeout tip and the failure panel, and
        // no audio is decoded.
        int isok = mSpeech.startListening(mRecognizerListener);
        if (isok != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(LanguageUtil.getText(VoiceToTextActivity.this, "hint_msg_timeout"));// 超时
                    ll_progress.setVisibility(View.GONE);
                    ll_convert_faild.setVisibility(View.VISIBLE);

                }
            });
        } else {
            audioPath = audioPath.replace("file:///", "");
            audioDecodeFun(audioPath);
        }

    }

    // key back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press stops listening and finishes; key repeats and other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mSpeech.stopListening();
            ll_progress.setVisibility(View.GONE);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private AudioDecode audioDecode;

    /**
     * The decoder reads the file asynchronously and calls completed with all decoded chunks at
     * once; audioDecode is a field so the callback can release it.
     */
    private void audioDecodeFun(String decodePath) {
        audioDecode = AudioDecode.newInstance();
        audioDecode.setFilePath(decodePath);
        audioDecode.prepare();
        audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {
            @Override
            public void completed(ArrayList<byte[]> data) {
                // Each chunk is written in order, e.g. three chunks give three writeAudio calls,
                // then stopListening marks the end of audio so the recognizer can deliver its last
                // result; null data cancels the session instead.
                if (data != null) {
                    for (byte[] bytes2 : data) {
                        mSpeech.writeAudio(bytes2, 0, bytes2.length);
                    }
                    mSpeech.stopListening();
                } else {
                    mSpeech.cancel();//取消识别
                }
                audioDecode.release();
            }
        });
        audioDecode.startAsync();
    }

    /**
     * Shows the text through ActivityUtil's toast helper.
     */
    private void showTip(final String str) {
        ActivityUtil.shwoToastWithTextSize(str);
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // The init code is ignored; failures surface only through startListening's return value or
        // onError.
        @Override
        public void onInit(int code) {

        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {


        @Override
        public void onBeginOfSpeech() {
        }

        // Shows the failure panel and a shortened description: ASCII periods become Chinese full
        // stops and everything from the first "(" is cut, e.g. "Network timeout.(code 1)" becomes
        // "Network timeout。".
        @Override
        public void onError(SpeechError error) {
            ll_progress.setVisibility(View.GONE);
            ll_convert_faild.setVisibility(View.VISIBLE);
            String str = error.getPlainDescription(true);
            str = str.replace(".", "。");
            if (str.contains("(")) {
                str = str.substring(0, str.indexOf("("));
            }
            showTip(str);
        }

        @Override
        public void onEndOfSpeech() {

        }

        // Each call stores one parsed fragment and redisplays all fragments joined: sn "1" giving
        // "Hello" then sn "2" giving "world" shows "Helloworld".
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());

            String sn = null;
            // 读取json结果中的sn字段
            try {
                // If parsing fails sn stays null, and the LinkedHashMap accepts a null key, so
                // such fragments share one slot and overwrite each other; a missing field gives ""
                // from optString.
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (Exception e) {
                e.printStackTrace();
            }

            mIatResults.put(sn, text);
            StringBuilder resultBuffer = new StringBuilder();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            allreult.setText(resultBuffer.toString());
            // Any result, partial or final, hides the failure panel, the progress panel and the
            // cancel button.
            ll_convert_faild.setVisibility(View.GONE);//转换失败隐藏
            ll_progress.setVisibility(View.GONE);//进度条隐藏
            tv_cancel.setVisibility(View.GONE);//隐藏取消按钮
            // Only the final non-empty text is cached under msg_id. After an empty result, the next opening
            // runs recognition again. commit() writes synchronously.
            if (isLast && StringUtil.isNotEmpty(resultBuffer.toString())) {
                //保存到本地
                SharedPreferences wechat_friend_sharemode =
                        RongContext.getInstance().sharedPreferences;
                wechat_friend_sharemode.edit().putString(msg_id,
                        resultBuffer.toString()).commit();
            }
        }


        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // Applied once before startListening; destorySpeech later resets these same keys.
        mSpeech.setParameter("cloud_grammar", null);
        mSpeech.setParameter("subject", null);
        // 设置听写领域
        mSpeech.setParameter("domain", "iat");

        String lag = "zh_cn";
        // 设置语言
        mSpeech.setParameter("language", lag);
        // 设置语言区域
        mSpeech.setParameter("accent", "mandarin");
        // 设置听写引擎
        mSpeech.setParameter("engine_type", mEngineType);

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeech.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeech.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mSpeech.setParameter("asr_ptt", "1");
        // Declares the audio written through writeAudio as wav at 8000 Hz, with utf-8 text,
        // punctuation on, and up to three candidate sentences and words.
        mSpeech.setParameter("audio_format", "wav");
        mSpeech.setParameter("text_encoding", "utf-8");
        mSpeech.setParameter("audio_source", "-1");
        mSpeech.setParameter("asr_nbest", "3");
        mSpeech.setParameter("asr_wbest", "3");
        mSpeech.setParameter("sample_rate", "8000");

        // Builds the path ID/download/test_temp.wav under external storage and hands it to the
        // recognizer as asr_source_path.
        String externalStorageDirectory = Environment
                .getExternalStorageDirectory().toString();
        File fileDir = new File(externalStorageDirectory
                + File.separator
                + "ID" + File.separator + "download");
        String forDecoderPath = fileDir.toString()
                + File.separator + "test_temp.wav";
        mSpeech.setParameter("asr_source_path", forDecoderPath);
        mSpeech.setParameter("dwa", "");

    }


    /**
     * Resets every key that setParam sets to empty or null; the null check covers a recognizer
     * that was never created.
     */
    private void destorySpeech() {
        if (mSpeech != null) {

            // 清空参数
            mSpeech.setParameter("cloud_grammar", null);
            mSpeech.setParameter("subject", null);
            mSpeech.setParameter("domain", "");
            mSpeech.setParameter("language", "");
            mSpeech.setParameter("accent", "");
            mSpeech.setParameter("engine_type", "");
            mSpeech.setParameter("vad_bos", "");

            mSpeech.setParameter("vad_eos", "");
            mSpeech.setParameter("asr_ptt", "");
            mSpeech.setParameter("audio_format", "");
            mSpeech.setParameter("text_encoding", "");
            mSpeech.setParameter("audio_source", "");
            mSpeech.setParameter("asr_nbest", "");
            mSpeech.setParameter("asr_wbest", "");
            mSpeech.setParameter("sample_rate", "");
            mSpeech.setParameter("asr_source_path", "");
            mSpeech.setParameter("dwa", "");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel first so any running session stops, then clear parameters, and destroy last
        // because both earlier steps still use mSpeech.
        mSpeech.cancel();
        destorySpeech();
        mSpeech.destroy();

    }

    @Override
    public void onClick(View view) {
        // Only tv_cancel registers this listener, so the check just guards the id.
        if (view.getId() == R.id.tv_cancel) {
            finish();
        }
    }
}
