package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 群公告消息。
 */
@MessageTag(value = "RC:PublicNoticeMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class NoticeMessage extends ContentExtraMessage {
    public NoticeMessage() {
    }

    public NoticeMessage(byte[] data) {
        super(data);
    }

    public static final Creator<NoticeMessage> CREATOR = creator(NoticeMessage::new, new NoticeMessage[0]);
}
