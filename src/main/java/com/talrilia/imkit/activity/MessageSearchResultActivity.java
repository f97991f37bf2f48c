package com.talrilia.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * 聊天记录搜索的结果页（MessageSearchDetailActivity 点一条“某会话有 N 条相关记录”后打开）：
 * extras title（会话名）、targetId、count、category、keyword、groupType、isencrpty；
 * 列出该会话中文字含 keyword 的消息，新的在前。
 */
public class MessageSearchResultActivity extends Activity {
    private static final int MAX_SCAN = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String targetId = getIntent().getStringExtra("targetId");
        String keyword = getIntent().getStringExtra("keyword");
        setTitle(title == null ? "" : title);

        List<String> rows = new ArrayList<String>();
        if (!TextUtils.isEmpty(targetId)) {
            Conversation.ConversationType type = MessageUtils.getConversationTypeById(targetId);
            List<Message> messages = RongIMClient.getInstance().getLatestMessages(type, targetId, MAX_SCAN);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            if (messages != null) {
                for (Message message : messages) {
                    if (!(message.getContent() instanceof TextMessage)) {
                        continue;
                    }
                    String text = ((TextMessage) message.getContent()).getContent();
                    if (text != null && (TextUtils.isEmpty(keyword) || text.contains(keyword))) {
                        rows.add(format.format(new Date(message.getSentTime())) + "\n" + text);
                    }
                }
            }
        }

        ListView list = new ListView(this);
        TextView header = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setText((title == null ? "" : title) + "：" + rows.size());
        list.addHeaderView(header, null, false);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
