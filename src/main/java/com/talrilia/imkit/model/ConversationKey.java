package com.talrilia.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * 会话的键：会话类型 + targetId，用作缓存（如免打扰状态）的 key。
 */
public class ConversationKey {
    private final String targetId;
    private final Conversation.ConversationType type;

    private ConversationKey(String targetId, Conversation.ConversationType type) {
        this.targetId = targetId;
        this.type = type;
    }

    /** Null when the target id is empty or the type is missing. */
    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        if (targetId == null || targetId.length() == 0 || type == null) {
            return null;
        }
        return new ConversationKey(targetId, type);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public String getKey() {
        return targetId + type.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConversationKey)) {
            return false;
        }
        ConversationKey other = (ConversationKey) o;
        return type == other.type && targetId.equals(other.targetId);
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
