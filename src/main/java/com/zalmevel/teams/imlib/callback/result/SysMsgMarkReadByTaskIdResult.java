package com.zalmevel.teams.imlib.callback.result;

import java.util.List;

public class SysMsgMarkReadByTaskIdResult {
    public final String taskId;
    public final List<GroupCount> unreadDatas;

    public SysMsgMarkReadByTaskIdResult(String taskId, List<GroupCount> unreadDatas) {
        this.taskId = taskId;
        this.unreadDatas = unreadDatas;
    }
}
