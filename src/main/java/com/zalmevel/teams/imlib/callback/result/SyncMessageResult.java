package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.SingleChatData;

import java.util.List;

public class SyncMessageResult extends SyncPageResult {
    private List<SingleChatData> chats;

    public List<SingleChatData> getChats() {
        return chats;
    }

    public void setChats(List<SingleChatData> chats) {
        this.chats = chats;
    }
}
