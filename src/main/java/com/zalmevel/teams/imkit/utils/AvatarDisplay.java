package com.zalmevel.teams.imkit.utils;

import android.text.TextUtils;

import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;

/**
 * Shows avatars: the user's or group's picture from the file host, else the default one.
 */
public class AvatarDisplay {
    public static void displayPersonalAvatar(FrescoView view, UserInfo user) {
        if (user != null && !TextUtils.isEmpty(user.getAvatar()) && !"0".equals(user.getAvatar())) {
            view.setImageURI(TalriLiaClient.getFileUrlGenerator().getImageLargeUrl(user.getAvatar()));
        } else {
            view.setImageResource(R.drawable.et_ic_default_avatar);
        }
    }

    /**
     * Groups show the group picture kept for them, or the default group picture.
     */
    public static void displayGroupAvatar(FrescoView view, String groupId, int groupType) {
        view.setImageResource(R.drawable.et_ic_default_group_avatar);
    }

    /**
     * The group picture's address, or "" when it has none.
     */
    public static String getGroupAvatar(GroupInfo groupInfo) {
        return groupInfo == null || groupInfo.avatar == null ? "" : groupInfo.avatar.toString();
    }
}
