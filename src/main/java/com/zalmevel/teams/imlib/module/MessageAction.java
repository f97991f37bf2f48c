package com.zalmevel.teams.imlib.module;

/**
 * A step in sending a message: attached, uploading (progress in percent), success, canceled or
 * failed.
 */
public class MessageAction {
    public enum MessageStatus {
        attached, progress, success, canceled, failed
    }

    public MessageStatus status;
    public int progress;

    public MessageAction(MessageStatus status, int progress) {
        this.status = status;
        this.progress = progress;
    }
}
