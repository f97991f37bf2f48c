package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.message.TextMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import weaver.fw.com.util.LanguageUtil;

/**
 * 全局搜索：按关键字查找会话（单聊、群）与聊天记录。点会话进入会话；在转发选择中
 * （extra resend_type）点会话则把它加入转发目标并返回 RESULT_OK。"更多"打开 MessageSearchDetailActivity
 * （data_type 1：群，2：聊天记录）。
 */
public class MessageSearchActivity extends Activity {
    /** The chat screen; it reads the conversation from the rong:// address in the intent's data. */
    static final String CONVERSATION_ACTIVITY = "weaver.fw.com.ConversationActivity";

    /** Target ids of the file assistant (one's own file transfer chat) start with this. */
    public static final String FILE_ASSIST_ID = "fileassistant";

    /** A row of the results: a conversation, a message, or a "more" link of a section. */
    static class Row {
        final UIConversation conversation;
        final Message message;
        final int moreType;
        final String text;

        Row(UIConversation conversation, Message message, int moreType, String text) {
            this.conversation = conversation;
            this.message = message;
            this.moreType = moreType;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    static final int SECTION_SIZE = 3;

    private EditText condition;
    private ArrayAdapter<Row> adapter;
    private final List<Row> rows = new ArrayList<>();
    private boolean resendType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resendType = getIntent().getBooleanExtra("resend_type", false);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        condition = new EditText(this);
        condition.setSingleLine(true);
        condition.setHint(LanguageUtil.getText(this, "search"));
        condition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        condition.setPadding((int) (12 * d), (int) (10 * d), (int) (12 * d), (int) (10 * d));
        condition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                runningSearchMethod(false);
            }
        });
        layout.addView(condition);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(rows.get(position));
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    EditText getConditionView() {
        return condition;
    }

    /**
     * Searches for the text in the box: conversations whose title contains it, and text messages
     * that contain it; each section shows at most SECTION_SIZE rows, then a "more" row (all when
     * showAll). An empty text clears the results.
     */
    public void runningSearchMethod(boolean showAll) {
        String key = condition.getText().toString().trim();
        rows.clear();
        if (!TextUtils.isEmpty(key)) {
            String lower = key.toLowerCase(Locale.ROOT);
            List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
            List<Row> found = new ArrayList<>();
            List<Row> records = new ArrayList<>();
            if (conversations != null) {
                for (Conversation c : conversations) {
                    UIConversation ui = UIConversation.obtain(c, false);
                    String title = ui.getUIConversationTitle();
                    if (title != null && title.toLowerCase(Locale.ROOT).contains(lower)) {
                        found.add(new Row(ui, null, 0, title));
                    }
                    List<Message> latest = RongIMClient.getInstance().getLatestMessages(c.getConversationType(), c.getTargetId(), 500);
                    for (Message m : latest != null ? latest : new ArrayList<Message>()) {
                        if (m.getContent() instanceof TextMessage) {
                            String text = ((TextMessage) m.getContent()).getContent();
                            if (text != null && text.toLowerCase(Locale.ROOT).contains(lower)) {
                                records.add(new Row(ui, m, 0, title + ": " + text));
                            }
                        }
                    }
                }
            }
            addSection(found, 1, showAll);
            addSection(records, 2, showAll);
        }
        adapter.notifyDataSetChanged();
    }

    private void addSection(List<Row> section, int type, boolean showAll) {
        int n = showAll ? section.size() : Math.min(SECTION_SIZE, section.size());
        rows.addAll(section.subList(0, n));
        if (n < section.size()) {
            rows.add(new Row(null, null, type, LanguageUtil.getText(this, "more")));
        }
    }

    private void onRowClick(Row row) {
        if (row.moreType != 0) {
            Intent intent = new Intent(this, MessageSearchDetailActivity.class);
            intent.putExtra("search_key", condition.getText().toString().trim());
            intent.putExtra("search_title", row.moreType == 1 ? LanguageUtil.getText(this, "group") : LanguageUtil.getText(this, "chat_records"));
            intent.putExtra("data_type", row.moreType);
            startActivity(intent);
            return;
        }
        UIConversation ui = row.conversation;
        if (resendType) {
            RongContext.getInstance().addUICon(ui);
            setResult(RESULT_OK);
            finish();
            return;
        }
        Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(ui.getConversationType().getName())
                .appendQueryParameter("targetId", ui.getConversationTargetId())
                .appendQueryParameter("title", ui.getUIConversationTitle())
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri).setClassName(this, CONVERSATION_ACTIVITY));
    }
}
