package com.talrilia.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.talrilia.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.util.LanguageUtil;

/**
 * 消息免打扰：开关为会话的提醒状态（RongIM.setConversationNotificationStatus），打开时新消息不再提醒。
 */
public class SetConversationNotificationFragment extends ConversationSettingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CheckBox box = box(inflater.getContext(), new Change() {
            @Override
            public void to(boolean on, final CheckBox box) {
                RongIM.getInstance().setConversationNotificationStatus(conversationType(), targetId(),
                        on ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                        showOn(box));
            }
        });
        RongIM.getInstance().getConversationNotificationStatus(conversationType(), targetId(), showOn(box));
        return row(inflater.getContext(), LanguageUtil.getText(inflater.getContext(), "message_no_disturb"), box);
    }

    /** Ticks the box when the chat's status is do-not-disturb. */
    private static RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> showOn(final CheckBox box) {
        return new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                box.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        };
    }
}
