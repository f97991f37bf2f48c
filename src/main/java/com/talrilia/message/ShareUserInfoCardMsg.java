package com.talrilia.message;

import io.rong.imlib.MessageTag;

/**
 * 个人名片消息：content 为名片的 JSON 串。
 */
@MessageTag(value = "FW:CardMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ShareUserInfoCardMsg extends ContentExtraMessage {
    public ShareUserInfoCardMsg() {
    }

    public ShareUserInfoCardMsg(byte[] data) {
        super(data);
    }

    public static final Creator<ShareUserInfoCardMsg> CREATOR = creator(ShareUserInfoCardMsg::new, new ShareUserInfoCardMsg[0]);
}
