package com.nj.wellsign.young.wellsignsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.wellsign.young.wellsignsdk.listener.InputDialogConfirmClickListener;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;

/**
 * Asks the user for a password: a title, a prompt, an entry box framed in the given colour, and
 * two buttons, cancel on the left and confirm on the right. Either button closes the dialog;
 * confirm hands the text entered to its listener.
 */
public class InputDialog {
    private final Context context;
    private Dialog dialog;

    public InputDialog(Context context) {
        this.context = context;
    }

    public void show(String title, int titleColor, String prompt, int borderColor, String cancelText,
                     int cancelColor, String confirmText, int confirmColor,
                     final InputDialogConfirmClickListener confirmListener,
                     final View.OnClickListener cancelListener) {
        int pad = DisplayUtil2.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        root.addView(label(title, titleColor, 18));
        root.addView(label(prompt, titleColor, 14));

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(DisplayUtil2.dip2px(context, 1), borderColor);
        input.setBackground(frame);
        root.addView(input);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = label(cancelText, cancelColor, 16);
        TextView confirm = label(confirmText, confirmColor, 16);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.confirmClick(input.getText().toString());
                }
            }
        });
        dialog.show();
    }

    private TextView label(String text, int color, int sizeSp) {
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
