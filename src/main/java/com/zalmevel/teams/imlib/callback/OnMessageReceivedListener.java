package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * Events of the IM client that screens listen to. Each has an empty default, so a listener
 * overrides only what it needs.
 */
public abstract class OnMessageReceivedListener {
    public void onDisturbConfigChanged(ChatTarget chatTarget, boolean preventDisturb) {
    }

    public void onPeopleInvited(Group group, User operator, List<User> members) {
    }

    public void onPeopleBeKickGroup(Group group, User operator, List<User> members) {
    }

    public void onPeopleExitGroup(Group group, User operator) {
    }

    public void onGroupNameChanged(String groupId, int groupType, String name) {
    }

    public void onGroupAvatarChanged(String groupId, String avatar) {
    }

    public void onGroupAnnounceChanged(Group group) {
    }
}
