package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 指令通知消息（如必达 DING 的更新）：content 为指令的 JSON 串。
 */
@MessageTag(value = "FW:CMDMsg", flag = MessageTag.ISPERSISTED)
public class CommonNotifyMsg extends ContentExtraMessage {
    public CommonNotifyMsg() {
    }

    public CommonNotifyMsg(byte[] data) {
        super(data);
    }

    public static final Creator<CommonNotifyMsg> CREATOR = creator(CommonNotifyMsg::new, new CommonNotifyMsg[0]);
}
