package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 必达（DING）通知：content 为通知文字，extra 为必达消息的 JSON。
 */
@MessageTag(value = "FW:BiDaNtf", flag = MessageTag.ISPERSISTED)
public class BiDaNotificationMessage extends ContentExtraMessage {
    public BiDaNotificationMessage() {
    }

    public BiDaNotificationMessage(byte[] data) {
        super(data);
    }

    public static final Creator<BiDaNotificationMessage> CREATOR = creator(BiDaNotificationMessage::new, new BiDaNotificationMessage[0]);
}
