package com.talrilia.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.WaterMarkListView;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weaver.fw.com.WeaverApplication;

/**
 * 会话中的消息列表：读出会话最近的消息（旧的在上），新消息加在末尾；滚到顶时读出最早一条之前的消息，加在上面。
 * canSend 为 false 时（如被禁言）输入栏不能发送。
 */
public class MessageListFragment extends Fragment {
    static final int HISTORY = 50;

    /** Whether the user may send in this conversation now. */
    public boolean canSend = true;

    private ListView listView;
    private MessageListAdapter adapter;
    private Conversation.ConversationType type;
    private String targetId;
    /** Whether the store may hold messages before the oldest shown (the last read gave a whole HISTORY). */
    private boolean hasOlder;

    /** The messages before the oldest shown go above it, the list keeping its place (not scrolled to the newest). */
    private final Runnable loadOlder = new Runnable() {
        @Override
        public void run() {
            List<Message> older = RongIM.getInstance().getHistoryMessages(type, targetId, adapter.getItem(0).getMessageId(), HISTORY);
            hasOlder = older.size() >= HISTORY;
            View first = listView.getChildAt(0);
            for (Message m : older) {
                adapter.add(UIMessage.obtain(m), 0);
            }
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED); // till the list is laid out again (onScroll)
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(older.size(), first == null ? 0 : first.getTop() - listView.getPaddingTop());
        }
    };

    /**
     * The list and its adapter are made on attaching, so the conversation screen can load and reach them
     * as soon as it has added this fragment (its own view is made later).
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listView == null) {
            listView = new WaterMarkListView(context);
            // the company's watermark under the messages, shown when its settings ask for it in the chat window
            if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
                ((WaterMarkListView) listView).setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_msg_window);
            }
            // the chat's message list is rc_list, as the app finds it (ActivityUtil.startShakeConversation)
            listView.setId(weaver.fw.com.weaverlibrary.R.id.rc_list);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setDivider(null);
            adapter = new MessageListAdapter(context);
            listView.setAdapter(adapter);
            adapter.setOnItemHandlerListener(UniteMessageConversationFragment.RESEND_FAILED); // a failed message's red mark sends it again
            // at the top of the list, the older messages
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    if (firstVisibleItem == 0 && totalItemCount > 0 && hasOlder) {
                        hasOlder = false;
                        listView.post(loadOlder);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /** A message that replies quote came (ReplyMessageUtil loads it): the replies show it. */
    public void onEventMainThread(Event.NotifyReplyMessageEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listView.getParent() instanceof ViewGroup) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    public ListView getListView() {
        return listView;
    }

    public MessageListAdapter getAdapter() {
        return adapter;
    }

    /** Shows the newest messages of the conversation, oldest first, and marks them read. */
    public void load(Conversation.ConversationType type, String targetId) {
        List<Message> stored = RongIMClient.getInstance().getLatestMessages(type, targetId, HISTORY);
        List<Message> latest = stored != null ? new ArrayList<>(stored) : new ArrayList<Message>();
        this.type = type;
        this.targetId = targetId;
        hasOlder = latest.size() >= HISTORY;
        Collections.reverse(latest);
        List<UIMessage> items = new ArrayList<>();
        for (Message m : latest) {
            items.add(UIMessage.obtain(m));
        }
        adapter.clear();
        adapter.addCollection(items);
        adapter.notifyDataSetChanged();
        // at the newest (the transcript mode scrolls only a list that already shows rows)
        listView.setSelection(adapter.getCount() - 1);
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId);
    }

    /** Adds a message at the end, once; one already shown that is posted again (RongIM does once it is sent) is drawn again in its new state. */
    public void append(Message message) {
        if (adapter.findPosition(message.getMessageId()) >= 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter.add(UIMessage.obtain(message));
        adapter.notifyDataSetChanged();
    }
}
