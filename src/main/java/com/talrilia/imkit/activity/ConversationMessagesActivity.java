package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 一个会话中某类消息的列表（图片、文件、搜索结果）：extras targetId 与会话类型的值
 * （"type" 或 "type_value"）。上方是标题栏（返回与子类的标题），子类决定哪些消息列出、每行显示什么，
 * 以及点开时做什么。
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
        layout.addView(titleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        addHeader(layout);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        reload();
    }

    /** The title bar: back on the left, the screen's title in the middle. */
    private View titleBar() {
        RelativeLayout bar = new RelativeLayout(this);
        bar.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView back = new TextView(this);
        back.setText(R.string.im_ly_back);
        back.setTextColor(0xFF333333);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(pad, 0, pad, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(this);
        title.setText(title());
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, center);
        return bar;
    }

    /** The screen's title. */
    protected abstract String title();

    /** Views above the list (the search box). */
    protected void addHeader(LinearLayout layout) {
    }

    /** Lists the conversation's messages that accept() keeps, newest first. */
    protected void reload() {
        shown.clear();
        adapter.clear();
        if (targetId != null) {
            List<Message> latest = RongIMClient.getInstance().getLatestMessages(type, targetId, MAX_MESSAGES);
            for (Message m : latest != null ? latest : new ArrayList<Message>()) {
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
