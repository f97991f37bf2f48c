package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.teams.imlib.module.Group;

/**
 * Told what the server notifies: group changes and read marks of system messages.
 */
public interface IReceiveMessageListener {
    void onGroupNameChanged(String groupId, int groupType, String name);

    void onGroupAnnounceChanged(Group group);

    void onGroupAvatarChanged(String groupId, String avatar);

    void onSysMsgAllMarkRead();

    void onSysMsgMarkReadByGroup(long group, int count);

    void onSysMsgMarkReadByGroupAndType(SysMsgMarkReadByGroupAndTypeResult result);

    void onSysMsgMarkReadByTargetId(SysMsgMarkReadByTaskIdResult result);

    void onSysMsgMarkReadStatusByMsgIds(SysMsgMarkReadByMsgIdsResult result);
}
