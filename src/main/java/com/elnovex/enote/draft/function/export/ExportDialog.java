package com.elnovex.enote.draft.function.export;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.enote.DocumentInfo;

/**
 * Asks how the open note is exported into the chosen folder: the file name and the form (Word
 * with the text, the handwriting or both, or plain text), then runs the export.
 */
public class ExportDialog extends Dialog {

    /** Export type of each choice, in the order shown; type 0 stands for plain text. */
    private static final int[] TYPES = { 1, 2, 3, 0 };
    private static final String[] LABELS = { "Word (\u6587\u672c)", "Word (\u7b14\u8ff9)",
            "Word (\u6587\u672c+\u7b14\u8ff9)", "TXT" };

    private final ENoteWriterActivity mActivity;
    private final String mParentPath;
    private final EditText mName;
    private final RadioGroup mChoices;
    private ExportAction mExportAction;

    public ExportDialog(ENoteWriterActivity activity, DocumentInfo docInfo, String parentPath) {
        super(activity);
        mActivity = activity;
        mParentPath = parentPath;
        setTitle(com.elnovex.enote.draft.R.string.export_title);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        mName = new EditText(activity);
        mName.setSingleLine(true);
        mName.setText(docInfo == null ? "" : docInfo.getFileName());
        content.addView(mName);
        mChoices = new RadioGroup(activity);
        for (int i = 0; i < LABELS.length; i++) {
            RadioButton rb = new RadioButton(activity);
            rb.setId(i + 1);
            rb.setText(LABELS[i]);
            mChoices.addView(rb);
        }
        mChoices.check(1);
        content.addView(mChoices);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExport();
            }
        });
        content.addView(ok);
        setContentView(content);
    }

    /** Chooses the form: index into Word text, Word strokes, Word both, text. */
    public void setChoice(int index) {
        mChoices.check(index + 1);
    }

    public ExportFileInfo getExportFileInfo() {
        int index = Math.max(0, mChoices.getCheckedRadioButtonId() - 1);
        ExportFileInfo info = new ExportFileInfo();
        info.setParentPath(mParentPath);
        String name = mName.getText().toString().trim();
        info.setName(name.length() == 0 ? "enote" : name);
        if (TYPES[index] == 0) {
            info.setExportFormat(Media.ExportFormat.Text);
        } else {
            info.setExportFormat(Media.ExportFormat.Word);
            info.setExportType(TYPES[index]);
        }
        return info;
    }

    /** Runs the export with the choices and closes the dialog. */
    public ExportAction startExport() {
        mExportAction = new ExportAction(mActivity.getEditor(), getExportFileInfo());
        mExportAction.execute();
        dismiss();
        return mExportAction;
    }

    public ExportAction getExportAction() {
        return mExportAction;
    }
}
