package com.talrilia.message;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息。
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class TextMessage extends ContentExtraMessage {
    private String reply_message_id;

    public TextMessage() {
    }

    public TextMessage(String content) {
        setContent(content);
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public TextMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        super.readFields(obj);
        reply_message_id = obj.optString("reply_message_id", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        super.writeFields(obj);
        obj.putOpt("reply_message_id", reply_message_id);
    }

    public String getReply_message_id() {
        return reply_message_id;
    }

    public void setReply_message_id(String reply_message_id) {
        this.reply_message_id = reply_message_id;
    }

    public static final Creator<TextMessage> CREATOR = creator(TextMessage::new, new TextMessage[0]);
}
