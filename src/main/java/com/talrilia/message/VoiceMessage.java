package com.talrilia.message;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息：录音文件地址与时长（秒）；发出时录音以 base64 随消息带给对方（content），对方收到时存为本地文件。
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoiceMessage extends JsonMessage {
    private Uri uri;
    private int duration;
    private String base64;
    private String extra;

    public VoiceMessage() {
    }

    public VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public VoiceMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        String u = obj.optString("uri", null);
        uri = TextUtils.isEmpty(u) ? null : Uri.parse(u);
        duration = obj.optInt("duration");
        base64 = obj.optString("content", null);
        extra = obj.optString("extra", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        obj.putOpt("uri", uri == null ? null : uri.toString());
        obj.put("duration", duration);
        obj.putOpt("content", base64);
        obj.putOpt("extra", extra);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<VoiceMessage> CREATOR = creator(VoiceMessage::new, new VoiceMessage[0]);
}
