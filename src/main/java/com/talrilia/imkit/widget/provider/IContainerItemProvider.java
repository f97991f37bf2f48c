package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 列表项展示模板。MessageProvider 展示一种消息内容（由 @ProviderTag 指定），
 * ConversationProvider 展示一种会话。
 */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /**
     * The template of one message content type: its bubble view, its one-line summary (conversation
     * list, notifications), and its quoted (reply) form.
     */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract View bindView(View v, int position, K content, UIMessage message);

        /** The one-line text shown for the content in the conversation list and notifications. */
        public abstract Spannable getContentSummary(K data);

        /** The text of the content when it is quoted in a reply. */
        public Spannable getReplayContent(K data) {
            return getContentSummary(data);
        }

        /** The summary shown for an offline push, from its parameters. */
        public Spannable getOfflineContentSummary(String... params) {
            return null;
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }

        /** The view of a quoted message of this type, or null when it cannot be quoted. */
        public View replyView(Context context, ViewGroup group) {
            return null;
        }

        /**
         * Binds the quoted message (content, replyMessage) under the bubble of the reply (message, messageDirection);
         * bubbleColor is the colour of the reply's bubble ("" when it has the default one).
         */
        public void bindReplyView(View view, K content, Message replyMessage, String bubbleColor,
                                  Message.MessageDirection messageDirection, UIMessage message) {
        }

        public void onReplyContentClick(View view, K content, Message fullMessage) {
        }
    }

    /** The template of one conversation type in the conversation list. */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
        String getTitle(String targetId);
    }
}
