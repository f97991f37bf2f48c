package com.talrilia.imkit.widget.provider;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.LocationMessage;

/**
 * LocationMessage 在消息列表中的展示模板。
 */
@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends MessageBubbles<LocationMessage> {

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_location") + (data.getPoi() == null ? "" : data.getPoi())));
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        // The map screen, in view mode on the message's point.
        Intent intent = new Intent().setClassName(view.getContext(), "com.talrilia.imkit.activity.WeaverLocationActivity");
        intent.putExtra("location_module", true);
        intent.putExtra("mlat", content.getLat());
        intent.putExtra("mlng", content.getLng());
        intent.putExtra("poi", content.getPoi());
        view.getContext().startActivity(intent);
    }
}
