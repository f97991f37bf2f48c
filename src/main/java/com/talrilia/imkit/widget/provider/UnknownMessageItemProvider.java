package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;


import io.rong.imlib.model.UnknownMessage;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;

/**
 * UnknownMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return MessageBubbles.newBubble(context, true);
    }

    @Override
    public View bindView(View v, int position, UnknownMessage content, UIMessage message) {
        MessageBubbles.bind(v, getContentSummary(content), message, true);
        return v;
    }

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_unknown")));
    }

    @Override
    public void onItemClick(View view, int position, UnknownMessage content, UIMessage message) {
        // Nothing opens from this message.
    }

    private static String label(String key) {
        return MessageBubbles.label(key);
    }

    private static String nonNull(String s) {
        return MessageBubbles.nonNull(s);
    }
}
