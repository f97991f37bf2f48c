package com.zalmevel.teams.imlib.module;

/**
 * One @ in a message text: user id, name, type ("1" a user, "2" everybody) and company id.
 */
public class Aus {
    private String id;
    private String nm;
    private String t;
    private String cid;

    public String getId() {
        return id;
    }

    public String getNm() {
        return nm;
    }

    public String getT() {
        return t;
    }

    public String getCid() {
        return cid;
    }
}
