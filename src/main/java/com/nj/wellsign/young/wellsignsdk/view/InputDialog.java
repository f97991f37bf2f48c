package com.nj.wellsign.young.wellsignsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.nj.wellsign.young.wellsignsdk.listener.InputDialogConfirmClickListener;
import com.nj.wellsign.young.wellsignsdk.util.DisplayUtil2;

/**
 * Asks the user for a password: a title, a prompt, an entry box framed in the given colour, and
 * two buttons, cancel on the left and confirm on the right. Either button closes the dialog;
 * confirm hands the text entered to its listener.
 */
public class InputDialog extends ConfirmDialog {

    public InputDialog(Context context) {
        super(context);
    }

    public void show(String title, int titleColor, String prompt, int borderColor, String cancelText,
                     int cancelColor, String confirmText, int confirmColor,
                     final InputDialogConfirmClickListener confirmListener,
                     View.OnClickListener cancelListener) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(DisplayUtil2.dip2px(context, 1), borderColor);
        input.setBackground(frame);
        open(title, titleColor, false, cancelText, cancelColor, confirmText, confirmColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.confirmClick(input.getText().toString());
                }
            }
        }, cancelListener, label(prompt, titleColor, 14), input);
    }
}
