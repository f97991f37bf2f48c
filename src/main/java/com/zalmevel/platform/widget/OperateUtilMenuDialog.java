package com.zalmevel.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.imkit.model.SheetItem;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 底部弹出的图标菜单（聊天扩展应用）：每项用 setItemLayout 给的布局显示图标和名称，四列排列
 */
public class OperateUtilMenuDialog {

    private static final int COLUMNS = 4;

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final GridLayout grid;
    private int itemLayout = R.layout.icon_percentage_dialog;
    private final List<SheetItem> items = new ArrayList<>();
    private OnSheetItemClickListener listener;

    public OperateUtilMenuDialog(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setPadding(padding, 0, padding, padding);
        root.addView(grid);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public OperateUtilMenuDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(StringUtil.isNotEmpty(title) ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 每项的布局：含 id/operate_item_icon（ImageView）和 id/operate_item_name（TextView）
     */
    public OperateUtilMenuDialog setItemLayout(int layoutId) {
        itemLayout = layoutId;
        return this;
    }

    public OperateUtilMenuDialog setSheetItems(List<SheetItem> sheetItems, OnSheetItemClickListener listener) {
        items.clear();
        if (sheetItems != null) {
            items.addAll(sheetItems);
        }
        this.listener = listener;
        return this;
    }

    public void show() {
        grid.removeAllViews();
        int cellWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS - grid.getPaddingLeft();
        for (final SheetItem item : items) {
            View cell = LayoutInflater.from(context).inflate(itemLayout, grid, false);
            ImageView icon = cell.findViewById(R.id.operate_item_icon);
            TextView name = cell.findViewById(R.id.operate_item_name);
            if (icon != null && item.icon > 0) {
                icon.setImageResource(item.icon);
            }
            if (name != null) {
                name.setText(item.name);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            grid.addView(cell, params);
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(SheetItem sheetItem);
    }
}
