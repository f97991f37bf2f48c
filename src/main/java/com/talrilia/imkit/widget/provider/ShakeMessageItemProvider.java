package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.ShakeMessage;

/**
 * ShakeMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = ShakeMessage.class)
public class ShakeMessageItemProvider extends MessageBubbles<ShakeMessage> {

    @Override
    public Spannable getContentSummary(ShakeMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_shake")));
    }
}
