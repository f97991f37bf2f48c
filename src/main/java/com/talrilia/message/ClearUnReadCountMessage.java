package com.talrilia.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他端清除了未读数：content 为被清除的会话 key。
 */
@MessageTag(value = "FW:ClearUnreadCount", flag = MessageTag.STATUS)
public class ClearUnReadCountMessage extends MessageContent {
    private String content;
    private String extra;

    public ClearUnReadCountMessage() {
    }

    public ClearUnReadCountMessage(byte[] data) {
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

    public static final Creator<ClearUnReadCountMessage> CREATOR = new Creator<ClearUnReadCountMessage>() {
        @Override
        public ClearUnReadCountMessage createFromParcel(Parcel source) {
            return new ClearUnReadCountMessage(source.createByteArray());
        }

        @Override
        public ClearUnReadCountMessage[] newArray(int size) {
            return new ClearUnReadCountMessage[size];
        }
    };
}
