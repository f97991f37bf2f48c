package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * What the host does with taps in GroupInfoFragment. The two boolean methods return true when
 * they handled the tap themselves.
 */
public interface GroupInfoBehaviorListener {
    void onGroupAvatarClick(View view, String avatarUrl, GroupInfo groupInfo);

    boolean onGroupAvatarLongClick(View view, String avatarUrl, GroupInfo groupInfo);

    boolean onGroupNameClick(View view, String groupId);

    void onGroupMembersClick(View view, String groupId);

    void onChatHistoryClick(View view, String groupId);

    void onGroupMemberClick(View view, GroupMember member);

    /**
     * The host lets the user pick people and returns them through the provider.
     */
    void onAddGroupMemberClick(View view, GroupInfo groupInfo, Provider<List<User>> provider);
}
