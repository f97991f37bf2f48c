package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.SingleChatData;

import java.util.List;

public class SyncMessageResult {
    private List<SingleChatData> chats;
    private boolean lastPage;
    private boolean sequence;

    public List<SingleChatData> getChats() {
        return chats;
    }

    public void setChats(List<SingleChatData> chats) {
        this.chats = chats;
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
