package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * Markdown 消息：content 为 Markdown 文本。
 */
@MessageTag(value = "FW:MarkdownMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class MarkdownMessage extends ContentExtraMessage {
    public MarkdownMessage() {
    }

    public MarkdownMessage(byte[] data) {
        super(data);
    }

    public static final Creator<MarkdownMessage> CREATOR = creator(MarkdownMessage::new, new MarkdownMessage[0]);
}
