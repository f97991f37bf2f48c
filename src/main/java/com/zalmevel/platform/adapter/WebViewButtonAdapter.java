package com.zalmevel.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.platform.bean.WebButton;

import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 分享面板的按钮列表
 */
public class WebViewButtonAdapter extends RecyclerView.Adapter<WebViewButtonViewHolder> {

    private final Context context;
    private final List<WebButton> buttons;
    private WebViewButtonViewHolder.OnItemClickListener onItemClickListener;

    public WebViewButtonAdapter(Context context, List<WebButton> buttons) {
        this.context = context;
        this.buttons = buttons;
    }

    public void setOnItemClickListener(WebViewButtonViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public WebViewButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_web_button, parent, false);
        return new WebViewButtonViewHolder(view, new WebViewButtonViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(WebViewButtonViewHolder holder, int position) {
        WebButton button = buttons.get(position);
        holder.buttonImage.setImageResource(button.getButtonImage());
        holder.buttonName.setText(button.getButtonName());
    }

    @Override
    public int getItemCount() {
        return buttons == null ? 0 : buttons.size();
    }
}
