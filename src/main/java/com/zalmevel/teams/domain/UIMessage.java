/*
 * Holds the display state of one chat message: ids, sender, timing, send progress and the fields
 * each message kind uses for text, media, files, location and entities. equals and hashCode look
 * only at id, while compareTo orders messages by time with the newest first. setMessageAction
 * turns a transfer status into the progress value. The class passes between components as a
 * Parcelable whose constructor reads fields in the order writeToParcel writes them.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.module.MessageAction;

import java.util.List;

public class UIMessage implements Comparable<UIMessage>, Parcelable {
    /**
     * The only key for equals and hashCode. MsgObject.setReplyMsg falls back to it when oid is
     * empty.
     */
    public String id;

    public String oldId;

    /**
     * The original message's server id, when this one stands for another (MsgObject.setReplyMsg).
     */
    public String oid;

    public String nextId;

    /**
     * 是否匿名
     */
    public boolean anonymous;
    /**
     * 消息发送时间，毫秒
     */
    public long time;
    /**
     * 是否显示时间
     */
    public boolean showTime;
    /**
     * 消息类型
     */
    public int messageType;

    /**
     * 消息是否允许重新编辑
     */
    public boolean revokedEditable;

    //用户头像，昵称
    public UserInfo sender;

    //进度
    public int progress = 100;

    /**
     * 消息内容，不同消息称呼不同
     * text
     * img/video/voice/file msgtitle
     * location address
     */
    public String content = "";

    /**
     * Written with writeTypedList, so a null list reads back as null.
     */
    public List<AtLink> atLinkList;


    public String txtImgTitle;
    public String txtImgSubtitle;
    public boolean txtImgCenterHorizontal;

    public UIReplyMessage replyMessage;

    //文件
    //图片，视频，语音，文件
    public Uri file;
    //语音
    public int duration;

    /**
     * A non-empty value makes MsgObject.getMsgObjectFromUI use the id-based factory and ignore
     * file.
     */
    public String fileId;

    /**
     * Kept as a float here. Conversion to MsgObject truncates it to int, for example 240.7 becomes
     * 240.
     */
    public float imgWidth;
    public float imgHeight;

    //文件
    public long fileLength;

    //视频
    public String extension;

    //地理位置
    public double latitude;
    public double longitude;
    public String coordType;
    public String locationTitle;
    public String locationContent;
    public Uri locationImg;

    /**
     * Besides naming entities, getMsgObjectFromUI passes this as the file name for voice, image
     * and file messages.
     */
    public String entityName;
    public Uri entityIcon;
    public String entityType;
    public String entityId;
    public String entityModuleName;
    public long entityImType;

    public boolean read;

    public int unreadCount;

    public boolean failedMsg;

    /**
     * Copied as-is onto any MsgObject built from this message.
     */
    public String extra;

    public boolean needRecall;

    public UIMessage() {
    }

    @Override
    public int compareTo(@NonNull UIMessage another) {
        // Orders by time, descending. With this.time 2000 and another.time 1000 the result is -1,
        // so this message sorts first. Equal times give 0 whatever the ids are.
        return time < another.time ? 1 : time == another.time ? 0 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UIMessage) {
            // TextUtils.equals counts two null ids as equal. An object of any other class is not
            // equal.
            return TextUtils.equals(((UIMessage) o).id, this.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which matches equals counting two null ids as equal.
        return id == null ? 0 : id.hashCode();
    }


    /**
     * Maps attached to 1, progress to the action's own value, success to 100 and canceled to -1.
     * Any other status keeps the current progress, which starts at 100.
     */
    public void setMessageAction(MessageAction action) {
        if (action.status == MessageAction.MessageStatus.attached) {
            progress = 1;
        } else if (action.status == MessageAction.MessageStatus.progress) {
            progress = action.progress;
        } else if (action.status == MessageAction.MessageStatus.success) {
            progress = 100;
        } else if (action.status == MessageAction.MessageStatus.canceled) {
            progress = -1;
        }
    }

    /**
     * This order is the parcel layout. The Parcel constructor reads fields in the same sequence,
     * so adding or moving a field means editing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.oldId);
        dest.writeString(this.oid);
        dest.writeString(this.nextId);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeInt(this.revokedEditable ? 1 : 0);
        // Nested parcelables are read back with their own class's loader in the constructor.
        dest.writeParcelable(this.sender, flags);
        dest.writeInt(this.progress);
        dest.writeString(this.content);
        dest.writeTypedList(this.atLinkList);
        dest.writeString(this.txtImgTitle);
        dest.writeString(this.txtImgSubtitle);
        dest.writeByte(this.txtImgCenterHorizontal ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.replyMessage, flags);
        dest.writeParcelable(this.file, flags);
        dest.writeInt(this.duration);
        dest.writeString(this.fileId);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.coordType);
        dest.writeString(this.locationTitle);
        dest.writeString(this.locationContent);
        dest.writeParcelable(this.locationImg, flags);
        dest.writeString(this.entityName);
        dest.writeParcelable(this.entityIcon, flags);
        dest.writeString(this.entityType);
        dest.writeString(this.entityId);
        dest.writeString(this.entityModuleName);
        dest.writeLong(this.entityImType);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeByte(this.failedMsg ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeByte(this.needRecall ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel.
     */
    protected UIMessage(Parcel in) {
        this.id = in.readString();
        this.oldId = in.readString();
        this.oid = in.readString();
        this.nextId = in.readString();
        this.anonymous = in.readByte() != 0;
        this.time = in.readLong();
        this.showTime = in.readByte() != 0;
        this.messageType = in.readInt();
        this.revokedEditable = in.readByte() != 0;
        this.sender = in.readParcelable(UserInfo.class.getClassLoader());
        this.progress = in.readInt();
        this.content = in.readString();
        this.atLinkList = in.createTypedArrayList(AtLink.CREATOR);
        this.txtImgTitle = in.readString();
        this.txtImgSubtitle = in.readString();
        this.txtImgCenterHorizontal = in.readByte() != 0;
        this.replyMessage = in.readParcelable(UIReplyMessage.class.getClassLoader());
        this.file = in.readParcelable(Uri.class.getClassLoader());
        this.duration = in.readInt();
        this.fileId = in.readString();
        this.imgWidth = in.readFloat();
        this.imgHeight = in.readFloat();
        this.fileLength = in.readLong();
        this.extension = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.coordType = in.readString();
        this.locationTitle = in.readString();
        this.locationContent = in.readString();
        this.locationImg = in.readParcelable(Uri.class.getClassLoader());
        this.entityName = in.readString();
        this.entityIcon = in.readParcelable(Uri.class.getClassLoader());
        this.entityType = in.readString();
        this.entityId = in.readString();
        this.entityModuleName = in.readString();
        this.entityImType = in.readLong();
        this.read = in.readByte() != 0;
        this.unreadCount = in.readInt();
        this.failedMsg = in.readByte() != 0;
        this.extra = in.readString();
        this.needRecall = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UIMessage> CREATOR = new Creator<UIMessage>() {
        @Override
        public UIMessage createFromParcel(Parcel source) {
            return new UIMessage(source);
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };
}
