package com.zalmevel.teams.imlib.callback.result;

import java.util.List;

public class SysMsgMarkReadByGroupAndTypeResult {
    public final long group;
    public final int count;
    public final List<Integer> types;

    public SysMsgMarkReadByGroupAndTypeResult(long group, int count, List<Integer> types) {
        this.group = group;
        this.count = count;
        this.types = types;
    }
}
