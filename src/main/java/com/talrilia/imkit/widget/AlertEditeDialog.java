package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 带输入框的确认框（如修改群名称）：标题、提示、输入框（setEditMsg 设初值，getEditMsg 取输入），
 * 取消与确定按钮；点按钮先关闭再回调。用法：new AlertEditeDialog(context).builder()，设置后 show()。
 */
public class AlertEditeDialog extends AlertDialog {
    private EditText edit;

    public AlertEditeDialog(Context context) {
        super(context);
    }

    @Override
    public AlertEditeDialog builder() {
        int pad = dp(16);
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
        open(root, 280, false);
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
}
