package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import weaver.fw.com.util.LanguageUtil;

/**
 * 设置新成员进群后能看到多少条历史消息：从选项中点一项，返回结果码 111，
 * extra "select_count" 为所选条数（"0" 不可见，"-1" 全部）。进入时以 extra "seeHistory_count" 标出当前值。
 */
public class SetSeeHistoryCountActivity extends Activity {
    public static final int RESULT_SELECTED = 111;
    static final String[] COUNTS = {"0", "10", "20", "50", "100", "-1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String current = getIntent().getStringExtra("seeHistory_count");
        String[] labels = new String[COUNTS.length];
        int checked = -1;
        for (int i = 0; i < COUNTS.length; i++) {
            labels[i] = "-1".equals(COUNTS[i]) ? LanguageUtil.getText(this, "all") : COUNTS[i];
            if (COUNTS[i].equals(current)) {
                checked = i;
            }
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_SELECTED, new Intent().putExtra("select_count", COUNTS[position]));
                finish();
            }
        });
        setContentView(list);
    }
}
