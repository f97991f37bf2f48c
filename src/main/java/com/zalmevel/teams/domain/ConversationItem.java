/*
 * Holds one row of a conversation list: display text, image, unread and mute state, draft, and the
 * ChatTarget the row opens. compareTo sorts rows by sortType, then the top flag, then sessionType
 * 3, then update time. equals matches rows by ChatTarget or by id, and hashCode puts every row in
 * one bucket to stay consistent with that. CustomizeBuilder creates rows without a ChatTarget and
 * marks them as customized. draftChanged updates the draft fields and the update time together,
 * which can move the row in the sorted order.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalmevel.teams.utils.CommonUtils;

public class ConversationItem implements Comparable<ConversationItem> {
    public String id;
    public String title, subTitle, extra;
    public Uri image;
    public ChatTarget chatTarget;
    public int unreadCount;
    public long updateTime;
    public boolean disturb;
    public boolean top;
    public String draft;
    public UIMessage draftReplyTarget;
    public int draftReplyType;
    public String remindMsgId;
    public int remindType;
    public boolean showUnreadPoint, showRightArrow, showTime = true, needTop = true;
    public ConversationItemSortType sortType = ConversationItemSortType.Default;
    public boolean calcUnreadCount = true;
    /**
     * The value 3 puts the row ahead of others with the same sortType and top flag. The builder
     * never sets it, so customized rows keep 0.
     */
    public int sessionType;
    /**
     * true only when ConversationItem is constructed by customize builder
     */
    private boolean customizedItem;

    public boolean isCustomizedItem() {
        return customizedItem;
    }

    @Override
    public int compareTo(@NonNull ConversationItem another) {
        if (this.sortType == another.sortType) {
            if (this.top == another.top) {
                if (this.sessionType == 3 && another.sessionType != 3) { //sessionType 为 3 的会话排在最前
                    return -1;
                }
                if (another.sessionType == 3 && this.sessionType != 3) { //sessionType 为 3 的会话排在最前
                    return 1;
                }
                return CommonUtils.compare(another.updateTime, this.updateTime);
            } else {
                return this.top ? -1 : 1;
            }
        } else if (this.sortType == ConversationItemSortType.fixedInTop) {
            return -1;
        } else if (this.sortType == ConversationItemSortType.Default) {
            if (another.sortType == ConversationItemSortType.fixedInTop) {
                return 1;
            } else if (another.sortType == ConversationItemSortType.fixedInBottom) {
                return -1;
            }
        } else if (this.sortType == ConversationItemSortType.fixedInBottom) {
            return 1;
        }
        // Fallback for any pair the branches above leave undecided.
        return CommonUtils.compare(another.updateTime, this.updateTime);
    }

    /**
     * Items may be equal by chatTarget or by id alone, so all items share one hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // True when this row's chatTarget equals the other's, or when the ids are equal.
        // TextUtils.equals treats two null ids as equal, so two rows with null ids and no
        // chatTarget are equal.
        return o instanceof ConversationItem && ((chatTarget != null && chatTarget.equals(((ConversationItem) o).chatTarget))
                || TextUtils.equals(id, ((ConversationItem) o).id));
    }

    /**
     * Treats null and "" as the same draft text, and compares reply targets by id. On any
     * difference it stores all three inputs, stamps updateTime with the current time and returns
     * true. Example: stored draft null, new draft "", both reply targets null; it returns false,
     * but this.draft is now "".
     */
    public boolean draftChanged(String draft, UIMessage replyTarget, int rtype) {
        this.draft = this.draft == null ? "" : this.draft;
        draft = draft == null ? "" : draft;
        if (!TextUtils.equals(this.draft, draft)
                || (this.draftReplyTarget == null && replyTarget != null)
                || (this.draftReplyTarget != null && replyTarget == null)
                || (this.draftReplyTarget != null && (!TextUtils.equals(this.draftReplyTarget.id, replyTarget.id) || draftReplyType != rtype))) {
            this.draft = draft;
            this.draftReplyTarget = replyTarget;
            this.draftReplyType = rtype;
            updateTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Builds list rows that have no ChatTarget, so built rows compare equal only by id. top and
     * sessionType can't be set here, so built rows are unpinned with sessionType 0. extra starts
     * as "" here, unlike the null default on ConversationItem.
     */
    public static class CustomizeBuilder {
        private String id, title, subTitle;
        private Uri image;
        private int unreadCount;
        private boolean disturb;
        private boolean showUnreadPoint;
        private long updateTime;
        private ConversationItemSortType sortType = ConversationItemSortType.Default;
        private boolean calcUnreadCount = true;
        private boolean showRightArrow = false;
        private boolean showTime = true;
        private boolean needTop = true;
        private String extra = "";

        public CustomizeBuilder(String id, String title, String subTitle, Uri image) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.image = image;
        }

        public CustomizeBuilder unreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public CustomizeBuilder updateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }


        public CustomizeBuilder disturb(boolean disturb) {
            this.disturb = disturb;
            return this;
        }

        public CustomizeBuilder showUnreadPoint(boolean showUnreadPoint) {
            this.showUnreadPoint = showUnreadPoint;
            return this;
        }

        public CustomizeBuilder sortType(ConversationItemSortType sortType) {
            this.sortType = sortType;
            return this;
        }

        public CustomizeBuilder calcUnreadCount(boolean calcUnreadCount) {
            this.calcUnreadCount = calcUnreadCount;
            return this;
        }

        public CustomizeBuilder showRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
            return this;
        }

        public CustomizeBuilder showTime(boolean showTime) {
            this.showTime = showTime;
            return this;
        }

        public CustomizeBuilder needTop(boolean needTop) {
            this.needTop = needTop;
            return this;
        }

        public CustomizeBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public ConversationItem build() {
            ConversationItem conversationItem = new ConversationItem();
            conversationItem.id = id;
            // The only place shown that sets this flag, so isCustomizedItem is true only for
            // builder-made rows.
            conversationItem.customizedItem = true;
            conversationItem.title = title;
            conversationItem.subTitle = subTitle;
            conversationItem.image = image;
            conversationItem.unreadCount = unreadCount;
            conversationItem.disturb = disturb;
            conversationItem.showUnreadPoint = showUnreadPoint;
            conversationItem.sortType = sortType;
            conversationItem.calcUnreadCount = calcUnreadCount;
            conversationItem.showRightArrow = showRightArrow;
            conversationItem.showTime = showTime;
            conversationItem.updateTime = updateTime;
            conversationItem.needTop = needTop;
            conversationItem.extra = extra;
            return conversationItem;
        }
    }
}
