package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.NoticeMessage;

/**
 * NoticeMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = NoticeMessage.class)
public class NoticeMessageItemProvider extends MessageBubbles<NoticeMessage> {

    @Override
    public Spannable getContentSummary(NoticeMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_notice") + nonNull(data.getContent())));
    }
}
