package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The quoted message shown above a reply: its id, sender, type and content.
 */
public class UIReplyMessage implements Parcelable {
    public String id;
    public String senderName;
    public int messageType;
    public String content;

    public UIReplyMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(senderName);
        dest.writeInt(messageType);
        dest.writeString(content);
    }

    protected UIReplyMessage(Parcel in) {
        id = in.readString();
        senderName = in.readString();
        messageType = in.readInt();
        content = in.readString();
    }

    public static final Creator<UIReplyMessage> CREATOR = new Creator<UIReplyMessage>() {
        @Override
        public UIReplyMessage createFromParcel(Parcel source) {
            return new UIReplyMessage(source);
        }

        @Override
        public UIReplyMessage[] newArray(int size) {
            return new UIReplyMessage[size];
        }
    };
}
