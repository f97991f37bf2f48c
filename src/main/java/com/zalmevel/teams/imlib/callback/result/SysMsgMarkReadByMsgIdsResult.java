package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.ModuleMsg;

import java.util.List;

public class SysMsgMarkReadByMsgIdsResult {
    public final GroupCount groupCount;
    public final List<ModuleMsg> messages;

    public SysMsgMarkReadByMsgIdsResult(GroupCount groupCount, List<ModuleMsg> messages) {
        this.groupCount = groupCount;
        this.messages = messages;
    }
}
