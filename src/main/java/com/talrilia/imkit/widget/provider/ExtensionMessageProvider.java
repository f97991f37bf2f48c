package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.ExtensionMessage;

/**
 * ExtensionMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = ExtensionMessage.class)
public class ExtensionMessageProvider extends MessageBubbles<ExtensionMessage> {

    @Override
    public Spannable getContentSummary(ExtensionMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_extension")));
    }
}
