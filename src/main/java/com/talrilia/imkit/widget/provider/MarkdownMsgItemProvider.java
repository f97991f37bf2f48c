package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.MarkdownMessage;

/**
 * MarkdownMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = MarkdownMessage.class)
public class MarkdownMsgItemProvider extends MessageBubbles<MarkdownMessage> {

    @Override
    public Spannable getContentSummary(MarkdownMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }
}
