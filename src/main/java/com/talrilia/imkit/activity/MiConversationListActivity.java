package com.talrilia.imkit.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;

/**
 * 私信箱：列出单聊会话（标题栏显示未读数），点击进入会话。
 * 由 RongIM.startMiConversationListActivity 打开（extras：server、unreadCount）。
 */
public class MiConversationListActivity extends Activity {
    private ConversationListAdapter adapter;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationListAdapter(this);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showTitle(getIntent().getStringExtra("unreadCount"));
    }

    private void showTitle(String unreadCount) {
        String text = LanguageUtil.getText(this, "private_mailbox");
        if (!TextUtils.isEmpty(unreadCount) && !"0".equals(unreadCount)) {
            text = text + "(" + unreadCount + ")";
        }
        title.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE);
        List<UIConversation> items = new ArrayList<>();
        int unread = 0;
        if (conversations != null) {
            for (Conversation c : conversations) {
                items.add(UIConversation.obtain(c, false));
                unread += c.getUnreadMessageCount();
            }
        }
        adapter.setData(items);
        showTitle(String.valueOf(unread));
    }

    public ConversationListAdapter getAdapter() {
        return adapter;
    }
}
