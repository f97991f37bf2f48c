package com.zalmevel.teams.imlib.callback.result;

/**
 * Unread count of one system message group.
 */
public class GroupCount {
    private long group;
    private int count;

    public GroupCount(long group, int count) {
        this.group = group;
        this.count = count;
    }

    public long getGroup() {
        return group;
    }

    public int getCount() {
        return count;
    }
}
