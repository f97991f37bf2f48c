package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.VoIpMessage;

/**
 * VoIpMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = VoIpMessage.class)
public class VoIpMessageItemProvider extends MessageBubbles<VoIpMessage> {

    @Override
    public Spannable getContentSummary(VoIpMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_voip") + nonNull(data.getContent())));
    }
}
