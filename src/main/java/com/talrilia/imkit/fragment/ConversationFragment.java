package com.talrilia.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.zalmevel.platform.util.ActivityUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 会话界面：上面是消息列表（MessageListFragment），下面是输入栏（TextInputProvider）。
 * 地址 rong://&lt;进程&gt;/conversation/&lt;private|discussion&gt;?targetId=... 决定会话；
 * 收到这个会话的消息时加到列表末尾。多选模式下列表显示勾选框。
 */
public class ConversationFragment extends UriFragment {
    public MessageListFragment mListFragment;

    private TextInputProvider inputProvider;
    private View inputView;
    private Conversation conversation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout listHolder = new FrameLayout(inflater.getContext());
        listHolder.setId(View.generateViewId());
        root.addView(listHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mListFragment = new MessageListFragment();
        getChildFragmentManager().beginTransaction().add(listHolder.getId(), mListFragment).commitNow();
        inputProvider = new TextInputProvider(RongContext.getInstance());
        inputProvider.setCurrentFragment(this);
        inputProvider.setOnMessageSentListener(new TextInputProvider.OnMessageSentListener() {
            @Override
            public void onSent(Message message) {
                mListFragment.append(message);
            }
        });
        inputView = inputProvider.onCreateView(inflater, root);
        root.addView(inputView);
        // 回复：长按消息选"回复"，输入栏发出的下一条文字带上所回复消息的 id
        MessageItemLongClickActionManager.getInstance().addReplyItemLongClickAction(new MessageItemLongClickAction.Builder()
                .title("reply")
                .iconResId(R.drawable.options_reply)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        inputProvider.setReplyMessage(message);
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        MessageContent content = message.getContent();
                        return isThisConversation(message.getConversationType(), message.getTargetId())
                                && message.getSentStatus() != Message.SentStatus.FAILED
                                && !(content instanceof InformationNotificationMessage || content instanceof DiscussionNotificationMessage)
                                && !TextUtils.isEmpty(MessageUtils.getMessageUdid(content));
                    }
                })
                .build());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RongContext.getInstance().getEventBus().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        if (RongContext.getInstance().getPrimaryInputProvider() == inputProvider) {
            RongContext.getInstance().setPrimaryInputProvider(null);
        }
        super.onDestroyView();
    }

    @Override
    protected void initFragment(Uri uri) {
        String targetId = uri.getQueryParameter("targetId");
        String last = uri.getLastPathSegment();
        Conversation.ConversationType type = last == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(last.toUpperCase(Locale.ROOT));
        conversation = Conversation.obtain(type, targetId, uri.getQueryParameter("title"));
        inputProvider.setCurrentConversation(conversation);
        mListFragment.load(type, targetId);
        share();
    }

    /** Back in front, e.g. after a chat opened over this one (which took them over): this chat's input, plugins and list are shared again. */
    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            share();
        }
    }

    /** Hands this chat's input (the primary input provider), its "+" plugins and its message list to RongContext, where the chat's screens look them up. */
    private void share() {
        RongContext.getInstance().setPrimaryInputProvider(inputProvider);
        for (InputProvider.ExtendProvider p : RongContext.getInstance().getRegisteredExtendProviderList(conversation.getConversationType())) {
            p.setCurrentConversation(conversation);
            p.setCurrentFragment(this);
        }
        RongContext.getInstance().setMessageListAdapter(mListFragment.getAdapter());
    }

    /** What a "+" board plugin started through this fragment (InputProvider.startActivityForResult) answers goes to the plugins. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (conversation != null) {
            for (InputProvider.ExtendProvider p : RongContext.getInstance().getRegisteredExtendProviderList(conversation.getConversationType())) {
                p.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public MessageListAdapter getMessageListAdapter() {
        return mListFragment.getAdapter();
    }

    public ListView getMessageListView() {
        return mListFragment.getListView();
    }

    /** Whether the input bar is shown (hidden while messages are being picked). */
    public boolean isRcextensionShow() {
        return inputView != null && inputView.getVisibility() == View.VISIBLE;
    }

    /** Leaves the multi-select mode: no check boxes, the input bar back. */
    public void hideMoreSelectLayout() {
        mListFragment.getAdapter().setShowCheckbox(false);
        RongContext.getInstance().getCheckedMessages().clear();
        if (inputView != null) {
            inputView.setVisibility(View.VISIBLE);
        }
    }

    /** Enters the multi-select mode: check boxes on the messages, the input bar hidden. */
    public void showMoreSelectLayout() {
        mListFragment.getAdapter().setShowCheckbox(true);
        if (inputView != null) {
            inputView.setVisibility(View.GONE);
        }
    }

    /** A message sent into this conversation (RongIM posts each sent message: files, shakes, replies) goes to the end of the list. */
    public void onEventMainThread(Message m) {
        if (isThisConversation(m.getConversationType(), m.getTargetId())) {
            mListFragment.append(m);
        }
    }

    /** A message of this conversation failed to send (RongIM posts it): its row shows the red mark. */
    public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
        onEventMainThread(event.getMessage());
    }

    /** A sender's name became known (RongUserCacheListener posts it): the rows show it. */
    public void onEventMainThread(io.rong.imlib.model.UserInfo info) {
        if (mListFragment != null && mListFragment.getAdapter() != null) {
            mListFragment.getAdapter().notifyDataSetChanged();
        }
    }

    /** Messages of this conversation deleted by their UIds leave the list. */
    public void onEventMainThread(Event.MessageDeleteEvent2 event) {
        if (conversation == null || !conversation.getTargetId().equals(event.getTargetId())) {
            return;
        }
        List<String> ids = Arrays.asList(event.getMessageIds());
        MessageListAdapter adapter = mListFragment.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (ids.contains(MessageUtils.getMessageUdid(adapter.getItem(i).getContent()))) {
                adapter.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** This conversation's messages cleared (the chat settings' clear): the list shows what the store holds now, none. */
    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (isThisConversation(event.getType(), event.getTargetId())) {
            mListFragment.load(event.getType(), event.getTargetId());
        }
    }

    /** A message withdrawn in this conversation shows the withdraw notice in its place. */
    public void onEventMainThread(Event.OnRefreshMessageListEvent event) {
        UIMessage withdrawn = event.getMessage();
        if (withdrawn == null || !isThisConversation(withdrawn.getConversationType(), withdrawn.getTargetId())) {
            return;
        }
        MessageListAdapter adapter = mListFragment.getAdapter();
        int position = adapter.findPosition(withdrawn.getMessageId());
        if (position >= 0) {
            Message m = withdrawn.getMessage();
            m.setContent(event.getNotification());
            adapter.remove(position);
            adapter.add(UIMessage.obtain(m), position);
            adapter.notifyDataSetChanged();
            RongContext.getInstance().getEventBus().post(new Event.freshConversationEvent()); // the 消息 row shows it too
        }
    }

    private boolean isThisConversation(Conversation.ConversationType type, String targetId) {
        return conversation != null && conversation.getTargetId() != null
                && conversation.getTargetId().equals(targetId) && type == conversation.getConversationType();
    }

    /**
     * A message of this conversation that arrived goes to the end of the list; a withdrawal (noti_withdraw) shows its notice
     * in the withdrawn message's place, that message kept (its id is the one the store keeps, from which older ones are read).
     */
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message m = event.getMessage();
        if (m != null && conversation != null && conversation.getTargetId() != null
                && conversation.getTargetId().equals(m.getTargetId()) && m.getConversationType() == conversation.getConversationType()) {
            String withdrawId = m.getContent() instanceof InformationNotificationMessage
                    ? ActivityUtil.getStringFromJsonStr(((InformationNotificationMessage) m.getContent()).getExtra(), "withdrawId") : null;
            if (TextUtils.isEmpty(withdrawId)) {
                mListFragment.append(m);
            } else {
                MessageListAdapter adapter = mListFragment.getAdapter();
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (withdrawId.equals(MessageUtils.getMessageUdid(adapter.getItem(i).getContent()))) {
                        adapter.getItem(i).getMessage().setContent(m.getContent());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            RongIM.getInstance().clearMessagesUnreadStatus(m.getConversationType(), m.getTargetId());
        }
    }
}
