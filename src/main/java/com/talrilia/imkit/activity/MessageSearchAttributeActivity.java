package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 群聊搜索的条件页（MessageSearchDetailActivity 以 requestCode 110 打开）：关键字（search_key）、
 * 创建人（create_name，原样的 JSON，只读其 id）、群类型（group_type）、群标记（group_flag）、时间范围
 * （start_temp / end_temp，毫秒，0 为不限）。“搜索”以 return_key、return_create_name、return_group_type、
 * return_group_flag、return_start、return_end 返回；“重置”清空除关键字外的条件。
 */
public class MessageSearchAttributeActivity extends Activity {
    private EditText etKey;
    private EditText etGroupType;
    private EditText etGroupFlag;
    private String createName;
    private long start;
    private long end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        createName = in.getStringExtra("create_name");
        start = in.getLongExtra("start_temp", 0);
        end = in.getLongExtra("end_temp", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etKey = field(root, in.getStringExtra("search_key"), "关键字");
        etGroupType = field(root, in.getStringExtra("group_type"), "群类型");
        etGroupFlag = field(root, in.getStringExtra("group_flag"), "群标记");
        etGroupType.setInputType(InputType.TYPE_CLASS_NUMBER);
        etGroupFlag.setInputType(InputType.TYPE_CLASS_NUMBER);

        Button reset = new Button(this);
        reset.setText("重置");
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createName = null;
                start = 0;
                end = 0;
                etGroupType.setText("");
                etGroupFlag.setText("");
            }
        });
        root.addView(reset);
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("return_key", etKey.getText().toString());
                data.putExtra("return_create_name", createName);
                data.putExtra("return_group_type", etGroupType.getText().toString());
                data.putExtra("return_group_flag", etGroupFlag.getText().toString());
                data.putExtra("return_start", start);
                data.putExtra("return_end", end);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(search);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String value, String hint) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setText(value == null ? "" : value);
        et.setSingleLine(true);
        root.addView(et);
        return et;
    }
}
