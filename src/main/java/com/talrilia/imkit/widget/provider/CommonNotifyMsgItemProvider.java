package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.CommonNotifyMsg;

/**
 * CommonNotifyMsg 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = CommonNotifyMsg.class, showPortrait = false, centerInHorizontal = true)
public class CommonNotifyMsgItemProvider extends MessageBubbles<CommonNotifyMsg> {

    @Override
    public Spannable getContentSummary(CommonNotifyMsg data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_notify")));
    }
}
