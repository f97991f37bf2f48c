package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;

/**
 * 建群时移除已选成员：列出 HrmManager 中当前的成员，勾选要移除的，确定后把它们从选择中去掉，
 * 并以 RESULT_OK 返回，extra "deleteDatas" 为被移除的节点列表（ArrayList&lt;Node&gt;）。
 */
public class RemoveMemberForCreateGroupActivity extends Activity {
    private final List<Node> members = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        members.addAll(HrmManager.getManager().getData().values());
        List<String> names = new ArrayList<>();
        for (Node n : members) {
            names.add(n.name != null ? n.name : n.id);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button remove = new Button(this);
        remove.setText(LanguageUtil.getText(this, "sure"));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChecked();
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(remove);
        setContentView(layout);
    }

    void removeChecked() {
        ArrayList<Node> deleted = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < members.size(); i++) {
            if (checked.get(i)) {
                Node n = members.get(i);
                deleted.add(n);
                HrmManager.getManager().remove(n.id);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("deleteDatas", deleted));
        finish();
    }
}
