package com.nj.wellsign.young.wellsignsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.bean.RectX;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;

import java.util.List;

/**
 * The signatures made on the document, one row each: the page it is on (from 1) and where. The
 * row picked last (selectItem, -1 for none) is marked.
 */
public class SignInfoAdapter extends BaseAdapter {
    public int selectItem = -1;
    private final Context context;
    private final List<SignInfo> signInfos;

    public SignInfoAdapter(Context context, List<SignInfo> signInfos) {
        this.context = context;
        this.signInfos = signInfos;
    }

    public void setSelectedPosition(int position) {
        selectItem = position;
    }

    @Override
    public int getCount() {
        return signInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return signInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DisplayUtil2.dp2px(context, 10);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SignInfo signInfo = signInfos.get(position);
        StringBuilder text = new StringBuilder("第").append(signInfo.getPageNum() + 1).append("页");
        RectX rect = signInfo.getSignPosition();
        if (rect != null) {
            text.append("  (").append(Math.round(rect.getX())).append(", ").append(Math.round(rect.getY())).append(")");
        }
        row.setText(text);
        row.setTextColor(position == selectItem ? Color.parseColor("#FF2600") : Color.parseColor("#333333"));
        row.setBackgroundColor(position == selectItem ? Color.parseColor("#E0E0E0") : Color.WHITE);
        return row;
    }
}
