package com.talrilia.imkit.model;

import android.widget.CheckBox;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * 消息列表中的一条消息：包装 Message，另记界面状态（上传/下载进度、多选勾选、加密会话标记）。
 */
public class UIMessage {
    private final Message message;
    private UserInfo userInfo;
    private int progress;
    private boolean checked;
    private boolean encrptyType;
    /** The multi-select check box of the row this message is shown in, set by the list adapter. */
    public CheckBox checkBoxView;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public void setSenderUserId(String senderUserId) {
        message.setSenderUserId(senderUserId);
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public void setMessageDirection(Message.MessageDirection direction) {
        message.setMessageDirection(direction);
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return message.getReceivedStatus();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public String getObjectName() {
        return message.getObjectName();
    }

    public String getUId() {
        return message.getUId();
    }

    public boolean isUniteStyle() {
        return message.isUniteStyle();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Whether the message belongs to an encrypted (secret) conversation. */
    public boolean isEncrptyType() {
        return encrptyType;
    }

    public void setEncrptyType(boolean encrptyType) {
        this.encrptyType = encrptyType;
    }
}
