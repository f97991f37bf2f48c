package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.BiDaNotificationMessage;

/**
 * BiDaNotificationMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = BiDaNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
public class BiDaNotificationMsgItemProvider extends MessageBubbles<BiDaNotificationMessage> {

    @Override
    public Spannable getContentSummary(BiDaNotificationMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }
}
