package com.talrilia.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AlertDialog;
import com.zalmevel.platform.util.ActivityUtil;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.util.LanguageUtil;

/**
 * 清空聊天记录：确认后删除会话中的全部消息（RongIM.clearMessages），会话仍在消息页。
 */
public class ClearConversationMsgFragment extends ConversationSettingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View row = row(inflater.getContext(), LanguageUtil.getText(inflater.getContext(), "clear_chat_history"), null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog(getActivity()).builder();
                dialog.setMsg(LanguageUtil.getText(getActivity(), "sure_clear_chat_history"));
                dialog.setCancelable(true);
                dialog.setNegativeButton(LanguageUtil.getText(getActivity(), "cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton(LanguageUtil.getText(getActivity(), "sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongIM.getInstance().clearMessages(conversationType(), targetId(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean done) {
                                if (done && getActivity() != null) {
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "clear_succes"));
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                if (getActivity() != null) {
                                    ActivityUtil.DisplayToast(getActivity(), LanguageUtil.getText(getActivity(), "clear_chat_history") + ": " + String.valueOf(e));
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        return row;
    }
}
