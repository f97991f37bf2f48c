package com.talrilia.imkit.widget.provider;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.talrilia.imkit.activity.UniteMessageConversationActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.UniteMessage;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

/**
 * UniteMessage 在消息列表中的展示模板。点开是它合并的聊天记录（UniteMessageConversationActivity 按
 * extra 的 uniteMsgId 向消息服务器取），标题为它的内容，与收藏中点开聊天记录相同。
 */
@ProviderTag(messageContent = UniteMessage.class)
public class UniteMessageItemProvider extends MessageBubbles<UniteMessage> {

    @Override
    public Spannable getContentSummary(UniteMessage data) {
        return new SpannableString(MessageBubbles.nonNull(label("rc_message_content_unite") + nonNull(data.getContent())));
    }

    @Override
    public void onItemClick(View view, int position, UniteMessage content, UIMessage message) {
        String uniteMsgId = null;
        try {
            uniteMsgId = MessageUtils.getDataFromJson(new JSONObject(content.getExtra()), "uniteMsgId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse("rong://" + view.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("uniteconversation")
                .appendQueryParameter("title", content.getContent())
                .appendQueryParameter("uniteMsgId", uniteMsgId)
                .build();
        view.getContext().startActivity(new Intent(view.getContext(), UniteMessageConversationActivity.class).setData(uri));
    }
}
