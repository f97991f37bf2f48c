package com.zalmevel.teams.imlib.callback.result;

import java.util.List;

/**
 * Read status of private messages: status 1 when the peer has read my message, and which of the
 * peer's I have not read (recv_msgids).
 */
public class GetSigMsgReadStatusResult {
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
        private int status;

        public String getMsgid() {
            return msgid;
        }

        public int getStatus() {
            return status;
        }
    }
}
