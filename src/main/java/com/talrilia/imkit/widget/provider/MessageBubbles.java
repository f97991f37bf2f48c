package com.talrilia.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 消息模板共用的气泡：自己发的是浅蓝底（或发送时所选的气泡颜色，extra 的 bubblecolor）、别人发的是白底；居中的通知是灰底小字；
 * 被回复时显示写的人和一行摘要（reply_txt_layout）。
 * The templates whose bubble is their one-line summary extend it; a template centred by its
 * {@link ProviderTag} (centerInHorizontal) shows the notice form, and nothing opens on a click
 * unless the template says so.
 */
abstract class MessageBubbles<K extends MessageContent> extends IContainerItemProvider.MessageProvider<K> {
    static final int SENT_COLOR = 0xFFA1D3FF;
    static final int RECEIVED_COLOR = Color.WHITE;
    static final int NOTICE_COLOR = 0xFFDDDDDD;

    @Override
    public View newView(Context context, ViewGroup group) {
        return newBubble(context, centered());
    }

    @Override
    public View bindView(View v, int position, K content, UIMessage message) {
        bind(v, getContentSummary(content), message, centered());
        return v;
    }

    @Override
    public void onItemClick(View view, int position, K content, UIMessage message) {
        // Nothing opens from this message.
    }

    @Override
    public View replyView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.reply_txt_layout, null);
    }

    /** The quoted message's writer (once known) and its summary, in colours that stand out on the reply's bubble. */
    @Override
    public void bindReplyView(View view, K content, Message replyMessage, String bubbleColor,
                              Message.MessageDirection messageDirection, UIMessage message) {
        TextView name = view.findViewById(R.id.tv_name);
        TextView text = view.findViewById(R.id.tv_replycontent);
        UserInfo writer = RongUserInfoManager.getInstance().getUserInfo(replyMessage.getSenderUserId());
        name.setText(writer == null || writer.getName() == null ? "" : writer.getName() + ":");
        text.setText(getReplayContent(content));
        ReplyMessageUtil.setReplyTextViewColor(messageDirection, bubbleColor, name, text);
    }

    /** A bubble (not a centred notice) opens the message's action list, as the image template does. */
    @Override
    public void onItemLongClick(View view, int position, K content, UIMessage message) {
        if (!centered()) {
            showActions(view, message);
        }
    }

    /** The long-press action list of the message (MessageItemLongClickActionManager), shown at the bubble. */
    static void showActions(final View v, final UIMessage uiMessage) {
        final List<MessageItemLongClickAction> actions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(uiMessage);
        OptionsPopupDialog.newInstance(v.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                actions.get(which).listener.onMessageItemLongClick(v.getContext(), v, uiMessage);
            }
        }).showNew(v, uiMessage);
    }

    private boolean centered() {
        return getClass().getAnnotation(ProviderTag.class).centerInHorizontal();
    }

    static TextView newBubble(Context context, boolean center) {
        TextView tv = new TextView(context);
        float d = context.getResources().getDisplayMetrics().density;
        int h = (int) (10 * d);
        int v = (int) ((center ? 4 : 8) * d);
        tv.setPadding(h, v, h, v);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, center ? 12 : 15);
        tv.setTextColor(center ? 0xFF666666 : Color.BLACK);
        tv.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setMaxWidth((int) (240 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius((center ? 4 : 8) * d);
        bg.setColor(center ? NOTICE_COLOR : RECEIVED_COLOR);
        tv.setBackground(bg);
        return tv;
    }

    static void bind(View v, CharSequence text, UIMessage message, boolean center) {
        TextView tv = (TextView) v;
        tv.setText(text);
        if (!center && tv.getBackground() instanceof GradientDrawable) {
            boolean mine = message != null && message.getMessageDirection() == Message.MessageDirection.SEND;
            String picked = mine ? MessageUtils.getExtraDataByKey(message.getContent(), "bubblecolor") : null;
            ((GradientDrawable) tv.getBackground()).setColor(!mine ? RECEIVED_COLOR : TextUtils.isEmpty(picked) ? SENT_COLOR : Color.parseColor(picked));
        }
    }

    /** Opens the "url" of a message's extra JSON, when it has one. */
    static void openUrl(View view, String extra) {
        String url = urlOf(extra);
        if (url != null) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No installed app opens this url.
            }
        }
    }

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

    /** The text of a language key (a string resource as fallback). */
    static String label(String key) {
        return LanguageUtil.getText(RongContext.getInstance(), key);
    }

    static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
