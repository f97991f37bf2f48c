package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.CustomShareNotifyMessage;

/**
 * CustomShareNotifyMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = CustomShareNotifyMessage.class, showPortrait = false, centerInHorizontal = true)
public class CustomShareNotifyMessageItemProvider extends MessageBubbles<CustomShareNotifyMessage> {

    @Override
    public Spannable getContentSummary(CustomShareNotifyMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }

    @Override
    public void onItemClick(View view, int position, CustomShareNotifyMessage content, UIMessage message) {
        openUrl(view, content.getExtra());
    }
}
