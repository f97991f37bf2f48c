package com.talrilia.imkit;

import io.rong.imlib.common.IMentionedInputListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 讨论组中的 @ 提醒：输入"@"时交给监听（打开选人界面），选中的成员记下来并插入输入框，
 * 点发送时取出本条消息文字中仍有"@名字 "的成员（有所有人时只是 "msg_at_all"）。
 */
public class RongMentionManager {
    /** The id that stands for everybody in the discussion. */
    public static final String AT_ALL = "msg_at_all";

    private static RongMentionManager sInstance;

    private final List<UserInfo> mentioned = new ArrayList<>();
    private IMentionedInputListener mentionedInputListener;
    private MentionListener listener;

    /** Where picked members go: the chat's input inserts "@name ". */
    public interface MentionListener {
        void onMentioned(UserInfo user);
    }

    public static synchronized RongMentionManager getInstance() {
        if (sInstance == null) {
            sInstance = new RongMentionManager();
        }
        return sInstance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.mentionedInputListener = listener;
    }

    public void setMentionListener(MentionListener listener) {
        this.listener = listener;
    }

    /** Called by the input on "@": true when the listener has taken it (opened the member picker). */
    public boolean onMentionedInput(Conversation.ConversationType type, String targetId) {
        return mentionedInputListener != null && mentionedInputListener.onMentionedInput(type, targetId);
    }

    public synchronized void mentionMember(UserInfo user) {
        if (user == null || user.getUserId() == null) {
            return;
        }
        for (UserInfo u : mentioned) {
            if (user.getUserId().equals(u.getUserId())) {
                mentioned.remove(u);
                break;
            }
        }
        mentioned.add(user);
        if (listener != null) {
            listener.onMentioned(user);
        }
    }

    public void mentionMembers(List<UserInfo> users) {
        if (users != null) {
            for (UserInfo u : users) {
                mentionMember(u);
            }
        }
    }

    /** The members whose "@name " stands in the text being sent (null: none; 所有人 alone when among them), and forgets all picked. */
    public synchronized MentionedInfo onSendButtonClick(String text) {
        if (mentioned.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        boolean all = false;
        for (UserInfo u : mentioned) {
            if (text.contains("@" + u.getName() + " ")) {
                all |= AT_ALL.equals(u.getUserId());
                ids.add(u.getUserId());
            }
        }
        mentioned.clear();
        return ids.isEmpty() ? null : new MentionedInfo(all ? MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART,
                all ? Collections.singletonList(AT_ALL) : ids, null);
    }
}
