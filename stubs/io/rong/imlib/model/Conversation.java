// Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation (not served): one chat (private or
// discussion) as the conversation list shows it, with this app's encryption fields.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Conversation implements Parcelable {

    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /** The lower-case name used in conversation URIs (rong://.../conversation/private). */
        public String getName() {
            return name;
        }

        /** The type of a stored value; PRIVATE for an unknown one. */
        public static ConversationType setValue(int code) {
            for (ConversationType type : values()) {
                if (type.value == code) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationNotificationStatus setValue(int code) {
            return code == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    /** Which groups the conversation list shows. */
    public enum ShowGroupListType {
        DEFAULT_ALL_TYPE, MY_CREATE_TYPE, MY_JOIN_TYPE
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private long sentTime;
    private long receivedTime;
    private int unreadMessageCount;
    private boolean isTop;
    private String draft;
    private String senderUserId;
    private String objectName;
    private int latestMessageId;
    private MessageContent latestMessage;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    private String encrptyType = "0";
    private String secretGroupTargetId;

    public Conversation() {
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(type);
        conversation.setTargetId(targetId);
        conversation.setConversationTitle(title);
        return conversation;
    }

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType conversationType) { this.conversationType = conversationType; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String conversationTitle) { this.conversationTitle = conversationTitle; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int unreadMessageCount) { this.unreadMessageCount = unreadMessageCount; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int latestMessageId) { this.latestMessageId = latestMessageId; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent latestMessage) { this.latestMessage = latestMessage; }
    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public void setNotificationStatus(ConversationNotificationStatus status) { this.notificationStatus = status; }
    public String getEncrptyType() { return encrptyType; }
    public void setEncrptyType(String encrptyType) { this.encrptyType = encrptyType; }
    public String getSecretGroupTargetId() { return secretGroupTargetId; }
    public void setSecretGroupTargetId(String secretGroupTargetId) { this.secretGroupTargetId = secretGroupTargetId; }

    protected Conversation(Parcel in) {
        conversationType = ConversationType.setValue(in.readInt());
        targetId = in.readString();
        conversationTitle = in.readString();
        sentTime = in.readLong();
        receivedTime = in.readLong();
        unreadMessageCount = in.readInt();
        isTop = in.readInt() == 1;
        draft = in.readString();
        senderUserId = in.readString();
        objectName = in.readString();
        latestMessageId = in.readInt();
        notificationStatus = ConversationNotificationStatus.setValue(in.readInt());
        encrptyType = in.readString();
        secretGroupTargetId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 1 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeString(conversationTitle);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(isTop ? 1 : 0);
        dest.writeString(draft);
        dest.writeString(senderUserId);
        dest.writeString(objectName);
        dest.writeInt(latestMessageId);
        dest.writeInt(notificationStatus.getValue());
        dest.writeString(encrptyType);
        dest.writeString(secretGroupTargetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
