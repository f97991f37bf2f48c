package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import weaver.fw.com.util.LanguageUtil;

/**
 * 编辑群公告：输入公告内容，发布后返回 RESULT_OK，extra "inputStr" 为内容；内容为空时不返回。
 */
public class NoticeEditPopWinActivity extends Activity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setMinLines(4);
        input.setHint(LanguageUtil.getText(this, "input_hint"));
        Button publish = new Button(this);
        publish.setText(LanguageUtil.getText(this, "sure"));
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    setResult(RESULT_OK, new Intent().putExtra("inputStr", text));
                    finish();
                }
            }
        });
        layout.addView(input);
        layout.addView(publish);
        setContentView(layout);
    }
}
