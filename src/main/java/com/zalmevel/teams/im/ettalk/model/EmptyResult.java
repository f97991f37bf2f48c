package com.zalmevel.teams.im.ettalk.model;

/**
 * A reply that carries only its actionMsg.
 */
public class EmptyResult {
    private ActionMessage actionMsg;

    public ActionMessage getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(ActionMessage actionMsg) {
        this.actionMsg = actionMsg;
    }
}
