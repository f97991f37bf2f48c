package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 其他端对会话的操作（删除、置顶、免打扰）：extra 为操作的 JSON 串。
 */
@MessageTag(value = "FW:Conop", flag = MessageTag.STATUS)
public class ConversationOperationMessage extends ContentExtraMessage {
    public ConversationOperationMessage() {
    }

    public ConversationOperationMessage(byte[] data) {
        super(data);
    }

    public static final Creator<ConversationOperationMessage> CREATOR = creator(ConversationOperationMessage::new, new ConversationOperationMessage[0]);
}
