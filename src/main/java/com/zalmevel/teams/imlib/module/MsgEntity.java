package com.zalmevel.teams.imlib.module;

/**
 * The business entity a system message is about.
 */
public class MsgEntity {
    private String id;
    private String nm;

    public String getId() {
        return id;
    }

    public String getNm() {
        return nm;
    }
}
