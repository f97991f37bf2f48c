package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Message;

import java.util.Locale;

import weaver.fw.com.util.LanguageUtil;

/**
 * 查找会话中的聊天记录（会话设置 → 查找）：列出包含输入文字的文字消息，点开回到会话。
 */
public class ConversationSetSearchActivity extends ConversationMessagesActivity {
    private EditText input;

    @Override
    protected String title() {
        return LanguageUtil.getText(this, "search");
    }

    @Override
    protected void addHeader(LinearLayout layout) {
        input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(LanguageUtil.getText(this, "search"));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reload();
            }
        });
        layout.addView(input);
    }

    @Override
    protected boolean accept(Message message) {
        if (input == null || !(message.getContent() instanceof TextMessage)) {
            return false;
        }
        String key = input.getText().toString().trim().toLowerCase(Locale.ROOT);
        String text = ((TextMessage) message.getContent()).getContent();
        return key.length() > 0 && text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    @Override
    protected String label(Message message) {
        return ((TextMessage) message.getContent()).getContent();
    }

    @Override
    protected void open(Message message) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri).setClassName(this, "weaver.fw.com.ConversationActivity"));
    }
}
