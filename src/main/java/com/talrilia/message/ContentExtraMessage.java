package com.talrilia.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message kinds whose body is a JSON object of "content", "extra" and the sender's "user"; a kind
 * that keeps more fields reads and writes them in readFields and writeFields.
 */
public abstract class ContentExtraMessage extends MessageContent {
    private String content;
    private String extra;

    protected ContentExtraMessage() {
    }

    protected ContentExtraMessage(byte[] data) {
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
            readFields(obj);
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
            writeFields(obj);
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

    /** Reads the fields that a kind keeps beside content and extra. */
    protected void readFields(JSONObject obj) {
    }

    /** Writes the fields that a kind keeps beside content and extra. */
    protected void writeFields(JSONObject obj) throws JSONException {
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

    /** The CREATOR of a kind: it reads the parcelled bytes back with the kind's byte[] constructor. */
    protected interface Decoder<T> {
        T decode(byte[] data);
    }

    protected static <T> Creator<T> creator(final Decoder<T> decoder, final T[] empty) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return decoder.decode(source.createByteArray());
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) java.util.Arrays.copyOf(empty, size);
            }
        };
    }
}
