package com.zalmevel.teams.imlib.module;

import java.util.List;

/**
 * The messages of one private chat in a sync reply.
 */
public class SingleChatData {
    private String from_cid;
    private String from_uid;
    private List<Message> datas;

    public String getFrom_cid() {
        return from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public List<Message> getDatas() {
        return datas;
    }
}
