package com.zalmevel.teams.imkit.listener;

/**
 * An activity hosting ChatHistoryFragment, told the page shown (1-based) and the page count.
 */
public interface IChatHistoryFragmentHost {
    void onPageFlipped(int pageIndex, int totalPage);
}
