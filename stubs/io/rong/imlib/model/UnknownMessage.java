// Stand-in for RongCloud IMLib's io.rong.imlib.model.UnknownMessage (not served): the content of a
// message whose object name is not registered; it keeps the raw bytes.
package io.rong.imlib.model;

import android.os.Parcel;

public class UnknownMessage extends MessageContent {
    private byte[] data;

    public UnknownMessage() {
        this.data = new byte[0];
    }

    public UnknownMessage(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel in) {
            return new UnknownMessage(in.createByteArray());
        }

        @Override
        public UnknownMessage[] newArray(int size) {
            return new UnknownMessage[size];
        }
    };
}
