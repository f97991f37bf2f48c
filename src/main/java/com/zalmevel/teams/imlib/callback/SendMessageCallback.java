package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;

/**
 * Told each step of a send (attached, progress, success) with the message as it stands.
 */
public abstract class SendMessageCallback extends BaseCallback {
    public abstract void onMessageAction(MessageAction action, UIMessage message);

    public abstract void onError(ErrorMsg errorMsg);
}
