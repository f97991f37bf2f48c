package com.talrilia.imkit.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.utils.RongDateUtils;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话列表：每行显示会话标题、最后一条消息的摘要、时间与未读数（置顶的底色不同，免打扰的标出）；点击进入会话。
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ViewHolder> {
    /** The chat screen; it reads the conversation from the rong:// address in the intent's data. */
    static final String CONVERSATION_ACTIVITY = "weaver.fw.com.ConversationActivity";
    static final String GROUP_NOTICE_ACTIVITY = "weaver.fw.com.GroupNoticeListActivity";

    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;
        public final TextView time;
        public final TextView unread;
        /** Shown when the chat is set not to disturb. */
        public final TextView mute;

        ViewHolder(View itemView, TextView title, TextView content, TextView time, TextView unread, TextView mute) {
            super(itemView);
            this.title = title;
            this.content = content;
            this.time = time;
            this.unread = unread;
            this.mute = mute;
        }
    }

    public void setData(List<UIConversation> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void add(UIConversation conversation) {
        items.add(conversation);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the logout's background task (RongIM.disconnectionXmpp): the attached list is changed on its own thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    public UIConversation getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The position of a conversation, or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < items.size(); i++) {
            UIConversation c = items.get(i);
            if (c.getConversationType() == type && TextUtils.equals(c.getConversationTargetId(), targetId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the conversation (its rong://&lt;process&gt;/conversation/&lt;type&gt; address); its unread
     * messages are marked read first unless keepUnread.
     */
    public void onConversationClick(Context context, View view, UIConversation conversation, boolean keepUnread) {
        if (conversation == null) {
            return;
        }
        if (!keepUnread) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getConversationTargetId());
        }
        // 群邀请通知（MessageService 收到的 "group_notice|<ryudid>"）打开邀请列表
        if (conversation.getConversationTargetId() != null && conversation.getConversationTargetId().startsWith("group_notice|")) {
            context.startActivity(new Intent().setClassName(context, GROUP_NOTICE_ACTIVITY));
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversation.getConversationType().getName())
                .appendQueryParameter("targetId", conversation.getConversationTargetId())
                .appendQueryParameter("title", conversation.getUIConversationTitle())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setClassName(context, CONVERSATION_ACTIVITY));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding((int) (16 * d), (int) (10 * d), (int) (16 * d), (int) (10 * d));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        TextView content = new TextView(context);
        content.setTextColor(0xFF888888);
        content.setSingleLine(true);
        texts.addView(title);
        texts.addView(content);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.END);
        TextView time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        time.setTextColor(0xFF999999);
        TextView unread = new TextView(context);
        unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        unread.setTextColor(Color.WHITE);
        unread.setBackgroundColor(Color.RED);
        unread.setPadding((int) (5 * d), 0, (int) (5 * d), 0);
        TextView mute = new TextView(context);
        mute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mute.setTextColor(0xFF999999);
        mute.setText(weaver.fw.com.util.LanguageUtil.getText(context, "no_disturb_mark"));
        side.addView(time);
        side.addView(unread);
        side.addView(mute);
        row.addView(side);
        return new ViewHolder(row, title, content, time, unread, mute);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UIConversation item = items.get(position);
        holder.title.setText(item.getUIConversationTitle());
        Conversation conversation = item.getConversation();
        MessageContent latest = conversation.getLatestMessage();
        CharSequence summary = conversation.getDraft() != null ? conversation.getDraft() : "";
        if (latest != null && RongContext.getInstance() != null) {
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(latest.getClass());
            if (provider != null) {
                Spannable s = provider.getContentSummary(latest);
                summary = s == null ? "" : s;
            }
        }
        holder.content.setText(summary);
        holder.time.setText(conversation.getSentTime() > 0 ? RongDateUtils.getConversationFormatDate(new Date(conversation.getSentTime())) : "");
        int unread = conversation.getUnreadMessageCount();
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // 置顶的会话底色不同，免打扰的标出
        holder.itemView.setBackgroundColor(conversation.isTop() ? 0xFFF2F2F2 : Color.WHITE);
        holder.mute.setVisibility(conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConversationClick(v.getContext(), v, item, false);
            }
        });
    }
}
