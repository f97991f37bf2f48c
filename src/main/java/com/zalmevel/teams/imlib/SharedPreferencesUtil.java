package com.zalmevel.teams.imlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM library's own settings: the logged-in ids, per-group display choices and the cached
 * system group resource.
 */
public class SharedPreferencesUtil {
    private static final String NAME = "teams_imlib";
    private static final String KEY_LOGIN_CID = "login_cid";
    private static final String KEY_LOGIN_UID = "login_uid";
    private static final String KEY_SYS_GROUP_RESOURCE = "sys_group_resource";
    private static final String PREFIX_MEMBER_NAME_VISIBLE = "group_member_name_visible_";

    private static SharedPreferences prefs() {
        return TalriLiaClient.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getLoginCid() {
        return prefs().getString(KEY_LOGIN_CID, "");
    }

    public static String getLoginUid() {
        return prefs().getString(KEY_LOGIN_UID, "");
    }

    public static void saveLoginUser(String cid, String uid) {
        prefs().edit().putString(KEY_LOGIN_CID, cid).putString(KEY_LOGIN_UID, uid).apply();
    }

    /**
     * Member names show in a group's chat unless the user turned them off.
     */
    public static boolean isGroupMemberNameVisible(String groupId) {
        return prefs().getBoolean(PREFIX_MEMBER_NAME_VISIBLE + groupId, true);
    }

    public static void setGroupMemberNameVisible(String groupId, boolean visible) {
        prefs().edit().putBoolean(PREFIX_MEMBER_NAME_VISIBLE + groupId, visible).apply();
    }

    public static String getSysGroupResource() {
        return prefs().getString(KEY_SYS_GROUP_RESOURCE, "");
    }

    public static void saveSysGroupResource(String resource) {
        prefs().edit().putString(KEY_SYS_GROUP_RESOURCE, resource).apply();
    }
}
