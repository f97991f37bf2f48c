package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoteMessage;

/**
 * VoteMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = VoteMessage.class)
public class VoteMessageProvider extends MessageBubbles<VoteMessage> {

    @Override
    public Spannable getContentSummary(VoteMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_vote") + nonNull(data.getContent())));
    }

    @Override
    public void onItemClick(View view, int position, VoteMessage content, UIMessage message) {
        openUrl(view, content.getExtra());
    }
}
