package com.zalmevel.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.bean.CompanyMesageData;

import java.util.List;

/**
 * 企业服务号的消息列表：标题，带图片的消息下方显示图片位
 */
public class CompanyServerAdapter extends SwipeBaseAdapter {

    private final Context context;

    public CompanyServerAdapter(Context context, List<CompanyMesageData> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            layout.setPadding(padding, padding, padding, padding);
            holder = new Holder();
            holder.title = new TextView(context);
            holder.title.setTextColor(Color.parseColor("#333333"));
            layout.addView(holder.title);
            holder.image = new ImageView(context);
            holder.image.setBackgroundColor(Color.parseColor("#E5E5E5"));
            layout.addView(holder.image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 10));
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (Holder) convertView.getTag();
        }
        CompanyMesageData data = (CompanyMesageData) datas.get(position);
        holder.title.setText(data.title);
        holder.image.setVisibility(data.showImage ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class Holder {
        TextView title;
        ImageView image;
    }
}
