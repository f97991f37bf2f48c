package com.talrilia.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页的会话列表：地址 rong://.../conversationlist?private=false&amp;discussion=false 的查询参数
 * 列出要显示的会话类型。列表在连接成功、收到消息、会话变化时重新读取；读取失败时 hasException 为 true，
 * 可用 setNotifyList 重试。
 */
public class ConversationListFragment extends UriFragment {
    /** Set when the last load failed. */
    public boolean hasException;

    private ConversationListAdapter adapter;
    private Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ConversationListAdapter(inflater.getContext());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RongContext.getInstance().setConversationListAdapter(adapter);
        RongContext.getInstance().getEventBus().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        if (RongContext.getInstance().getConversationListAdapter() == adapter) {
            RongContext.getInstance().setConversationListAdapter(null);
        }
        super.onDestroyView();
    }

    /** The conversation types named in the address' query. */
    @Override
    protected void initFragment(Uri uri) {
        List<Conversation.ConversationType> list = new ArrayList<>();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(t.getName()) != null) {
                list.add(t);
            }
        }
        if (!list.isEmpty()) {
            types = list.toArray(new Conversation.ConversationType[0]);
        }
        setNotifyList();
    }

    /** Reads the conversations again. */
    public void setNotifyList() {
        if (adapter == null) {
            return;
        }
        try {
            List<Conversation> conversations = RongIMClient.getInstance().getConversationList(types);
            List<UIConversation> items = new ArrayList<>();
            for (Conversation c : conversations) {
                items.add(UIConversation.obtain(c, false));
            }
            adapter.setData(items);
            RongContext.getInstance().conversationCacheData.clear();
            RongContext.getInstance().conversationCacheData.addAll(conversations);
            hasException = false;
        } catch (RuntimeException e) {
            hasException = true;
        }
    }

    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        setNotifyList();
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        setNotifyList();
    }

    public void onEventMainThread(Event.ConversationTopEvent event) {
        setNotifyList();
    }

    public void onEventMainThread(Event.ConversationUnreadEvent event) {
        setNotifyList();
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
        setNotifyList();
    }

    public void onEventMainThread(Event.freshConversationEvent event) {
        setNotifyList();
    }

    /** The chats are the connected user's: read them again once the IM connects (RongIM and MessageService post it). */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            setNotifyList();
        }
    }
}
