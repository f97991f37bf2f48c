package com.zalmevel.teams.imlib.callbackparser.groupchat;

import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;

/**
 * The read-status reply for one stored page of a multi-page group sync.
 */
abstract class GroupMsgStatusMultiResultCallback extends ResultCallback<GetGroupMsgReadStatusResult> {
    protected int pageIndex;

    GroupMsgStatusMultiResultCallback(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
