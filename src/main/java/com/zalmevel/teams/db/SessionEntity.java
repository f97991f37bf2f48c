package com.zalmevel.teams.db;

/**
 * A conversation row as stored locally.
 */
public class SessionEntity {
    public String id;
    public int sessionType;
    public String cid;
    public String uid;
    public String groupId;
    public int groupMask;
    public String entityId;
    public long sysGroupId;
    public String title;
    public String subTitle;
    public boolean top;
    public int unreadCount;
    public boolean disturb;
    public String remindMsgId;
    public int remindType;
    public long updateTime;
    public String imagePath;
    public String draft;
    public String draftReplyTarget;
    public int draftReplyType;
}
