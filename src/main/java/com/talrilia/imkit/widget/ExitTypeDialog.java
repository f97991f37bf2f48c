package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.View;

/**
 * 从其他应用分享进来并发送后询问去向：返回那个应用（取消键）或留在本应用（确定键）。
 * 外观同 AlertDialog。用法：new ExitTypeDialog(context).builder()，设置后 show()。
 */
public class ExitTypeDialog {
    private final AlertDialog dialog;

    public ExitTypeDialog(Context context) {
        dialog = new AlertDialog(context);
    }

    public ExitTypeDialog builder() {
        dialog.builder();
        return this;
    }

    public ExitTypeDialog setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public ExitTypeDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** The "go back to the other app" button. */
    public ExitTypeDialog setNegativeButton(String text, View.OnClickListener listener) {
        dialog.setNegativeButton(text, listener);
        return this;
    }

    /** The "stay here" button. */
    public ExitTypeDialog setPositiveButton(String text, View.OnClickListener listener) {
        dialog.setPositiveButton(text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
