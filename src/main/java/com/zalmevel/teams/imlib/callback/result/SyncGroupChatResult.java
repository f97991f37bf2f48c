package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.GroupChat;

import java.util.List;

public class SyncGroupChatResult extends SyncPageResult {
    private List<GroupChat> groupChatList;

    public List<GroupChat> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(List<GroupChat> groupChatList) {
        this.groupChatList = groupChatList;
    }
}
