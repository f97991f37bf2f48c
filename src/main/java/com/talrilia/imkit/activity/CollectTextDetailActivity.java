package com.talrilia.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 收藏的文字消息全文（extra "content"），可选中复制。
 */
public class CollectTextDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        text.setTextSize(16);
        text.setPadding(pad, pad, pad, pad);
        text.setText(getIntent().getStringExtra("content"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
