package com.talrilia.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息：content 为服务器上文件的描述（JSON 串），filepath 为本地文件路径。
 */
@MessageTag(value = "FW:attachmentMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String content;
    private String extra;
    private String filepath;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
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
            filepath = obj.optString("filepath", null);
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
            obj.putOpt("filepath", filepath);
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

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
