package com.talrilia.message;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论组通知消息：type 为操作（1 加人，2 移除成员，3 改名，4 删除群，6 设置管理员 ...），operator 为操作人，extension 为操作对象或新的值。
 */
@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends ContentExtraMessage {
    private int type;
    private String operator;
    private String extension;

    public DiscussionNotificationMessage() {
    }

    public DiscussionNotificationMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        super.readFields(obj);
        type = obj.optInt("type");
        operator = obj.optString("operator", null);
        extension = obj.optString("extension", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        super.writeFields(obj);
        obj.put("type", type);
        obj.putOpt("operator", operator);
        obj.putOpt("extension", extension);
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

    public static final Creator<DiscussionNotificationMessage> CREATOR = creator(DiscussionNotificationMessage::new, new DiscussionNotificationMessage[0]);
}
