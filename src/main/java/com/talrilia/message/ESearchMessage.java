package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * E-search 搜索结果消息。
 */
@MessageTag(value = "FW:ESearchMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ESearchMessage extends ContentExtraMessage {
    public ESearchMessage() {
    }

    public ESearchMessage(byte[] data) {
        super(data);
    }

    public static final Creator<ESearchMessage> CREATOR = creator(ESearchMessage::new, new ESearchMessage[0]);
}
