package com.talrilia.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 按月分组的消息列表（如会话中的链接）中的一项；每组第一项 isTitle 为 true，显示组标题 titleTag。
 */
public class MessageBean {
    public MessageContent messageContent;
    public long sendTime;
    public String sendUserId;
    public String targetId;
    public Message.MessageDirection messageDirection;
    /** The month group, e.g. "this month" or "2022 year 3 month". */
    public String titleTag;
    /** The first item of its group, under which the group title is drawn. */
    public boolean isTitle;
}
