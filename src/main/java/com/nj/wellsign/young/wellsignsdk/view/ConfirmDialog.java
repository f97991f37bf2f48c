package com.nj.wellsign.young.wellsignsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;

/**
 * A question put to the user: a title, a message (and a tip below it, showWithTip), and two
 * buttons, cancel on the left and confirm on the right. Either button closes the dialog and then
 * runs its listener.
 */
public class ConfirmDialog {
    final Context context;
    private Dialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show(String title, int titleColor, String content, String cancelText, int cancelColor,
                     String confirmText, int confirmColor, View.OnClickListener confirmListener,
                     View.OnClickListener cancelListener) {
        showWithTip(title, titleColor, content, titleColor, null, 0, cancelText, cancelColor,
                confirmText, confirmColor, confirmListener, cancelListener);
    }

    public void showWithTip(String title, int titleColor, String content, int contentColor, String tip,
                            int tipColor, String cancelText, int cancelColor, String confirmText,
                            int confirmColor, View.OnClickListener confirmListener,
                            View.OnClickListener cancelListener) {
        open(title, titleColor, true, cancelText, cancelColor, confirmText, confirmColor, confirmListener,
                cancelListener, label(content, contentColor, 15), tip == null ? null : label(tip, tipColor, 13));
    }

    /** As show, in the form the annotate screen calls it. */
    public void setContent(String title, int titleColor, String content, String cancelText,
                           int cancelColor, String confirmText, int confirmColor,
                           View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        show(title, titleColor, content, cancelText, cancelColor, confirmText, confirmColor,
                confirmListener, cancelListener);
    }

    /** As showWithTip, in the form the annotate screen calls it. */
    public void setContent(String title, int titleColor, String content, int contentColor, String tip,
                           int tipColor, String cancelText, int cancelColor, String confirmText,
                           int confirmColor, View.OnClickListener confirmListener,
                           View.OnClickListener cancelListener) {
        showWithTip(title, titleColor, content, contentColor, tip, tipColor, cancelText, cancelColor,
                confirmText, confirmColor, confirmListener, cancelListener);
    }

    /**
     * Shows the title, the body views (a null one is left out) and the two buttons; either button
     * closes the dialog and then runs its listener.
     */
    void open(String title, int titleColor, boolean cancelable, String cancelText, int cancelColor,
              String confirmText, int confirmColor, View.OnClickListener confirmListener,
              View.OnClickListener cancelListener, View... body) {
        int pad = DisplayUtil2.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        root.addView(label(title, titleColor, 18));
        for (View view : body) {
            if (view != null) {
                root.addView(view);
            }
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = label(cancelText, cancelColor, 16);
        TextView confirm = label(confirmText, confirmColor, 16);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        cancel.setOnClickListener(closeThen(cancelListener));
        confirm.setOnClickListener(closeThen(confirmListener));
        dialog.show();
    }

    private View.OnClickListener closeThen(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    TextView label(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        int pad = DisplayUtil2.dip2px(context, 8);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
