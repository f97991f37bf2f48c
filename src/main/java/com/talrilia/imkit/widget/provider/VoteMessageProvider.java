package com.talrilia.imkit.widget.provider;

import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;


import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoteMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = VoteMessage.class)
public class VoteMessageProvider extends IContainerItemProvider.MessageProvider<VoteMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return MessageBubbles.newBubble(context, false);
    }

    @Override
    public View bindView(View v, int position, VoteMessage content, UIMessage message) {
        MessageBubbles.bind(v, getContentSummary(content), message, false);
        return v;
    }

    @Override
    public Spannable getContentSummary(VoteMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_vote") + nonNull(data.getContent())));
    }

    @Override
    public void onItemClick(View view, int position, VoteMessage content, UIMessage message) {
        String url = urlOf(content.getExtra());
        if (url != null) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** The "url" of the message's extra JSON, or null. */
    private static String urlOf(String extra) {
        if (extra == null) {
            return null;
        }
        try {
            String url = new JSONObject(extra).optString("url", null);
            return url == null || url.length() == 0 ? null : url;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String label(String key) {
        return MessageBubbles.label(key);
    }

    private static String nonNull(String s) {
        return MessageBubbles.nonNull(s);
    }
}
