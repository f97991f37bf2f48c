package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 音视频通话记录消息。
 */
@MessageTag(value = "FW:VoIPMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoIpMessage extends ContentExtraMessage {
    public VoIpMessage() {
    }

    public VoIpMessage(byte[] data) {
        super(data);
    }

    public static final Creator<VoIpMessage> CREATOR = creator(VoIpMessage::new, new VoIpMessage[0]);
}
