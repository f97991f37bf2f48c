package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 扩展消息（如红包）。
 */
@MessageTag(value = "FW:ExtensionMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ExtensionMessage extends ContentExtraMessage {
    public ExtensionMessage() {
    }

    public ExtensionMessage(byte[] data) {
        super(data);
    }

    public static final Creator<ExtensionMessage> CREATOR = creator(ExtensionMessage::new, new ExtensionMessage[0]);
}
