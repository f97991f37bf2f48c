package com.zalmevel.teams.imlib.module;

/**
 * The system part of a message.
 */
public class SysDataValue {
    private MsgEntity et;

    public MsgEntity getEt() {
        return et;
    }
}
