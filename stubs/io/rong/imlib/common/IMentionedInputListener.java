// Stand-in for RongCloud IMLib's io.rong.imlib.common.IMentionedInputListener (not served).
package io.rong.imlib.common;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    /** Called when "@" is typed; returns true when the listener has handled it. */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
