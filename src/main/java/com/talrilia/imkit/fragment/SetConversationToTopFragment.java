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
 * 置顶聊天：开关为会话是否置顶（RongIM.setConversationToTop），置顶的会话排在消息页的最前。
 */
public class SetConversationToTopFragment extends ConversationSettingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CheckBox box = box(inflater.getContext(), new Change() {
            @Override
            public void to(final boolean on, final CheckBox box) {
                RongIM.getInstance().setConversationToTop(conversationType(), targetId(), on, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean done) {
                        box.setChecked(done ? on : !on);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
            }
        });
        Conversation conversation = RongIM.getInstance().getConversation(conversationType(), targetId());
        box.setChecked(conversation != null && conversation.isTop());
        return row(inflater.getContext(), LanguageUtil.getText(inflater.getContext(), "set_top_chat"), box);
    }
}
