package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * IM 的确认框：标题、内容、左侧取消（setNegativeButton）与右侧确定（setPositiveButton）。
 * 用法：new AlertDialog(context).builder()，设置后 show()；点按钮先关闭再回调。
 */
public class AlertDialog {
    final Context context;
    private Dialog dialog;
    private LinearLayout contentView;
    TextView txtTitle;
    TextView txtMsg;
    private TextView btnNeg;
    private TextView btnPos;
    private View divider;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        txtTitle = text(18, Color.BLACK);
        txtTitle.setPadding(pad, pad, pad, 0);
        txtTitle.setVisibility(View.GONE);
        txtMsg = text(15, 0xFF333333);
        txtMsg.setPadding(pad, pad, pad, pad);
        txtMsg.setVisibility(View.GONE);
        contentView.addView(txtTitle);
        contentView.addView(txtMsg);
        open(contentView, 280, true);
        return this;
    }

    /**
     * Puts the two buttons (hidden until set) under the body, with a line above and between them
     * when lined, and makes the dialog of the body, widthDp wide.
     */
    void open(LinearLayout body, int widthDp, boolean lined) {
        if (lined) {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            body.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnNeg = text(16, 0xFF666666);
        btnPos = text(16, 0xFF2F80ED);
        divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(48), 1));
        if (lined) {
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        buttons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(48), 1));
        body.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(body, new ViewGroup.LayoutParams(dp(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        bind(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        bind(btnNeg, text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        divider.setVisibility(btnNeg.getVisibility() == View.VISIBLE && btnPos.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** the message text (ContactsFragment recolours it) */
    public TextView getContentView() {
        return txtMsg;
    }

    public TextView getNegBtn() {
        return btnNeg;
    }

    public TextView getPosBtn() {
        return btnPos;
    }

    /** Shows the dialog; with no button set, one "OK" button closes it. */
    public void show() {
        if (btnNeg.getVisibility() != View.VISIBLE && btnPos.getVisibility() != View.VISIBLE) {
            bind(btnPos, context.getString(android.R.string.ok), null);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
