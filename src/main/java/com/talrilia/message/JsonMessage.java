package com.talrilia.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message kinds whose body is a JSON object of their own fields and the sender's "user": each kind
 * reads and writes its fields in readFields and writeFields.
 */
public abstract class JsonMessage extends MessageContent {

    protected JsonMessage() {
    }

    protected JsonMessage(byte[] data) {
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

    /** Reads the kind's fields from the body. */
    protected abstract void readFields(JSONObject obj);

    /** Writes the kind's fields into the body. */
    protected abstract void writeFields(JSONObject obj) throws JSONException;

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
