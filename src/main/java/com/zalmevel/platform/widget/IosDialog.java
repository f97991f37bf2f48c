package com.zalmevel.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrilia.imkit.model.SheetItem;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;

/**
 * iOS 风格的底部菜单：可选标题、若干选项、取消按钮。点击选项回传 SheetItem 的 id。
 * 构造时已建好，builder() 可再次调用以重建。
 */
public class IosDialog {

    private static final int ITEM_HEIGHT_DP = 50;

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private final List<SheetItem> sheetItemList = new ArrayList<>();
    private OnSheetMyItemClickListner itemClickListener;
    private OnClickCancleListener onClickCancleListener;

    public IosDialog(Context context) {
        this.context = context;
        builder();
    }

    /**
     * 构建对话框视图
     */
    public IosDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.parseColor("#8F8F8F"));
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txt_title.setPadding(dp(15), dp(12), dp(15), dp(12));
        txt_title.setBackgroundColor(Color.WHITE);
        txt_title.setVisibility(View.GONE);
        root.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lLayout_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txt_cancel = new TextView(context);
        txt_cancel.setGravity(Gravity.CENTER);
        txt_cancel.setText(LanguageUtil.getText(context, "cancel"));
        txt_cancel.setTextColor(Color.parseColor("#037BFF"));
        txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txt_cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ITEM_HEIGHT_DP));
        cancelParams.topMargin = dp(8);
        root.addView(txt_cancel, cancelParams);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCancleListener != null) {
                    onClickCancleListener.cancle();
                }
                dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 配置不允许截屏时，菜单也不出现在截屏里
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        sheetItemList.clear();
        return this;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public IosDialog setTitle(String title) {
        if (StringUtil.isNotEmpty(title)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        } else {
            txt_title.setVisibility(View.GONE);
        }
        return this;
    }

    public IosDialog setTitleColor(int color) {
        txt_title.setTextColor(color);
        return this;
    }

    /**
     * 设置取消文本字体颜色
     */
    public IosDialog setCancleColor(int color) {
        txt_cancel.setTextColor(color);
        return this;
    }

    public IosDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setCancleListerner(OnClickCancleListener listerner) {
        onClickCancleListener = listerner;
    }

    /**
     * 设置选项；点击后关闭菜单并回传选项的 id
     */
    public IosDialog setSheetItems(List<SheetItem> items, OnSheetMyItemClickListner listener) {
        sheetItemList.clear();
        if (items != null) {
            sheetItemList.addAll(items);
        }
        itemClickListener = listener;
        setSheetItems();
        return this;
    }

    public void removeAllItem() {
        sheetItemList.clear();
        lLayout_content.removeAllViews();
    }

    private void setSheetItems() {
        lLayout_content.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            final SheetItem item = sheetItemList.get(i);
            if (i > 0 || txt_title.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            int color = Color.parseColor("#037BFF");
            if (StringUtil.isNotEmpty(item.color)) {
                try {
                    color = Color.parseColor(item.color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setTextColor(color);
            if (item.icon > 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                textView.setCompoundDrawablePadding(dp(8));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(item.id);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ITEM_HEIGHT_DP)));
        }
    }

    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface OnClickCancleListener {
        void cancle();
    }
}
