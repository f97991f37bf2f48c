package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;

import weaver.fw.com.util.LanguageUtil;

/**
 * 修改讨论组名称：extras targetId、discussion_title（当前名称）。保存成功后返回结果码 8080，
 * extra "newTitle" 为新名称；名称为空时不保存。
 */
public class DiscussionTitleActivity extends Activity {
    public static final int RESULT_TITLE_CHANGED = 8080;

    private EditText title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new EditText(this);
        title.setSingleLine(true);
        title.setText(getIntent().getStringExtra("discussion_title"));
        Button save = new Button(this);
        save.setText(LanguageUtil.getText(this, "save"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(title);
        layout.addView(save);
        setContentView(layout);
    }

    void save() {
        final String newTitle = title.getText().toString().trim();
        if (TextUtils.isEmpty(newTitle)) {
            Toast.makeText(this, LanguageUtil.getText(this, "input_hint"), Toast.LENGTH_SHORT).show();
            return;
        }
        RongIMClient.getInstance().setDiscussionName(getIntent().getStringExtra("targetId"), newTitle, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                setResult(RESULT_TITLE_CHANGED, new Intent().putExtra("newTitle", newTitle));
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(DiscussionTitleActivity.this, LanguageUtil.getText(DiscussionTitleActivity.this, "changed_fail"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
