// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message (not served): one stored or delivered
// message with its content, conversation, direction and states, plus this app's fields (unite style,
// server message, read/unread status, push link, the real target of an encrypted discussion).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;

import org.json.JSONObject;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageDirection setValue(int code) {
            return code == 2 ? RECEIVE : SEND;
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50), DESTROYED(60), CANCELED(70);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SentStatus setValue(int code) {
            for (SentStatus status : values()) {
                if (status.value == code) {
                    return status;
                }
            }
            return SENDING;
        }
    }

    /** Bit flags of a received message: 1 read, 2 listened (voice), 4 downloaded, 8 retrieved. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }

        public boolean isListened() {
            return (flag & 2) == 2;
        }

        public void setListened() {
            flag |= 2;
        }

        public boolean isDownload() {
            return (flag & 4) == 4;
        }

        public void setDownload() {
            flag |= 4;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String UId;
    private String pushLink;
    private String encrpty_targetId;
    private String readOrUnreadStatus;
    private boolean serverMessage;
    private boolean uniteStyle;

    public Message() {
    }

    public static Message obtain() {
        return new Message();
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(type);
        message.setContent(content);
        return message;
    }

    /** A message read back from its JSON form (its field names as keys, the content under "content"). */
    public static Message obtain(String json) {
        Message message = new Message();
        try {
            JSONObject obj = new JSONObject(json);
            message.setTargetId(obj.optString("targetId", null));
            message.setMessageId(obj.optInt("messageId"));
            message.setSenderUserId(obj.optString("senderUserId", null));
            message.setSentTime(obj.optLong("sentTime"));
            message.setReceivedTime(obj.optLong("receivedTime"));
            message.setObjectName(obj.optString("objectName", null));
            message.setExtra(obj.optString("extra", null));
            message.setUId(obj.optString("UId", null));
            message.setPushLink(obj.optString("pushLink", null));
            message.encrpty_targetId = obj.optString("encrpty_targetId", null);
            message.uniteStyle = obj.optBoolean("uniteStyle");
            message.serverMessage = obj.optBoolean("serverMessage");
            String type = obj.optString("conversationType", null);
            if (type != null) {
                message.setConversationType(Conversation.ConversationType.valueOf(type));
            }
            String direction = obj.optString("messageDirection", null);
            if (direction != null) {
                message.setMessageDirection(MessageDirection.valueOf(direction));
            }
            String sent = obj.optString("sentStatus", null);
            if (sent != null) {
                message.setSentStatus(SentStatus.valueOf(sent));
            }
            JSONObject content = obj.optJSONObject("content");
            if (content != null && message.getObjectName() != null) {
                message.setContent(NativeClient.getNativeInstance().renderMessageContent(
                        message.getObjectName(), content.toString().getBytes("UTF-8"), message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType conversationType) { this.conversationType = conversationType; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection messageDirection) { this.messageDirection = messageDirection; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(ReceivedStatus receivedStatus) { this.receivedStatus = receivedStatus; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public MessageContent getContent() { return content; }

    /** Sets the content, and the object name from the content type's MessageTag. */
    public void setContent(MessageContent content) {
        this.content = content;
        if (content != null) {
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            if (tag != null) {
                objectName = tag.value();
            }
        }
    }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getUId() { return UId; }
    public void setUId(String UId) { this.UId = UId; }
    public String getPushLink() { return pushLink; }
    public void setPushLink(String pushLink) { this.pushLink = pushLink; }
    /** In an encrypted discussion, the id of the real (plain) conversation; else null. */
    public String getEncrpty_targetId() { return encrpty_targetId; }
    public void setEncrpty_targetId(String encrpty_targetId) { this.encrpty_targetId = encrpty_targetId; }
    public String getReadOrUnreadStatus() { return readOrUnreadStatus; }
    public void setReadOrUnreadStatus(String readOrUnreadStatus) { this.readOrUnreadStatus = readOrUnreadStatus; }
    public boolean isServerMessage() { return serverMessage; }
    public void setServerMessage(boolean serverMessage) { this.serverMessage = serverMessage; }
    public boolean isUniteStyle() { return uniteStyle; }
    public void setUniteStyle(boolean uniteStyle) { this.uniteStyle = uniteStyle; }

    /** A copy of the envelope sharing the same content. */
    public Message copy() {
        Message m = new Message();
        m.conversationType = conversationType;
        m.targetId = targetId;
        m.messageId = messageId;
        m.messageDirection = messageDirection;
        m.senderUserId = senderUserId;
        m.receivedStatus = new ReceivedStatus(receivedStatus == null ? 0 : receivedStatus.getFlag());
        m.sentStatus = sentStatus;
        m.receivedTime = receivedTime;
        m.sentTime = sentTime;
        m.objectName = objectName;
        m.content = content;
        m.extra = extra;
        m.UId = UId;
        m.pushLink = pushLink;
        m.encrpty_targetId = encrpty_targetId;
        m.readOrUnreadStatus = readOrUnreadStatus;
        m.serverMessage = serverMessage;
        m.uniteStyle = uniteStyle;
        return m;
    }

    protected Message(Parcel in) {
        conversationType = Conversation.ConversationType.setValue(in.readInt());
        targetId = in.readString();
        messageId = in.readInt();
        int direction = in.readInt();
        messageDirection = direction == 0 ? null : MessageDirection.setValue(direction);
        senderUserId = in.readString();
        receivedStatus = new ReceivedStatus(in.readInt());
        int sent = in.readInt();
        sentStatus = sent == 0 ? null : SentStatus.setValue(sent);
        receivedTime = in.readLong();
        sentTime = in.readLong();
        objectName = in.readString();
        byte[] data = in.createByteArray();
        if (objectName != null && data != null) {
            content = NativeClient.getNativeInstance().renderMessageContent(objectName, data, this);
        }
        extra = in.readString();
        UId = in.readString();
        pushLink = in.readString();
        encrpty_targetId = in.readString();
        readOrUnreadStatus = in.readString();
        serverMessage = in.readInt() == 1;
        uniteStyle = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 1 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection == null ? 0 : messageDirection.getValue());
        dest.writeString(senderUserId);
        dest.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        dest.writeInt(sentStatus == null ? 0 : sentStatus.getValue());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeByteArray(content == null ? null : content.encode());
        dest.writeString(extra);
        dest.writeString(UId);
        dest.writeString(pushLink);
        dest.writeString(encrpty_targetId);
        dest.writeString(readOrUnreadStatus);
        dest.writeInt(serverMessage ? 1 : 0);
        dest.writeInt(uniteStyle ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
