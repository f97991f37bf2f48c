package com.lornevan.enote.notepad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.enote.notepad.R;
import com.elnovex.eink.data.AudioNode;

import java.io.File;

/**
 * Asks for a name of a recording: to rename it (MODE_MODIFY) or to export it under (MODE_EXPORT).
 * The name is typed without folder and extension; on OK the listener gets the full new path
 * (the folder set with setAudioPath, the name, the recording's extension).
 */
public class ExportAudioDialog extends Dialog {

    public static final int MODE_EXPORT = 1;
    public static final int MODE_MODIFY = 2;

    public interface OnConfirmModifyNameListener {
        void onConfirmModify(AudioNode audioNode, String modifyName);
    }

    private final int mMode;
    private EditText mNameEdit;
    private TextView mPathView;
    private String mAudioPath = "";
    private AudioNode mAudioNode;
    private String mExtension = "";
    private OnConfirmModifyNameListener mListener;

    public ExportAudioDialog(Context context, int mode) {
        super(context, R.style.delete_dialog);
        mMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        int pad = Math.round(16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(c);
        title.setText(mMode == MODE_MODIFY ? R.string.audio_modify_name : R.string.audio_export_name);
        root.addView(title);
        mPathView = new TextView(c);
        root.addView(mPathView);
        mNameEdit = new EditText(c);
        mNameEdit.setSingleLine(true);
        root.addView(mNameEdit);
        LinearLayout buttons = new LinearLayout(c);
        Button cancel = new Button(c);
        cancel.setText(R.string.label_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(c);
        ok.setText(R.string.label_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mAudioNode != null) {
                    mListener.onConfirmModify(mAudioNode, mAudioPath + File.separator + getExportName() + mExtension);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        updateViews();
        if (mAudioNode != null) {
            setOriName(mAudioNode);
        }
    }

    public void setOnConfirmModifyListener(OnConfirmModifyNameListener listener) {
        mListener = listener;
    }

    /** The folder the recording goes to. */
    public void setAudioPath(String path) {
        mAudioPath = path == null ? "" : path;
        updateViews();
    }

    /** The recording to name: its present name is offered for editing. */
    public void setOriName(AudioNode node) {
        mAudioNode = node;
        String name = new File(node.getAudioName()).getName();
        int dot = name.lastIndexOf('.');
        mExtension = dot > 0 ? name.substring(dot) : "";
        if (mNameEdit != null) {
            mNameEdit.setText(dot > 0 ? name.substring(0, dot) : name);
            mNameEdit.setSelection(mNameEdit.getText().length());
        }
    }

    /** The typed name, without spaces around it. */
    public String getExportName() {
        return mNameEdit == null ? "" : mNameEdit.getText().toString().trim();
    }

    public boolean exportNameIsNull() {
        return TextUtils.isEmpty(getExportName());
    }

    private void updateViews() {
        if (mPathView != null) {
            mPathView.setText(mAudioPath);
        }
    }
}
