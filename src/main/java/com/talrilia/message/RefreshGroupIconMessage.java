package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 群头像更新：extra 为群 id 与头像的 JSON 串。
 */
@MessageTag(value = "FW:Groupop", flag = MessageTag.STATUS)
public class RefreshGroupIconMessage extends ContentExtraMessage {
    public RefreshGroupIconMessage() {
    }

    public RefreshGroupIconMessage(byte[] data) {
        super(data);
    }

    public static final Creator<RefreshGroupIconMessage> CREATOR = creator(RefreshGroupIconMessage::new, new RefreshGroupIconMessage[0]);
}
