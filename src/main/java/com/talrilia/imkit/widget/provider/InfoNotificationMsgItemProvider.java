package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.InformationNotificationMessage;

/**
 * InformationNotificationMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
public class InfoNotificationMsgItemProvider extends MessageBubbles<InformationNotificationMessage> {

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getMessage()));
    }
}
