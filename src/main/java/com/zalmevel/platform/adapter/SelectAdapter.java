package com.zalmevel.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 单选对话框的选项：显示 name，selected 为 "1" 的一项打勾
 */
public class SelectAdapter extends SwipeBaseAdapter {

    private final Context context;

    public SelectAdapter(Context context, List<HashMap<String, String>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_dialog_item, parent, false);
        }
        HashMap<String, String> item = (HashMap<String, String>) datas.get(position);
        TextView name = convertView.findViewById(R.id.select_item_name);
        TextView check = convertView.findViewById(R.id.select_item_check);
        name.setText(item.get("name"));
        check.setVisibility("1".equals(item.get("selected")) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
