package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 系统消息：content 为系统通知的文字。
 */
@MessageTag(value = "FW:SysMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class SystemMessage extends ContentExtraMessage {
    public SystemMessage() {
    }

    public SystemMessage(byte[] data) {
        super(data);
    }

    public static final Creator<SystemMessage> CREATOR = creator(SystemMessage::new, new SystemMessage[0]);
}
