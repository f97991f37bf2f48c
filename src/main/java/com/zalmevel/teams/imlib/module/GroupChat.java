package com.zalmevel.teams.imlib.module;

import java.util.List;

/**
 * The messages of one group in a sync reply.
 */
public class GroupChat {
    private final Group group;
    private final List<Message> messageList;

    public GroupChat(Group group, List<Message> messageList) {
        this.group = group;
        this.messageList = messageList;
    }

    public Group getGroup() {
        return group;
    }

    public List<Message> getMessageList() {
        return messageList;
    }
}
