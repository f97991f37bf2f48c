package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 链接消息：content 为链接标题，extra 为链接的 JSON（url 等）。
 */
@MessageTag(value = "FW:LinkMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class LinkMessage extends ContentExtraMessage {
    public LinkMessage() {
    }

    public LinkMessage(byte[] data) {
        super(data);
    }

    public static final Creator<LinkMessage> CREATOR = creator(LinkMessage::new, new LinkMessage[0]);
}
