package com.talrilia.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ShowPCLoginMessageActivity;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;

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
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 电脑端已登录：点开是电脑登录的说明与手机通知开关（ShowPCLoginMessageActivity）
        pcBar = new TextView(inflater.getContext());
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        pcBar.setPadding(p, p, p, p);
        pcBar.setText(LanguageUtil.getText(inflater.getContext(), "pc_login_bar"));
        pcBar.setVisibility(View.GONE);
        pcBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ShowPCLoginMessageActivity.class));
            }
        });
        root.addView(pcBar);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView pcBar;

    /** The PC client of this user came online or went away (MessageService): the bar shows or hides. */
    public void onEventMainThread(Event.OnPCLoginMessageEvent event) {
        if (pcBar != null) {
            pcBar.setVisibility("true".equals(event.getIsLogin()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RongContext.getInstance().setConversationListAdapter(adapter);
        // sticky: a list built anew (e.g. after a language change) starts from the PC client's last state that MessageService posted
        RongContext.getInstance().getEventBus().registerSticky(this);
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

    /** A message the user sent (RongIM posts each one): its chat moves up or appears. */
    public void onEventMainThread(io.rong.imlib.model.Message message) {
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

    /** One's other client read these chats (MessageService's FW:ClearUnreadCount): their unread is cleared here too. */
    public void onEventMainThread(Event.ClearSomeConversationUnreadEvent event) {
        for (String targetId : event.getTargetIds()) {
            RongIM.getInstance().clearMessagesUnreadStatus(weaver.fw.com.librarydemo.MessageUtils.getConversationTypeById(targetId), targetId);
        }
    }

    public void onEventMainThread(Event.ConversationNotificationEvent event) {
        setNotifyList();
    }

    public void onEventMainThread(Event.freshConversationEvent event) {
        setNotifyList();
    }

    /** A user's name or portrait became known (RongUserCacheListener posts it): the rows show it. */
    public void onEventMainThread(io.rong.imlib.model.UserInfo info) {
        setNotifyList();
    }

    /** A group's name became known (RongUserCacheListener posts it): its row shows it. */
    public void onEventMainThread(io.rong.imlib.model.Discussion discussion) {
        setNotifyList();
    }

    /** The chats are the connected user's: read them again once the IM connects (RongIM and MessageService post it). */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            setNotifyList();
        }
    }
}
