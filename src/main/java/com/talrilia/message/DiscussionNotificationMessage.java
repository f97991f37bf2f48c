package com.talrilia.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论组通知消息：type 为操作（1 加人，2 移除成员，3 改名，4 删除群，6 设置管理员 ...），operator 为操作人，extension 为操作对象或新的值。
 */
@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends MessageContent {
    private int type;
    private String operator;
    private String extension;
    private String content;
    private String extra;

    public DiscussionNotificationMessage() {
    }

    public DiscussionNotificationMessage(byte[] data) {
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
            type = obj.optInt("type");
            operator = obj.optString("operator", null);
            extension = obj.optString("extension", null);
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
            obj.put("type", type);
            obj.putOpt("operator", operator);
            obj.putOpt("extension", extension);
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public static final Creator<DiscussionNotificationMessage> CREATOR = new Creator<DiscussionNotificationMessage>() {
        @Override
        public DiscussionNotificationMessage createFromParcel(Parcel source) {
            return new DiscussionNotificationMessage(source.createByteArray());
        }

        @Override
        public DiscussionNotificationMessage[] newArray(int size) {
            return new DiscussionNotificationMessage[size];
        }
    };
}
