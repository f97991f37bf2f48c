package com.zalmevel.teams.imlib.module;

/**
 * A message as the IM server sends it. msg holds the body as JSON; the parsers put the parsed
 * body into msgO.
 */
public class Message {
    private String ser_msgid;
    private String msg;
    private String from_cid;
    private String from_uid;
    private String to_cid;
    private String to_uid;
    private String group_id;
    private int group_type;
    private int cli_msg_status;
    private boolean read_status;
    private int unread_num;
    /**
     * Send time in milliseconds.
     */
    private long tm;
    private transient Msg msgO;

    public String getSer_msgid() {
        return ser_msgid;
    }

    public String getMsg() {
        return msg;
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

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getGroupType() {
        return group_type;
    }

    public int getCli_msg_status() {
        return cli_msg_status;
    }

    public boolean isRead_status() {
        return read_status;
    }

    public void setRead_status(boolean read_status) {
        this.read_status = read_status;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public long getTm() {
        return tm;
    }

    public Msg getMsgO() {
        return msgO;
    }

    public void setMsgO(Msg msgO) {
        this.msgO = msgO;
    }
}
