package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoiceMessage;

import io.rong.imlib.model.Message;

import java.io.IOException;

/**
 * 语音消息的展示模板：显示时长，未听过的收到的语音带红点；点击播放（再点停止），
 * 播放后标记为已听。
 */
@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {

    public static class ViewHolder {
        public TextView duration;
        /** The red point of a received voice message not listened to yet. */
        public View unread;
    }

    private final Context context;
    private MediaPlayer player;
    private int playingMessageId = -1;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ViewHolder holder = new ViewHolder();
        holder.duration = MessageBubbles.newBubble(context, false);
        holder.unread = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        holder.unread.setBackground(dot);
        row.addView(holder.duration);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * d), (int) (8 * d));
        lp.leftMargin = (int) (6 * d);
        row.addView(holder.unread, lp);
        row.setTag(holder);
        return row;
    }

    @Override
    public View bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        MessageBubbles.bind(holder.duration, content.getDuration() + "\"", message, false);
        boolean listened = message.getMessageDirection() == Message.MessageDirection.SEND
                || (message.getReceivedStatus() != null && message.getReceivedStatus().isListened());
        holder.unread.setVisibility(listened ? View.GONE : View.VISIBLE);
        return v;
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString(MessageBubbles.label("rc_message_content_voice"));
    }

    /** Plays the voice message, or stops it when it is the one playing; marks it listened. */
    @Override
    public void onItemLongClick(View view, int position, VoiceMessage content, UIMessage message) {
        MessageBubbles.showActions(view, message);
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        if (player != null) {
            boolean same = playingMessageId == message.getMessageId();
            stop();
            if (same) {
                return;
            }
        }
        if (content.getUri() == null) {
            return;
        }
        player = new MediaPlayer();
        playingMessageId = message.getMessageId();
        try {
            player.setDataSource(context, content.getUri());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            stop();
            return;
        }
        if (message.getReceivedStatus() != null && !message.getReceivedStatus().isListened()) {
            message.getReceivedStatus().setListened();
            if (view.getTag() instanceof ViewHolder) {
                ((ViewHolder) view.getTag()).unread.setVisibility(View.GONE);
            }
            if (RongContext.getInstance() != null) {
                RongContext.getInstance().getEventBus().post(new Event.MessageListenedEvent(
                        message.getConversationType(), message.getTargetId(), message.getMessageId()));
            }
        }
    }

    private void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
        playingMessageId = -1;
    }
}
