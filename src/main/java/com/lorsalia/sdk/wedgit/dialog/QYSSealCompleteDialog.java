/*
 * Confirmation prompt for seal supplementary recording, with close, cancel and confirm controls.
 * newInstance(title, subtitle) stores both texts in the arguments Bundle, and onViewCreated reads
 * them back into the two text views. The no-argument factory leaves the arguments null, so the
 * layout's own texts stay. Every control dismisses the dialog, and only confirm calls the listener
 * first.
 */
package com.lorsalia.sdk.wedgit.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import weaver.fw.com.util.BaseDialog;
import weaver.fw.com.util.DialogOptions;

/**
 * @Description: 印章补录提示
 */

public class QYSSealCompleteDialog extends BaseDialog{
    private String title;
    private String subtitle;
    /**
     * Called only from the confirm control. It is a plain field, not part of the arguments Bundle,
     * so it must be set on each instance.
     */
    private OnConfirmClickListener mListener;
    @NonNull
    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }
    public static QYSSealCompleteDialog newInstance(String title, String subtitle) {
        QYSSealCompleteDialog dialog = new QYSSealCompleteDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("subtitle",subtitle);
        dialog.setArguments(bundle);
        return dialog;
    }
    public static QYSSealCompleteDialog newInstance() {
        return new QYSSealCompleteDialog();
    }

    @NonNull
    @Override
    protected int injectLayoutDependency() {
        return R.layout.qys_view_seal_complete;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the text views are left untouched. A key absent from the Bundle gives
        // null text.
        if (getArguments() != null ) {
            title=getArguments().getString("title");
            subtitle=getArguments().getString("subtitle");
            TextView mTvTitle=mContentView.findViewById(R.id.tv_dialog_title);
            mTvTitle.setText(title);
            TextView mTvSubTitle=mContentView.findViewById(R.id.tv_dialog_subtitle);
            mTvSubTitle.setText(subtitle);
        }
        mContentView.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContentView.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. If no listener is set, confirm behaves the
                // same as cancel.
                if (mListener!=null){
                    mListener.onConfirmClick();
                }
                dismiss();
            }
        });
        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener mListener) {
        this.mListener = mListener;
    }
}
