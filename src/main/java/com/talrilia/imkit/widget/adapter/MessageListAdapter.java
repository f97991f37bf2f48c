package com.talrilia.imkit.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import weaver.fw.com.librarydemo.MessageUtils;

/**
 * 消息列表：每条消息由其内容类型的模板（RongContext 中注册的 MessageProvider）画出气泡；
 * 自己发的靠右、别人发的靠左、通知居中；发送失败的消息旁有重发按钮（OnItemHandlerListener）；
 * 多选模式下每行有勾选框；回复消息的气泡下显示所回复的消息（其模板的 replyView）。
 */
public class MessageListAdapter extends BaseAdapter {

    public interface OnItemHandlerListener {
        /** The resend mark of a message that failed was tapped. */
        void onWarningViewClick(int position, Message message, View view);
    }

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private OnItemHandlerListener itemHandlerListener;
    private boolean showCheckbox;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        this.itemHandlerListener = listener;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void add(UIMessage message, int position) {
        messages.add(position, message);
    }

    public void addCollection(Collection<UIMessage> collection) {
        if (collection != null) {
            messages.addAll(collection);
        }
    }

    public void remove(int position) {
        messages.remove(position);
    }

    public void clear() {
        messages.clear();
    }

    public int findPosition(int messageId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    private static class Holder {
        LinearLayout row;
        CheckBox check;
        FrameLayout content;
        ImageView warning;
        TextView sender;
        LinearLayout column;
        FrameLayout quote;
        Class<?> contentType;
        View bubble;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage message = messages.get(position);
        IContainerItemProvider.MessageProvider provider = message.getContent() == null || RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        Holder holder = convertView == null ? null : (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder();
            float d = context.getResources().getDisplayMetrics().density;
            holder.row = new LinearLayout(context);
            holder.row.setOrientation(LinearLayout.HORIZONTAL);
            holder.row.setPadding((int) (10 * d), (int) (6 * d), (int) (10 * d), (int) (6 * d));
            holder.check = new CheckBox(context);
            holder.warning = new ImageView(context);
            holder.warning.setImageResource(weaver.fw.com.weaverlibrary.R.drawable.rc_ic_send_failed);
            holder.content = new FrameLayout(context);
            holder.sender = new TextView(context);
            holder.sender.setTextSize(11);
            LinearLayout column = holder.column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(holder.sender);
            // the providers climb four levels from their bubble to the whole row (to show or hide it)
            FrameLayout frame = new FrameLayout(context);
            frame.addView(holder.content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            column.addView(frame);
            holder.quote = new FrameLayout(context);
            column.addView(holder.quote);
            holder.row.addView(holder.check);
            holder.row.addView(holder.warning);
            holder.row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.row.setTag(holder);
            convertView = holder.row;
        }
        if (provider == null) {
            holder.content.removeAllViews();
            holder.bubble = null;
            holder.contentType = null;
        } else {
            if (holder.bubble == null || holder.contentType != message.getContent().getClass()) {
                holder.content.removeAllViews();
                holder.bubble = provider.newView(context, holder.content);
                holder.contentType = message.getContent().getClass();
                holder.content.addView(holder.bubble);
            }
            provider.bindView(holder.bubble, position, message);
        }
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null && tag.centerInHorizontal();
        boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
        FrameLayout.LayoutParams lp = holder.bubble == null ? null
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                center ? Gravity.CENTER_HORIZONTAL : (mine ? Gravity.END : Gravity.START));
        if (lp != null) {
            holder.bubble.setLayoutParams(lp);
        }
        // a reply shows the message it quotes (ReplyMessageUtil loads it, and the list is drawn again when it comes)
        // under its bubble, on the bubble's background, with the quote's colours picked against the bubble's colour
        holder.quote.removeAllViews();
        String quotedId = lp == null ? null : MessageUtils.getMessageReplyUdid(message.getContent());
        Message quoted = TextUtils.isEmpty(quotedId) ? null : ReplyMessageUtil.replyMessageCache.get(quotedId);
        IContainerItemProvider.MessageProvider quotedProvider = quoted == null || quoted.getContent() == null ? null
                : RongContext.getInstance().getMessageTemplate(quoted.getContent().getClass());
        View quote = quotedProvider == null ? null : quotedProvider.replyView(context, holder.quote);
        if (quote != null) {
            quotedProvider.bindReplyView(quote, quoted.getContent(), quoted, mine ? MessageUtils.getExtraDataByKey(message.getContent(), "bubblecolor") : "",
                    message.getMessageDirection(), message);
            Drawable background = holder.bubble.getBackground();
            quote.setBackground(background == null || background.getConstantState() == null ? null : background.getConstantState().newDrawable().mutate());
            holder.quote.addView(quote, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, lp.gravity));
            // a tap on the quote opens the quoted message, as its template does (onReplyContentClick)
            final IContainerItemProvider.MessageProvider qp = quotedProvider;
            final Message q = quoted;
            quote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qp.onReplyContentClick(v, q.getContent(), q);
                }
            });
        }
        holder.sender.setVisibility(center || mine ? View.GONE : View.VISIBLE);
        // the sender's name once known (the fragment refreshes the list when it comes), never the IM id
        io.rong.imlib.model.UserInfo sender = mine || center ? null
                : com.talrilia.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        holder.sender.setText(sender == null || sender.getName() == null ? "" : sender.getName());
        holder.check.setVisibility(showCheckbox && !center ? View.VISIBLE : View.GONE);
        holder.check.setChecked(message.isChecked());
        message.checkBoxView = holder.check;
        boolean failed = mine && message.getSentStatus() == Message.SentStatus.FAILED;
        holder.warning.setVisibility(failed ? View.VISIBLE : View.GONE);
        // a failed message's mark stands just before its bubble (the row then ends with the bubble's width), but
        // while the check boxes show, where they keep the row's start
        boolean beside = failed && !showCheckbox;
        holder.row.setGravity(beside ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.NO_GRAVITY);
        holder.column.setLayoutParams(new LinearLayout.LayoutParams(beside ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, beside ? 0 : 1));
        holder.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHandlerListener != null) {
                    itemHandlerListener.onWarningViewClick(position, message.getMessage(), v);
                }
            }
        });
        if (holder.bubble != null && provider != null) {
            final IContainerItemProvider.MessageProvider p = provider;
            final View bubble = holder.bubble;
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p.onItemClick(v, position, message.getContent(), message);
                }
            });
            bubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    p.onItemLongClick(v, position, message.getContent(), message);
                    return true;
                }
            });
        }
        return convertView;
    }
}
