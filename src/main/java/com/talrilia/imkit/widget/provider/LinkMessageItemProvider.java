package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.LinkMessage;

/**
 * LinkMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = LinkMessage.class)
public class LinkMessageItemProvider extends MessageBubbles<LinkMessage> {

    @Override
    public Spannable getContentSummary(LinkMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_link") + nonNull(data.getContent())));
    }

    @Override
    public void onItemClick(View view, int position, LinkMessage content, UIMessage message) {
        openUrl(view, content.getExtra());
    }
}
