package com.zalmevel.teams.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;

/**
 * The UI kit's entry: opens conversations and keeps the per-group display choices.
 */
public class TalriLia {
    public static final String ACTION_CONVERSATION = "com.zalmevel.teams.action.CONVERSATION";
    public static final String ACTION_REFRESH_GROUP_MARK = "com.zalmevel.teams.ACTION_REFRESH_GROUP_MARK";
    public static final String EXTRA_GROUP_ID = "com.zalmevel.teams.EXTRA_GROUP_ID";
    public static final String EXTRA_CHAT_TARGET = "com.zalmevel.teams.EXTRA_CHAT_TARGET";

    private static final TalriLia INSTANCE = new TalriLia();

    public static TalriLia getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the conversation screen of this app for the target (ACTION_CONVERSATION with the
     * target's uri, see getConversationUri).
     */
    public static void startConversation(Context context, ChatTarget target) {
        Intent intent = new Intent(ACTION_CONVERSATION, getConversationUri(target));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CHAT_TARGET, target);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * talrilia://conversation/{type value}?cid=&uid= for private and helper chats,
     * ?type=&group= for groups, with index=0 (open on the last page).
     */
    public static Uri getConversationUri(ChatTarget target) {
        Uri.Builder builder = new Uri.Builder().scheme("talrilia").authority("conversation")
                .appendPath(String.valueOf(target.getConversationType().getValue()));
        if (target.getConversationType() == ConversationType.GROUP) {
            builder.appendQueryParameter("type", String.valueOf(target.getGroupType()))
                    .appendQueryParameter("group", target.getGroupId());
        } else {
            builder.appendQueryParameter("cid", target.getrCid())
                    .appendQueryParameter("uid", target.getrUid());
        }
        return builder.appendQueryParameter("index", "0").build();
    }

    /**
     * talrilia://group_info?type=&group_id=, as GroupInfoFragment reads it.
     */
    public static Uri getGroupInfoUri(ChatTarget target) {
        return new Uri.Builder().scheme("talrilia").authority("group_info")
                .appendQueryParameter("type", String.valueOf(target.getGroupType()))
                .appendQueryParameter("group_id", target.getGroupId()).build();
    }

    /**
     * Tells the app's screens that the group's members changed, so they redraw its mark.
     */
    public static void refreshGroupMark(String groupId) {
        Context context = com.zalmevel.teams.imlib.TalriLiaClient.getContext();
        if (context != null) {
            Intent intent = new Intent(ACTION_REFRESH_GROUP_MARK);
            intent.putExtra(EXTRA_GROUP_ID, groupId);
            context.sendBroadcast(intent);
        }
    }

    public void setGroupMemberNameVisible(String groupId, boolean visible) {
        SharedPreferencesUtil.setGroupMemberNameVisible(groupId, visible);
    }
}
