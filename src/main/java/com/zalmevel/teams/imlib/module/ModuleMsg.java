package com.zalmevel.teams.imlib.module;

/**
 * A system message marked read: its id and module.
 */
public class ModuleMsg {
    private String msgid;
    private String module;

    public String getMsgid() {
        return msgid;
    }

    public String getModule() {
        return module;
    }
}
