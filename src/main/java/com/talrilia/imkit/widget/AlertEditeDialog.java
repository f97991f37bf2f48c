package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带输入框的确认框（如修改群名称）：标题、提示、输入框（setEditMsg 设初值，getEditMsg 取输入），
 * 取消与确定按钮；点按钮先关闭再回调。用法：new AlertEditeDialog(context).builder()，设置后 show()。
 */
public class AlertEditeDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private EditText edit;
    private TextView btnNeg;
    private TextView btnPos;

    public AlertEditeDialog(Context context) {
        this.context = context;
    }

    public AlertEditeDialog builder() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        txtTitle = text(18, Color.BLACK);
        txtTitle.setVisibility(View.GONE);
        txtMsg = text(14, 0xFF666666);
        txtMsg.setVisibility(View.GONE);
        edit = new EditText(context);
        edit.setSingleLine(true);
        root.addView(txtTitle);
        root.addView(txtMsg);
        root.addView(edit);
        LinearLayout buttons = new LinearLayout(context);
        btnNeg = text(16, 0xFF666666);
        btnPos = text(16, 0xFF2F80ED);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, (int) (48 * context.getResources().getDisplayMetrics().density), 1));
        buttons.addView(btnPos, new LinearLayout.LayoutParams(0, (int) (48 * context.getResources().getDisplayMetrics().density), 1));
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams((int) (280 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    public AlertEditeDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertEditeDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertEditeDialog setEditMsg(String text) {
        edit.setText(text);
        edit.setSelection(edit.getText().length());
        return this;
    }

    /** What is typed in the box. */
    public String getEditMsg() {
        return edit.getText().toString();
    }

    public AlertEditeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertEditeDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btnPos, text, listener);
        return this;
    }

    public AlertEditeDialog setNegativeButton(String text, View.OnClickListener listener) {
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
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
