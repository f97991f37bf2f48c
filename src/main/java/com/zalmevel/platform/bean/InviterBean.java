package com.zalmevel.platform.bean;

/**
 * 入群邀请：邀请人、被邀请人、群、状态、时间（毫秒）
 */
public class InviterBean {

    public String inviter;
    public String userId;
    public String groupId;
    public String groupName;
    public String status;
    public long createDate;
}
