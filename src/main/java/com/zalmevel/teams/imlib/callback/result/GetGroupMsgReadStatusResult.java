package com.zalmevel.teams.imlib.callback.result;

import java.util.List;

/**
 * Read status of group messages: unread counts of my messages, and which of the others' I have
 * not read (recv_msgids).
 */
public class GetGroupMsgReadStatusResult {
    private List<ReadStatus> datas;
    private List<String> recv_msgids;

    public List<ReadStatus> getDatas() {
        return datas;
    }

    public List<String> getRecv_msgids() {
        return recv_msgids;
    }

    public static class ReadStatus {
        private String msgid;
        private int unread_count;

        public String getMsgid() {
            return msgid;
        }

        public int getUnread_count() {
            return unread_count;
        }
    }
}
