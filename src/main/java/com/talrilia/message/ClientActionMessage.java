package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 客户端动作消息：extra 为动作的 JSON 串。
 */
@MessageTag(value = "FW:ActionMsg", flag = MessageTag.STATUS)
public class ClientActionMessage extends ContentExtraMessage {
    public ClientActionMessage() {
    }

    public ClientActionMessage(byte[] data) {
        super(data);
    }

    public static final Creator<ClientActionMessage> CREATOR = creator(ClientActionMessage::new, new ClientActionMessage[0]);
}
