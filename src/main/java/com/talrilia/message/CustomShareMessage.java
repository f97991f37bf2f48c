package com.talrilia.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息（应用链接、日志、卡片等）：content 为分享内容的 JSON 串，filePath 为随附的本地文件。
 */
@MessageTag(value = "FW:CustomShareMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomShareMessage extends MessageContent {
    private String content;
    private String extra;
    private String filePath;

    public CustomShareMessage() {
    }

    public CustomShareMessage(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            content = obj.optString("content", null);
            extra = obj.optString("extra", null);
            filePath = obj.optString("filePath", null);
            if (obj.has("user")) {
                setUserInfo(parseJsonToUserInfo(obj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("content", content);
            obj.putOpt("extra", extra);
            obj.putOpt("filePath", filePath);
            if (getJSONUserInfo() != null) {
                obj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return obj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return new String(encode());
    }

    public static final Creator<CustomShareMessage> CREATOR = new Creator<CustomShareMessage>() {
        @Override
        public CustomShareMessage createFromParcel(Parcel source) {
            return new CustomShareMessage(source.createByteArray());
        }

        @Override
        public CustomShareMessage[] newArray(int size) {
            return new CustomShareMessage[size];
        }
    };
}
