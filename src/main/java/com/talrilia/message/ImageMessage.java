package com.talrilia.message;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息：缩略图、本地图片与服务器上图片的地址，可附缩略图的 base64。
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends JsonMessage {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String base64;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        thumUri = uri(obj.optString("thumUri", null));
        localUri = uri(obj.optString("localPath", null));
        remoteUri = uri(obj.optString("imageUri", null));
        base64 = obj.optString("content", null);
        extra = obj.optString("extra", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        obj.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
        obj.putOpt("localPath", localUri == null ? null : localUri.toString());
        obj.putOpt("imageUri", remoteUri == null ? null : remoteUri.toString());
        obj.putOpt("content", base64);
        obj.putOpt("extra", extra);
    }

    private static Uri uri(String s) {
        return TextUtils.isEmpty(s) ? null : Uri.parse(s);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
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

    public static final Creator<ImageMessage> CREATOR = creator(ImageMessage::new, new ImageMessage[0]);
}
