package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;


import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ShareUserInfoCardMsg;

/**
 * ShareUserInfoCardMsg 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = ShareUserInfoCardMsg.class)
public class ShareUserInfoCardMsgProvider extends IContainerItemProvider.MessageProvider<ShareUserInfoCardMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return MessageBubbles.newBubble(context, false);
    }

    @Override
    public View bindView(View v, int position, ShareUserInfoCardMsg content, UIMessage message) {
        MessageBubbles.bind(v, getContentSummary(content), message, false);
        return v;
    }

    @Override
    public Spannable getContentSummary(ShareUserInfoCardMsg data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_card")));
    }

    @Override
    public void onItemClick(View view, int position, ShareUserInfoCardMsg content, UIMessage message) {
        // Nothing opens from this message.
    }

    private static String label(String key) {
        return MessageBubbles.label(key);
    }

    private static String nonNull(String s) {
        return MessageBubbles.nonNull(s);
    }
}
