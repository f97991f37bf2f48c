package com.zalmevel.teams.domain;

import android.support.annotation.NonNull;

import com.zalmevel.teams.utils.GroupMemberRoleHelper;

/**
 * A member of a group with its role (see GroupMemberRoleHelper). Members sort by rank, owner
 * first, then by name.
 */
public class GroupMember extends UserInfo implements Comparable<GroupMember> {
    private int roleType = GroupMemberRoleHelper.ROLE_MEMBER;

    public GroupMember() {
    }

    public GroupMember(String cid, String uid, String name, String avatar, int roleType) {
        super(cid, uid, name, avatar);
        this.roleType = roleType;
    }

    public int getRoleType() {
        return roleType;
    }

    @Override
    public int compareTo(@NonNull GroupMember another) {
        int order = GroupMemberRoleHelper.getRoleTypeOrder(roleType)
                - GroupMemberRoleHelper.getRoleTypeOrder(another.roleType);
        if (order != 0) {
            return order;
        }
        String a = name == null ? "" : name;
        String b = another.name == null ? "" : another.name;
        return a.compareTo(b);
    }
}
