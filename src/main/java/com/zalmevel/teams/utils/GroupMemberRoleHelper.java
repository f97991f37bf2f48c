package com.zalmevel.teams.utils;

import com.zalmevel.teams.imkit.R;

/**
 * Group roles: 3 owner, 2 administrator, 1 ordinary member. A lower order outranks a higher one.
 */
public class GroupMemberRoleHelper {
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_ADMIN = 2;
    public static final int ROLE_OWNER = 3;

    public static int getRoleTypeOrder(int roleType) {
        switch (roleType) {
            case ROLE_OWNER:
                return 0;
            case ROLE_ADMIN:
                return 1;
            default:
                return 2;
        }
    }

    public static int getColorByRole(int roleType) {
        switch (roleType) {
            case ROLE_OWNER:
                return R.color.et_role_owner;
            case ROLE_ADMIN:
                return R.color.et_role_admin;
            default:
                return R.color.et_role_member;
        }
    }

    /**
     * The tag's string; ordinary members get an empty one.
     */
    public static int getTagByRole(int roleType) {
        switch (roleType) {
            case ROLE_OWNER:
                return R.string.et_role_owner;
            case ROLE_ADMIN:
                return R.string.et_role_admin;
            default:
                return R.string.et_role_member;
        }
    }
}
