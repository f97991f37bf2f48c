package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 图文消息。
 */
@MessageTag(value = "FW:RichContentMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class NewRichContentMessage extends ContentExtraMessage {
    public NewRichContentMessage() {
    }

    public NewRichContentMessage(byte[] data) {
        super(data);
    }

    public static final Creator<NewRichContentMessage> CREATOR = creator(NewRichContentMessage::new, new NewRichContentMessage[0]);
}
