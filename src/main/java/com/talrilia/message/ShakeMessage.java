package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 抖一抖消息。
 */
@MessageTag(value = "FW:CustomMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ShakeMessage extends ContentExtraMessage {
    public ShakeMessage() {
    }

    public ShakeMessage(byte[] data) {
        super(data);
    }

    public static final Creator<ShakeMessage> CREATOR = creator(ShakeMessage::new, new ShakeMessage[0]);
}
