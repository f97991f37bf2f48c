package com.talrilia.imkit.model;

import android.net.Uri;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

/**
 * 会话列表（及转发选择）中的一项：会话与其显示用的标题、头像、群类型、加密类型和选中状态。
 */
public class UIConversation {
    private final Conversation conversation;
    private final boolean gatherState;
    private String title;
    private Uri iconUrl;
    private boolean select;

    private UIConversation(Conversation conversation, boolean gatherState) {
        this.conversation = conversation;
        this.gatherState = gatherState;
    }

    /**
     * The title is the conversation's own, or else the discussion's name (discussions: the cached one,
     * else asked of the IM library, which refreshes the list when it answers) or the
     * known user's name (private chats: memory, store, else asked of the app's provider, which
     * refreshes the list when it answers), or else the target id; the icon is the user's portrait.
     */
    public static UIConversation obtain(Conversation conversation, boolean gatherState) {
        UIConversation ui = new UIConversation(conversation, gatherState);
        String title = conversation.getConversationTitle();
        String targetId = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Discussion discussion = title == null || title.length() == 0 ? RongUserInfoManager.getInstance().getDiscussionInfo(targetId) : null;
            if (discussion != null) {
                title = discussion.getName();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (user != null) {
                if (title == null || title.length() == 0) {
                    title = user.getName();
                }
                ui.iconUrl = user.getPortraitUri();
            }
        }
        ui.title = title == null || title.length() == 0 ? targetId : title;
        return ui;
    }

    private static Discussion discussion(String targetId) {
        RongContext context = RongContext.getInstance();
        return context == null || targetId == null ? null : context.getCacheDiscussInfo().get(targetId);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public boolean isGatherState() {
        return gatherState;
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(Uri iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** "0" plain, "1"/"2" encrypted. */
    public String getEncrptyType() {
        String type = conversation.getEncrptyType();
        if ((type == null || "0".equals(type)) && conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Discussion d = discussion(conversation.getTargetId());
            if (d != null && d.getEnCrptyGroupType() != null) {
                return d.getEnCrptyGroupType();
            }
        }
        return type;
    }

    public String getSecretGroupTargetId() {
        return conversation.getSecretGroupTargetId();
    }

    /** The group type of a discussion ("0" ordinary), or null for a private chat. */
    public String getGroupType() {
        Discussion d = discussion(conversation.getTargetId());
        return d == null ? null : d.getGroupType();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
