package com.elnovex.enote.draft.function.export;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress of a long export or import: a title, a message, a bar and a cancel button. Cancelling
 * (the button or back) tells the CancelProgressListener.
 */
public class ExportProgressDialog extends Dialog {

    public interface CancelProgressListener {
        void cancelProgress();
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final ProgressBar mProgressBar;
    private CancelProgressListener mCancelListener;

    public ExportProgressDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mMessage = new TextView(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        content.addView(mTitle);
        content.addView(mMessage);
        content.addView(mProgressBar);
        content.addView(cancel);
        setContentView(content);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCancelListener != null) {
                    mCancelListener.cancelProgress();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelProgressListener(CancelProgressListener listener) {
        mCancelListener = listener;
    }

    public void setTextInfo(int titleId, String message) {
        mTitle.setText(titleId);
        mMessage.setText(message);
    }

    public void setMaxProgress(int max) {
        mProgressBar.setMax(Math.max(1, max));
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }
}
