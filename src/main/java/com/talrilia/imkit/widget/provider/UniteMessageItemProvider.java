package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.UniteMessage;

/**
 * UniteMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = UniteMessage.class)
public class UniteMessageItemProvider extends MessageBubbles<UniteMessage> {

    @Override
    public Spannable getContentSummary(UniteMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_unite") + nonNull(data.getContent())));
    }
}
