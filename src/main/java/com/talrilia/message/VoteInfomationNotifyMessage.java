package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 投票通知消息。
 */
@MessageTag(value = "FW:VoteNtf", flag = MessageTag.ISPERSISTED)
public class VoteInfomationNotifyMessage extends ContentExtraMessage {
    public VoteInfomationNotifyMessage() {
    }

    public VoteInfomationNotifyMessage(byte[] data) {
        super(data);
    }

    public static final Creator<VoteInfomationNotifyMessage> CREATOR = creator(VoteInfomationNotifyMessage::new, new VoteInfomationNotifyMessage[0]);
}
