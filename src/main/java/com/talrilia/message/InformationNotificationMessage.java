package com.talrilia.message;


import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小灰条提示消息（如撤回提示、红包领取提示），不计未读。
 */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends JsonMessage {
    private String message;
    private String extra;

    public InformationNotificationMessage() {
    }

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public InformationNotificationMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        message = obj.optString("message", null);
        extra = obj.optString("extra", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        obj.putOpt("message", message);
        obj.putOpt("extra", extra);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<InformationNotificationMessage> CREATOR = creator(InformationNotificationMessage::new, new InformationNotificationMessage[0]);
}
