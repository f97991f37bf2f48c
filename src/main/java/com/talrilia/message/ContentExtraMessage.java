package com.talrilia.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message kinds whose body holds "content" and "extra"; a kind that keeps more fields reads and writes
 * them after these in readFields and writeFields.
 */
public abstract class ContentExtraMessage extends JsonMessage {
    private String content;
    private String extra;

    protected ContentExtraMessage() {
    }

    protected ContentExtraMessage(byte[] data) {
        super(data);
    }

    @Override
    protected void readFields(JSONObject obj) {
        content = obj.optString("content", null);
        extra = obj.optString("extra", null);
    }

    @Override
    protected void writeFields(JSONObject obj) throws JSONException {
        obj.putOpt("content", content);
        obj.putOpt("extra", extra);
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
}
