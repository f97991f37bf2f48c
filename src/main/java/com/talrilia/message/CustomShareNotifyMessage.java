package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 分享通知消息。
 */
@MessageTag(value = "FW:CustomShareNtf", flag = MessageTag.ISPERSISTED)
public class CustomShareNotifyMessage extends ContentExtraMessage {
    public CustomShareNotifyMessage() {
    }

    public CustomShareNotifyMessage(byte[] data) {
        super(data);
    }

    public static final Creator<CustomShareNotifyMessage> CREATOR = creator(CustomShareNotifyMessage::new, new CustomShareNotifyMessage[0]);
}
