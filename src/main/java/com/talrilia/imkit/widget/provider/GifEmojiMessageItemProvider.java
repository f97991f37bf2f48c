package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.GifEmojiMessage;

/**
 * GifEmojiMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = GifEmojiMessage.class)
public class GifEmojiMessageItemProvider extends MessageBubbles<GifEmojiMessage> {

    @Override
    public Spannable getContentSummary(GifEmojiMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_emoji")));
    }
}
