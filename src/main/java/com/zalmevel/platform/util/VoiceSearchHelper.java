/*
 * Wraps an iFlytek SpeechRecognizer to dictate text into a search field: showIatInvisble
 * configures and starts a session, and the recognizerListener field receives its callbacks.
 * Results arrive in numbered chunks, which are collected in order and written to the EditText only
 * on the final callback. After that the voice panel is hidden, a MessageSearchActivity host runs
 * its search, and the finish listener is notified. Volume callbacks swap the level image, and two
 * error codes produce toasts.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalmevel.platform.Interface.SpeechFinishListener;
import com.talrilia.imkit.activity.MessageSearchActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.XunfeiParser;
import weaver.fw.com.weaverlibrary.R;

/**
 *
 * 语音识别help类
 */

public class VoiceSearchHelper{

    private SpeechRecognizer iatRecognizer; // 语音识别对象
    /**
     * Keyed by each chunk's sn value; the linked map keeps arrival order for joining, and a
     * repeated sn replaces its earlier text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>(); // 用HashMap存储听写结果
    /**
     * Receives the final text; parentlayout is the voice panel hidden when speech ends, and
     * showimage shows the volume level.
     */
    private EditText textView;
    private Activity activity;
    private SpeechFinishListener speechFinishListener;
    private View parentlayout;
    private ImageView showimage;

    public VoiceSearchHelper(Activity activity, View parentlayout, EditText textView, ImageView showimage, SpeechFinishListener speechFinishListener) {
        this.activity = activity;
        this.parentlayout = parentlayout;
        this.textView = textView;
        this.showimage = showimage;
        this.speechFinishListener = speechFinishListener;
    }


    //开启讯飞sdk
    public void showIatInvisble() {
        // The recognizer is created on first use and reused afterwards, while its parameters are
        // set again on every call.
        if (iatRecognizer == null) {
            iatRecognizer = SpeechRecognizer.createRecognizer(activity, null);
        }
        iatRecognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
        iatRecognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        // Records at 16000 Hz; VAD_EOS 1000 lets 1000 ms of trailing silence pass before speech
        // counts as ended.
        iatRecognizer.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        iatRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        iatRecognizer.setParameter(SpeechConstant.DWA, "");

        //先关闭之前的录音
        if (iatRecognizer!=null && iatRecognizer.isListening()){
            iatRecognizer.stopListening();
        }

        iatRecognizer.startListening(recognizerListener);
    }

    /*
        sdk监听器
         */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // Each new utterance starts with an empty chunk map and an empty field, so the final
            // text holds only this session's speech unless the user types in the meantime.
            if (mIatResults == null) {
                mIatResults = new LinkedHashMap<String, String>();
            }
            mIatResults.clear();
            if (textView != null) {
                textView.setText("");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Code 10118 shows the no-speech message and stops recording; any code other than
            // these two is ignored.
            if (speechError.getErrorCode() == 10118) {
                Toast.makeText(activity,activity.getString(R.string.you_do_not_seem_to_have_a_talk), Toast.LENGTH_LONG).show();
                if (iatRecognizer != null && iatRecognizer.isListening()) {
                    iatRecognizer.stopListening(); //停止录音
                }
            }
            //网络连接失败
            else if (speechError.getErrorCode() == 10114){
                Toast.makeText(activity,activity.getString(R.string.rc_network_exception), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Stops recording once the end of speech is reported and hides the voice panel; the
            // text itself is written later in onResult.
            if (iatRecognizer != null && iatRecognizer.isListening()) {
                iatRecognizer.stopListening();
            }
            try {
                parentlayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each callback carries one chunk: the plain text comes from XunfeiParser and the
            // chunk number from the JSON sn field.
            String text = XunfeiParser.parseRecognizerResult(results.getResultString());

            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // If the JSON cannot be parsed, sn stays null, and such chunks share a single null
                // key in the map.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only non-final chunks are stored; the final callback joins whatever the map holds in
            // arrival order.
            if (!isLast) {
                mIatResults.put(sn, text);
            }
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            if (isLast) {
                try {
                    // The joined text is appended to what the field already holds and the cursor
                    // moves to its end, e.g. "ab" plus "cd" gives "abcd" with the cursor at 4.
                    String pre_text = textView.getText() + resultBuffer.toString();
                    textView.setText(pre_text);
                    textView.setSelection(pre_text.length());
                    // A MessageSearchActivity host runs its search at once with the new text.
                    if(activity instanceof MessageSearchActivity){
                        ((MessageSearchActivity)activity).runningSearchMethod(false);
                    }
                    parentlayout.setVisibility(View.GONE);
                    if (speechFinishListener != null) {
                        speechFinishListener.speechFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

            try {
                // Maps the level to five images: up to 6, 7 to 12, 13 to 18, 19 to 24 and 25 to
                // 50, while above 50 the image stays unchanged; e.g. 15 shows voice_volume2.
                if (i <= 6) {
                    showimage.setImageResource(R.drawable.voice_volume0);
                } else if (i <= 12) {
                    showimage.setImageResource(R.drawable.voice_volume1);
                } else if (i <= 18) {
                    showimage.setImageResource(R.drawable.voice_volume2);
                } else if (i <= 24) {
                    showimage.setImageResource(R.drawable.voice_volume3);
                } else if (i <= 50) {
                    showimage.setImageResource(R.drawable.voice_volume4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

}
