package com.talrilia.imkit.notification;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ConversationTypeFilter;
import com.talrilia.imkit.model.Event;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 未读数计数：每个 Counter 关注一些会话类型；收到消息或未读状态变化时重新统计这些类型的
 * 未读数，数值变化时回调 onMessageIncreased。
 */
public class MessageCounter {

    public abstract static class Counter {
        private final ConversationTypeFilter filter;
        int lastCount = -1;

        public Counter(ConversationTypeFilter filter) {
            this.filter = filter;
        }

        public ConversationTypeFilter getFilter() {
            return filter;
        }

        public abstract void onMessageIncreased(int count);
    }

    private final List<Counter> counters = new CopyOnWriteArrayList<>();

    public MessageCounter(RongContext context) {
        context.getEventBus().register(this);
    }

    /** Adds a counter and tells it the current count. */
    public void registerMessageCounter(Counter counter) {
        counters.add(counter);
        count(counter);
    }

    public void unregisterMessageCounter(Counter counter) {
        counters.remove(counter);
    }

    /** Forgets the last counts, so the next change is reported whatever it is. */
    public void clearCache() {
        for (Counter c : counters) {
            c.lastCount = -1;
        }
    }

    private void count(Counter counter) {
        List<Conversation.ConversationType> types = counter.getFilter().getConversationTypeList();
        int count = RongIMClient.getInstance().getUnreadCount(types.toArray(new Conversation.ConversationType[0]));
        if (count != counter.lastCount) {
            counter.lastCount = count;
            counter.onMessageIncreased(count);
        }
    }

    private void recount() {
        for (Counter c : counters) {
            count(c);
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        recount();
    }

    public void onEventMainThread(Event.ConversationUnreadEvent event) {
        recount();
    }

    /** The IM library has stored what MessageService told of before (OnReceiveMessageEvent comes ahead of the store). */
    public void onEventMainThread(Event.freshConversationEvent event) {
        recount();
    }

    /** The store is the connected user's: count again once the IM connects (a login's unread already stored). */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            recount();
        }
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        recount();
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
        recount();
    }
}
