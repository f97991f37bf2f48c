package com.zalmevel.teams.imlib.module;

/**
 * A conversation as the IM server lists it.
 */
public class IMSession {
    private String session_id;
    private int session_type;
    private String from_cid;
    private String from_uid;
    private String to_cid;
    private String to_uid;
    private String group_id;
    private int group_mask;
    private String group_task_id;
    private long group;
    private String session_title;
    private String session_subTitle;
    private String title;
    private int remind_flag;
    private String remind_msgid;
    private int top_status;
    private long update_tm;
    private long unread_count;
    private String img;
    private String avatar;
    private int reminder;

    public String getSession_id() {
        return session_id;
    }

    public int getSession_type() {
        return session_type;
    }

    public String getFrom_cid() {
        return from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getTo_cid() {
        return to_cid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getGroup_mask() {
        return group_mask;
    }

    public String getGroup_task_id() {
        return group_task_id;
    }

    public long getGroup() {
        return group;
    }

    public String getSession_title() {
        return session_title;
    }

    public String getSession_subTitle() {
        return session_subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getRemind_flag() {
        return remind_flag;
    }

    public String getRemind_msgid() {
        return remind_msgid;
    }

    public int getTop_status() {
        return top_status;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public long getUnread_count() {
        return unread_count;
    }

    public String getImg() {
        return img;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * 1 when do-not-disturb is set for the conversation, 0 when not.
     */
    public int getReminder() {
        return reminder;
    }
}
