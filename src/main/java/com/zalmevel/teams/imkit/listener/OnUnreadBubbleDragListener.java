package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.ConversationItem;

/**
 * Dragging a conversation's unread badge: dropping it away (onComplete) marks it read.
 */
public interface OnUnreadBubbleDragListener {
    void onStartDrag(ConversationItem item, int position);

    void onCancelDrag(ConversationItem item, int position);

    void onComplete(View targetView, ConversationItem item, int position);
}
