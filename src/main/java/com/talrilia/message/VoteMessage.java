package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 投票消息。
 */
@MessageTag(value = "FW:VoteMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoteMessage extends ContentExtraMessage {
    public VoteMessage() {
    }

    public VoteMessage(byte[] data) {
        super(data);
    }

    public static final Creator<VoteMessage> CREATOR = creator(VoteMessage::new, new VoteMessage[0]);
}
