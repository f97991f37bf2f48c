package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 动态表情消息：content 为表情的地址。
 */
@MessageTag(value = "FW:GifEmojiMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class GifEmojiMessage extends ContentExtraMessage {
    public GifEmojiMessage() {
    }

    public GifEmojiMessage(byte[] data) {
        super(data);
    }

    public static final Creator<GifEmojiMessage> CREATOR = creator(GifEmojiMessage::new, new GifEmojiMessage[0]);
}
