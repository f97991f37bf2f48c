package com.talrilia.message;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息：content 为服务器上文件的描述（JSON 串），filepath 为本地文件路径。
 */
@MessageTag(value = "FW:attachmentMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends ContentExtraMessage {
    private String filepath;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        super.readFields(obj);
        filepath = obj.optString("filepath", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        super.writeFields(obj);
        obj.putOpt("filepath", filepath);
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public static final Creator<FileMessage> CREATOR = creator(FileMessage::new, new FileMessage[0]);
}
