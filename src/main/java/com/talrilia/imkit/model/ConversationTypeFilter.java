package com.talrilia.imkit.model;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会话类型过滤器：只接受给定的会话类型（未给类型时全部接受）。
 */
public class ConversationTypeFilter {
    private final List<Conversation.ConversationType> types;

    private ConversationTypeFilter(Conversation.ConversationType... types) {
        this.types = types == null ? new ArrayList<Conversation.ConversationType>() : Arrays.asList(types);
    }

    public static ConversationTypeFilter obtain(Conversation.ConversationType... types) {
        return new ConversationTypeFilter(types);
    }

    public List<Conversation.ConversationType> getConversationTypeList() {
        return types;
    }

    public boolean hasConversationType(Conversation.ConversationType type) {
        return types.isEmpty() || types.contains(type);
    }
}
