package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;

import io.rong.imlib.model.UnknownMessage;

/**
 * UnknownMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends MessageBubbles<UnknownMessage> {

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_unknown")));
    }
}
