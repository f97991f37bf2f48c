package com.zalmevel.teams.im.ettalk.model;

/**
 * The "actionMsg" the teams server adds to a reply: code 0 fine, -1 session timed out, below -1
 * refused.
 */
public class ActionMessage {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
