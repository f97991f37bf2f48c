package com.talrilia.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.HistoryDividerMessage;

/**
 * HistoryDividerMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = HistoryDividerMessage.class, showPortrait = false, centerInHorizontal = true)
public class HistoryDividerMessageProvider extends MessageBubbles<HistoryDividerMessage> {

    @Override
    public Spannable getContentSummary(HistoryDividerMessage data) {
        return new SpannableString(MessageBubbles.nonNull(data.getContent()));
    }
}
