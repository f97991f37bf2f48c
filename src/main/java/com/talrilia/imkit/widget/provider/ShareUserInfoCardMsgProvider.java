package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.ShareUserInfoCardMsg;

/**
 * ShareUserInfoCardMsg 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = ShareUserInfoCardMsg.class)
public class ShareUserInfoCardMsgProvider extends MessageBubbles<ShareUserInfoCardMsg> {

    @Override
    public Spannable getContentSummary(ShareUserInfoCardMsg data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_card")));
    }
}
