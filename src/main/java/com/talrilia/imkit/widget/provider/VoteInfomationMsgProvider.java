package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;


import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;

/**
 * VoteInfomationNotifyMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = VoteInfomationNotifyMessage.class, showPortrait = false, centerInHorizontal = true)
public class VoteInfomationMsgProvider extends IContainerItemProvider.MessageProvider<VoteInfomationNotifyMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return MessageBubbles.newBubble(context, true);
    }

    @Override
    public View bindView(View v, int position, VoteInfomationNotifyMessage content, UIMessage message) {
        MessageBubbles.bind(v, getContentSummary(content), message, true);
        return v;
    }

    @Override
    public Spannable getContentSummary(VoteInfomationNotifyMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }

    @Override
    public void onItemClick(View view, int position, VoteInfomationNotifyMessage content, UIMessage message) {
        // Nothing opens from this message.
    }

    private static String label(String key) {
        return MessageBubbles.label(key);
    }

    private static String nonNull(String s) {
        return MessageBubbles.nonNull(s);
    }
}
