package com.zalmevel.platform.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weaver.fw.com.weaverlibrary.R;

/**
 * 分享面板按钮的一格：图标在上，名称在下；点击时回传位置
 */
public class WebViewButtonViewHolder extends RecyclerView.ViewHolder {

    public final ImageView buttonImage;
    public final TextView buttonName;

    public WebViewButtonViewHolder(View itemView, final OnItemClickListener listener) {
        super(itemView);
        buttonImage = itemView.findViewById(R.id.web_button_image);
        buttonName = itemView.findViewById(R.id.web_button_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
