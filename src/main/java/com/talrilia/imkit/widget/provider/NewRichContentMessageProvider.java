package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.NewRichContentMessage;

/**
 * NewRichContentMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = NewRichContentMessage.class)
public class NewRichContentMessageProvider extends MessageBubbles<NewRichContentMessage> {

    @Override
    public Spannable getContentSummary(NewRichContentMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_rich") + nonNull(data.getContent())));
    }

    @Override
    public void onItemClick(View view, int position, NewRichContentMessage content, UIMessage message) {
        openUrl(view, content.getExtra());
    }
}
