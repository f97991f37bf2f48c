package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.domain.GroupMember;

import java.util.List;

/**
 * Outcome of adding or removing members: who the change applied to, and who it failed for.
 */
public class GroupMemberOperationResult {
    private List<GroupMember> succeed;
    private List<GroupMember> failed;

    public List<GroupMember> getSucceed() {
        return succeed;
    }

    public List<GroupMember> getFailed() {
        return failed;
    }
}
