package com.talrilia.message;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息（应用链接、日志、卡片等）：content 为分享内容的 JSON 串，filePath 为随附的本地文件。
 */
@MessageTag(value = "FW:CustomShareMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomShareMessage extends ContentExtraMessage {
    private String filePath;

    public CustomShareMessage() {
    }

    public CustomShareMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        super.readFields(obj);
        filePath = obj.optString("filePath", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        super.writeFields(obj);
        obj.putOpt("filePath", filePath);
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

    public static final Creator<CustomShareMessage> CREATOR = creator(CustomShareMessage::new, new CustomShareMessage[0]);
}
