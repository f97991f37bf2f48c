package com.zalmevel.platform.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.StringUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一个应用的消息：按时间顺序列出该应用（targetId）发来的消息，标题为应用名（title）
 */
public class MessageAppFragment extends BaseFragment {

    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static MessageAppFragment newInstance() {
        return new MessageAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getActivity());
        title.setText(args.getString("title", ""));
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.parseColor("#F7F7F7"));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;
        loadMessages(args.getString("targetId"));
        return view;
    }

    private void loadMessages(String targetId) {
        items.clear();
        if (StringUtil.isNotEmpty(targetId)) {
            try {
                ArrayList<Map<String, String>> rows = RongIM_DBHelper.getRongIM_DBHelper().queryBySql(
                        "SELECT content, send_time FROM RCT_MESSAGE WHERE target_id=? ORDER BY send_time ASC, id ASC", new String[]{targetId});
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                for (Map<String, String> row : rows) {
                    long time = 0;
                    try {
                        time = Long.parseLong(row.get("send_time"));
                    } catch (Exception ignored) {
                    }
                    items.add(format.format(new Date(time)) + "\n" + messageText(row.get("content")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 消息内容（JSON）里可显示的文字：content、title 或 message
     */
    static String messageText(String content) {
        if (StringUtil.isEmpty(content)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(content);
            for (String key : new String[]{"content", "title", "message"}) {
                String value = json.optString(key, "");
                if (StringUtil.isNotEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception ignored) {
        }
        return content;
    }
}
