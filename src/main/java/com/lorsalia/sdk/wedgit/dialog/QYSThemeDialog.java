/*
 * Generic prompt with an optional title and message, plus either a single neutral button or a
 * positive/negative pair, assembled through Builder. Builder only collects values. build calls
 * newInstance, which copies every value into the dialog's fields through private setters before
 * the dialog is shown. onCreate applies the cancel flag, and onViewCreated wires the three buttons
 * and decides which texts and button rows are visible. Every button runs its listener, if one was
 * given, and then dismisses.
 */
package com.lorsalia.sdk.wedgit.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import weaver.fw.com.util.BaseDialog;
import weaver.fw.com.util.DialogOptions;

/**
 * @Description: 主要提示弹窗
 */

public class QYSThemeDialog extends BaseDialog {
    private OnClickListener mPositiveButtonListener;
    private OnClickListener mNeutralButtonListener;
    private OnClickListener mNegativeButtonListener;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveText;
    private CharSequence mNeutralText;
    private CharSequence mNegativeText;
    /**
     * Defaults to true, but newInstance always overwrites it with Builder.cancelable, which
     * defaults to false. A built dialog is therefore not cancelable unless setCancelable(true) was
     * called on the Builder.
     */
    private boolean mCancelable = true ;

    // Builder模式: 静态内部类, 只做一件事就是为了拼装外部类, 完成外部类设置可以自由排序, 自由组合
    public static class Builder {
        /**
         * Stays false unless set, and newInstance copies it unconditionally.
         */
        private boolean cancelable;
        private CharSequence positiveButtonText;
        private OnClickListener positiveButtonListener;
        private CharSequence negativeButtonText;
        private OnClickListener negativeButtonListener;
        private CharSequence neutralButtonText;
        private OnClickListener neutralButtonListener;
        private CharSequence title;
        private CharSequence message;

        public Builder setCancelable (boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }
        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }
        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            this.neutralButtonText = text;
            this.neutralButtonListener = listener;
            return this;
        }
        /**
         * Takes a String, while the other text setters accept any CharSequence.
         */
        public Builder setTitle(String text) {
            this.title = text;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            this.message = text;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public QYSThemeDialog build () {
            return QYSThemeDialog.newInstance(this);
        }
    }

    public static QYSThemeDialog newInstance(Builder builder) {
        QYSThemeDialog dialog = new QYSThemeDialog();
        // Null texts and listeners are copied as they are. onViewCreated treats null or empty text
        // as absent.
        dialog.setCancel(builder.cancelable);
        dialog.setPositiveButton(builder.positiveButtonText, builder.positiveButtonListener);
        dialog.setNegativeButton(builder.negativeButtonText, builder.negativeButtonListener);
        dialog.setNeutralButton(builder.neutralButtonText, builder.neutralButtonListener);
        dialog.setTitle(builder.title);
        dialog.setMessage(builder.message);

        return dialog;
    }

    private void setPositiveButton(CharSequence text, OnClickListener listener) {
        mPositiveText = text;
        mPositiveButtonListener = listener;
    }

    private void setNegativeButton(CharSequence text, OnClickListener listener) {
        mNegativeText = text;
        mNegativeButtonListener = listener;
    }
    private void setNeutralButton(CharSequence text, OnClickListener listener) {
        mNeutralText = text;
        mNeutralButtonListener = listener;
    }

    private void setTitle(CharSequence title) {
        mTitle = title;
    }

    private void setMessage(CharSequence message) {
        mMessage = message;
    }

    private void setCancel(boolean cancel) {
        mCancelable = cancel;
    }

    @NonNull
    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @NonNull
    @Override
    protected int injectLayoutDependency() {
        return R.layout.qys_dialog_theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is taken from the value newInstance stored and applied here, before the view is
        // built.
        setCancelable(mCancelable);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = mContentView.findViewById(R.id.title);
        TextView msgView = mContentView.findViewById(R.id.message);
        TextView neutralView = mContentView.findViewById(R.id.neutral);
        TextView positiveView = mContentView.findViewById(R.id.positive);
        TextView negativeView = mContentView.findViewById(R.id.negative);
        LinearLayout neutralHolder = mContentView.findViewById(R.id.neutral_holder);
        LinearLayout buttonHolder = mContentView.findViewById(R.id.button_holder);
        // Each button calls its listener only when one was given and dismisses either way.
        neutralView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNeutralButtonListener != null) {
                    mNeutralButtonListener.onClick();
                }
                dismiss();
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick();
                }
                dismiss();
            }
        });
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick();
                }
                dismiss();
            }
        });

        // Title and message are each shown only when non-empty, and are removed from the layout
        // otherwise.
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(mMessage);
        } else {
            msgView.setVisibility(View.GONE);
        }
        // Neutral text shows the single-button row and hides the pair row, but the next check can
        // override this.
        if (!TextUtils.isEmpty(mNeutralText)) {
            neutralHolder.setVisibility(View.VISIBLE);
            neutralView.setText(mNeutralText);
            buttonHolder.setVisibility(View.GONE);
        } else {
            neutralHolder.setVisibility(View.GONE);
        }
        // The pair row needs both texts, and when both are set it wins over the neutral row. For
        // example, with neutral, positive and negative all set, only positive and negative are
        // shown. With just one of positive or negative set, the pair row is hidden and that button
        // never appears. With no neutral text either, the dialog then has no buttons.
        if (!TextUtils.isEmpty(mNegativeText) && !TextUtils.isEmpty(mPositiveText)) {
            buttonHolder.setVisibility(View.VISIBLE);
            neutralHolder.setVisibility(View.GONE);
            positiveView.setText(mPositiveText);
            negativeView.setText(mNegativeText);
        } else {
            buttonHolder.setVisibility(View.GONE);
        }

    }

    /**
     * Shared by all three buttons. It takes no arguments and is called before the dialog
     * dismisses.
     */
    public interface OnClickListener {
        void onClick();
    }
}
