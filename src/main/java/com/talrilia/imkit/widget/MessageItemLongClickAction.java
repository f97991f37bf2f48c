package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.UIMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * 消息长按菜单中的一项：标题（多语言 key）、图标（资源或服务器上的图片 id）、优先级、
 * 点击处理，以及决定对某条消息是否显示的过滤器。
 */
public class MessageItemLongClickAction {
    private final String title;
    private final int iconResId;
    private final String iconMediaId;
    /** Higher sorts first in the menu. */
    public int priority;
    public MessageItemLongClickListener listener;
    private final Filter filter;

    private MessageItemLongClickAction(Builder builder) {
        this.title = builder.title;
        this.iconResId = builder.iconResId;
        this.iconMediaId = builder.iconMediaId;
        this.priority = builder.priority;
        this.listener = builder.listener;
        this.filter = builder.filter;
    }

    /** The title in the current language (the title is a language key). */
    public String getTitle(Context context) {
        return LanguageUtil.getText(context, title);
    }

    public int getIconResId() {
        return iconResId;
    }

    /** The id of an icon on the company server (server-configured actions), or null. */
    public String getIconMediaId() {
        return iconMediaId;
    }

    /** Whether the action is offered for the message (always, without a filter). */
    public boolean filter(UIMessage message) {
        return filter == null || filter.filter(message);
    }

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, View view, UIMessage message);
    }

    public interface Filter {
        boolean filter(UIMessage message);
    }

    public static class Builder {
        private String title;
        private int iconResId;
        private String iconMediaId;
        private int priority;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder iconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder iconMediaId(String iconMediaId) {
            this.iconMediaId = iconMediaId;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(this);
        }
    }
}
