package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 聚合消息（应用或系统消息流的一条）。
 */
@MessageTag(value = "FW:UniteMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class UniteMessage extends ContentExtraMessage {
    public UniteMessage() {
    }

    public UniteMessage(byte[] data) {
        super(data);
    }

    public static final Creator<UniteMessage> CREATOR = creator(UniteMessage::new, new UniteMessage[0]);
}
