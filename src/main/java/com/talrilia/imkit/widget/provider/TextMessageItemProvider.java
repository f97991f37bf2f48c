package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.TextMessage;

/**
 * TextMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends MessageBubbles<TextMessage> {

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }
}
