package com.zalmevel.teams.imlib.callback.result;

/**
 * How much history a conversation has: its messages and pages.
 */
public class InitLocalDataResult {
    private final int totalCount;
    private final int totalPage;

    public InitLocalDataResult(int totalCount, int totalPage) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
