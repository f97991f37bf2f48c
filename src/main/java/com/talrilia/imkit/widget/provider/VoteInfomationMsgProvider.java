package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.VoteInfomationNotifyMessage;

/**
 * VoteInfomationNotifyMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = VoteInfomationNotifyMessage.class, showPortrait = false, centerInHorizontal = true)
public class VoteInfomationMsgProvider extends MessageBubbles<VoteInfomationNotifyMessage> {

    @Override
    public Spannable getContentSummary(VoteInfomationNotifyMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }
}
