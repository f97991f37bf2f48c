package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 历史消息分隔条（本地插入，不存储不计数）：content 为分隔条文字。
 */
@MessageTag(value = "RC:HistoryDivider", flag = MessageTag.NONE)
public class HistoryDividerMessage extends ContentExtraMessage {
    public HistoryDividerMessage() {
    }

    public HistoryDividerMessage(byte[] data) {
        super(data);
    }

    public static final Creator<HistoryDividerMessage> CREATOR = creator(HistoryDividerMessage::new, new HistoryDividerMessage[0]);
}
