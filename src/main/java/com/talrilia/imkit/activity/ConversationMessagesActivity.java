package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话中某类消息的列表（图片、文件、搜索结果）：extras targetId 与会话类型的值
 * （"type" 或 "type_value"）。子类决定哪些消息列出、每行显示什么，以及点开时做什么。
 */
abstract class ConversationMessagesActivity extends Activity {
    static final int MAX_MESSAGES = 1000;

    protected final List<Message> shown = new ArrayList<>();
    protected ArrayAdapter<String> adapter;
    protected LinearLayout layout;
    protected String targetId;
    protected Conversation.ConversationType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        type = Conversation.ConversationType.setValue(intent.getIntExtra("type", intent.getIntExtra("type_value", 1)));
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(shown.get(position));
            }
        });
        addHeader(layout);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        reload();
    }

    /** Views above the list (the search box). */
    protected void addHeader(LinearLayout layout) {
    }

    /** Lists the conversation's messages that accept() keeps, newest first. */
    protected void reload() {
        shown.clear();
        adapter.clear();
        if (targetId != null) {
            for (Message m : RongIMClient.getInstance().getLatestMessages(type, targetId, MAX_MESSAGES)) {
                if (accept(m)) {
                    shown.add(m);
                    adapter.add(label(m));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected abstract boolean accept(Message message);

    protected abstract String label(Message message);

    protected abstract void open(Message message);
}
