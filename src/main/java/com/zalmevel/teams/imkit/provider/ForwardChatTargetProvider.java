package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.ChatTarget;

import java.util.List;

/**
 * Lets the user choose where to forward a message from the conversation from.
 */
public interface ForwardChatTargetProvider {
    void getForwardChatTarget(ChatTarget from, Provider<List<ChatTarget>> provider);
}
