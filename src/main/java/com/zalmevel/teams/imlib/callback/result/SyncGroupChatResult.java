package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.GroupChat;

import java.util.List;

public class SyncGroupChatResult {
    private List<GroupChat> groupChatList;
    private boolean lastPage;
    private boolean sequence;

    public List<GroupChat> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(List<GroupChat> groupChatList) {
        this.groupChatList = groupChatList;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isSequence() {
        return sequence;
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }
}
