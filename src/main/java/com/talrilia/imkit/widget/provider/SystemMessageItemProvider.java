package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.SystemMessage;

/**
 * SystemMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = SystemMessage.class, showPortrait = false, centerInHorizontal = true)
public class SystemMessageItemProvider extends MessageBubbles<SystemMessage> {

    @Override
    public Spannable getContentSummary(SystemMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }
}
