package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 简单对话框：子类在 build(Builder) 中设置标题、内容视图与按钮。按钮的回调通过
 * getDialogListener() 交给目标 Fragment 或宿主 Activity（实现 ISimpleDialogListener）。
 */
public class SimpleDialogFragment extends DialogFragment {
    protected int mRequestCode;

    public SimpleDialogFragment() {
        super();
    }

    /** Lets the subclass fill the dialog; the base dialog has no content. */
    public Builder build(Builder builder) {
        return builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = build(new Builder(getActivity()));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(builder.create());
        return dialog;
    }

    /** The target fragment when it listens, else the activity when it listens, else null. */
    protected ISimpleDialogListener getDialogListener() {
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) target;
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    /** The parts of the dialog: title, a content view, and up to two buttons. */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View view;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        private TextView text(float sp, int color) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        View create() {
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView t = text(18, Color.BLACK);
                t.setText(title);
                t.setPadding(pad, pad, pad, pad / 2);
                root.addView(t);
            }
            if (view != null) {
                root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (negativeText != null) {
                TextView b = text(16, 0xFF666666);
                b.setText(negativeText);
                b.setPadding(pad, pad, pad, pad);
                b.setOnClickListener(negativeListener);
                buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                TextView b = text(16, 0xFF2F80ED);
                b.setText(positiveText);
                b.setPadding(pad, pad, pad, pad);
                b.setOnClickListener(positiveListener);
                buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            return root;
        }
    }
}
