package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 其他端清除了未读数：content 为被清除的会话 key。
 */
@MessageTag(value = "FW:ClearUnreadCount", flag = MessageTag.STATUS)
public class ClearUnReadCountMessage extends ContentExtraMessage {
    public ClearUnReadCountMessage() {
    }

    public ClearUnReadCountMessage(byte[] data) {
        super(data);
    }

    public static final Creator<ClearUnReadCountMessage> CREATOR = creator(ClearUnReadCountMessage::new, new ClearUnReadCountMessage[0]);
}
